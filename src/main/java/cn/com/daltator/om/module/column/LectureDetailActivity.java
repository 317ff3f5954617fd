/*
 * Shows one lecturer's profile in a list header above a paged list of that lecturer's courses, and
 * lets the user follow or unfollow the lecturer. The lecturer's name and code arrive as intent
 * extras, and are read before the layout is set. The base class drives the course paging through
 * the get-data and get-more hooks. The details request uses request code 1 and fills the header
 * through setDetailsData. A follow change uses request code 2; on success it adjusts the shown fan
 * count and posts a CourseDetailChangeEvent. The header views are assigned in initSetting, so
 * setDetailsData and getGetMoreList rely on it having run first.
 */
package cn.com.daltator.om.module.column;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.column.GetLectureDetails;
import cn.com.daltator.om.api.model.column.GetLecturerCourse;
import cn.com.daltator.om.event.CourseDetailChangeEvent;
import cn.com.daltator.om.module.base.BaseRefreshLayoutRecyclerViewActivity;
import cn.com.daltator.om.module.column.adapter.CourseAdapter;
import cn.com.daltator.om.module.course.CourseDetailActivity;
import cn.com.daltator.om.utils.DialogUtil;
import cn.com.daltator.om.utils.ViewUtil;
import cn.com.daltator.om.widget.TextCheckBox;
import cn.com.daltator.om.widget.actionbar.CommonActionBar;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LectureDetailActivity extends BaseRefreshLayoutRecyclerViewActivity<CourseAdapter, GetLecturerCourse.CourseInfoListBean>
        implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Intent key shared by actStart and onBeforeSetContentLayout; the lecturer code travels under
     * the literal key "code".
     */
    private static final String NAME = "name";

    public static void actStart(Context context, String name, String lecturerCode) {
        Intent intent = new Intent(context, LectureDetailActivity.class);
        intent.putExtra(NAME, name);
        intent.putExtra("code", lecturerCode);
        context.startActivity(intent);
    }

    private String name;
    private String lecturerCode;
    /**
     * Page number for the next course request: reset to 1 for a fresh load, then set to the
     * server's returned page plus one.
     */
    private long pageFlag = 1;

    @Override
    protected void onBeforeSetContentLayout(Bundle savedInstanceState) {
        name = getIntent().getStringExtra(NAME);
        lecturerCode = getIntent().getStringExtra("code");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lecture_detail;
    }

    @Override
    public void initData() {
        super.initData();
        // Request code 1 routes this response to setDetailsData in onSuccessResponse, separately
        // from the course-list requests the base class makes.
        OMApi.getLecturerDetails(lecturerCode, getNewHandler(1, GetLectureDetails.class));
    }

    private GetLectureDetails.LecturerInfoBean bean;

    /**
     * 填值
     */
    private void setDetailsData(ResultBase result) {
        // The cast holds because the handler for request code 1 was created with
        // GetLectureDetails.class.
        GetLectureDetails getLectureDetails = (GetLectureDetails) result.data;
        bean = getLectureDetails.lecturerInfo;
        // When lecturerInfo is missing, the header keeps its initial content, no follow listener
        // is attached, and the profile screen is later opened without a bean.
        if (bean != null) {
            // The server's name replaces the intent name, so the title and the profile screen use
            // it from here on.
            name = bean.lecturerName;
            if (titleBar != null) {
                titleBar.getTitleView().setText(name);
            }
            if (bean.icon != null) {
                Glide.with(this)
                        .load(bean.icon.picUrl)
                        .centerCrop()
                        .into(imageHeader);
            }
            // An empty motto hides the motto line rather than showing the formatted string with
            // nothing in it.
            if (!TextUtils.isEmpty(bean.motto)) {
                String motto = getString(R.string.lecturer_motto, bean.motto);
                tvMotto.setText(motto);
            } else {
                tvMotto.setVisibility(View.GONE);
            }
            levelName = bean.levelName;
            fansAmount = bean.concernNum;
            // Level and fan count are kept in fields so onSuccessResponse can redraw this line
            // after a follow change.
            txtLevelConcern.setText(getString(R.string.lecturer_level, levelName, fansAmount));
            txtPersonalProfile.setText(bean.personalProfile);
            // 控制关注的显示
            cbAttention.setChecked(bean.isConcern);
            // When the box reads unchecked after the tap, it is forced back to checked and is only
            // cleared if the user confirms in the dialog. When it reads checked, the follow
            // request goes out at once.
            cbAttention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TextCheckBox tcb = (TextCheckBox) v;
                    final boolean isFocus = tcb.isChecked();
                    if (!isFocus) {
                        tcb.setChecked(true);
                        // 点击取消关注
                        DialogUtil.getAlertDialog(LectureDetailActivity.this)
                                .setMessage(R.string.lecturer_focus_no_more)
                                .setNegativeButton(R.string.btn_cancel, null)
                                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        tcb.setChecked(false);
                                        // Records the direction of the change, so the success
                                        // handler knows whether to subtract or add a fan.
                                        isConcern = false;
                                        OMApi.concernLecturer(false, lecturerCode, getNewHandler(2));
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    } else {
                        isConcern = true;
                        // isFocus is true on this branch, so this sends a follow request.
                        OMApi.concernLecturer(isFocus, lecturerCode, getNewHandler(2));
                    }
                }
            });
        }
    }

    private String levelName;
    private int fansAmount;
    TextView tvMotto;
    TextCheckBox cbAttention;
    TextView txtLevelConcern;
    TextView txtPersonalProfile;
    TextView txtCourseNum;
    RoundedImageView imageHeader;
    private CommonActionBar titleBar;

    @Override
    protected void initSetting(RecyclerView recyclerView, CourseAdapter adapter) {
        // Pull-to-refresh is off; the course list only loads through the base class's initial and
        // load-more calls.
        getRefreshLayout().setEnableRefresh(false);

        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_lecture_detail_header, null);
        // The lecturer header sits at the top of the course list, so it scrolls with the courses.
        adapter.addHeaderView(headerView);
        adapter.setOnItemClickListener(this);
        tvMotto = (TextView) headerView.findViewById(R.id.tv_motto);
        cbAttention = (TextCheckBox) headerView.findViewById(R.id.cb_attention);
        txtLevelConcern = (TextView) headerView.findViewById(R.id.txt_level_concern);
        txtPersonalProfile = (TextView) headerView.findViewById(R.id.txt_personal_profile);
        txtCourseNum = (TextView) headerView.findViewById(R.id.txt_course_num);
        imageHeader = (RoundedImageView) headerView.findViewById(R.id.image_header);
        // The title bar comes from the activity layout, not from the header.
        titleBar = (CommonActionBar) findViewById(R.id.custom_action_bar);
        titleBar.getImgLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Shows the intent's name until the details response replaces it.
        titleBar.getTitleView().setText(name);
        titleBar.fixTop();
        LinearLayout layoutTitle = (LinearLayout) headerView.findViewById(R.id.layout_title);
        LinearLayout layoutPersonalProfile = (LinearLayout) headerView.findViewById(R.id.layout_personal_profile);
        ViewUtil.fixTopX(layoutTitle);

        layoutPersonalProfile.setOnClickListener(this);
    }

    @Override
    protected View getEmptyView() {
        // No empty view, so a lecturer with no courses still shows the header alone.
        return null;
    }

    @Override
    protected CourseAdapter getNewAdapter() {
        return new CourseAdapter();
    }

    @Override
    protected List<GetLecturerCourse.CourseInfoListBean> getGetMoreList(ResultBase result) {
        GetLecturerCourse getLecturerCourse = (GetLecturerCourse) result.data;
        // Example: a response with pageFlag 2 makes the next load-more request page 3.
        pageFlag = getLecturerCourse.pageFlag + 1L;
        // The course count is written only while the text is still empty, so only the first page
        // that arrives sets it, using its pageCount.
        if (TextUtils.isEmpty(txtCourseNum.getText().toString())) {
            txtCourseNum.setText(getString(R.string.amount_course, getLecturerCourse.pageCount));
        }
        return getLecturerCourse.courseInfoList;
    }

    @Override
    protected List<GetLecturerCourse.CourseInfoListBean> getGetDataList(ResultBase result) {
        // The first page and later pages are parsed the same way, including the page advance.
        return getGetMoreList(result);
    }

    @Override
    protected void invokeGetDataDeliveryApi(int requestCode) {
        // Restarts paging from page 1 and reuses the load-more request.
        pageFlag = 1L;
        invokeGetMoreDeliveryApi(requestCode);
    }

    @Override
    protected void invokeGetMoreDeliveryApi(int requestCode) {
        OMApi.getLecturerCourse(lecturerCode, pageFlag, getNewHandler(requestCode, GetLecturerCourse.class));
    }

    /**
     * Direction of the last follow request; onSuccessResponse reads it for request code 2.
     */
    private boolean isConcern;

    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {
        super.onSuccessResponse(requestCode, jsonString, result);
        // Other request codes belong to the course list and are handled only by the base class.
        if (requestCode == 1) {
            setDetailsData(result);
        } else if (requestCode == 2) {
            // Example: with 10 fans, a confirmed follow shows 11, and a confirmed unfollow shows
            // 9.
            if (isConcern) {
                fansAmount++;
            } else {
                fansAmount--;
            }
            txtLevelConcern.setText(getString(R.string.lecturer_level, levelName, fansAmount));

            // 关注状态已变化，通知课程详情
            CourseDetailChangeEvent event = new CourseDetailChangeEvent();
            // Posted only after the server accepts the follow change, so course detail screens can
            // reload the new state.
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_personal_profile:
                // bean may still be null if the details have not arrived or had no lecturer info;
                // the profile screen accepts that.
                LecturePersonalProfileActivity.actStart(this, name, bean);
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // This local bean shadows the lecturer field and holds the tapped course.
        GetLecturerCourse.CourseInfoListBean bean = (GetLecturerCourse.CourseInfoListBean) adapter.getData().get(position);
        // Courses without isShow only show a no-permission toast instead of opening.
        if (bean.isShow) {
            CourseDetailActivity.actStart(this, bean.courseCode);
        } else {
            toast(R.string.no_permission);
        }
    }
}
