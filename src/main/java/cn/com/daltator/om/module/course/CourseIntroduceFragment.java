/*
 * Shows the introduction tab of a course: its title, category path, duration, rating, study count,
 * description, goal, outline and lecturer list. initData requests the course detail using the
 * "code" argument. The shared response callbacks either fill the views through setViewData or swap
 * in a full-height retry view through setErrorView. Lecturer rows open a lecturer detail screen,
 * and their follow checkbox sends a concern request, asking first before the false case. Event-bus
 * messages update the study count or reload everything. The host activity must be a
 * CourseDetailActivity, because setViewData casts to it.
 */
package cn.com.daltator.om.module.course;

import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.daltator.lib_widget.utils.WidgeUtil;
import cn.com.daltator.om.AppContext;
import cn.com.daltator.om.R;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.course.GetCourseDetailBean;
import cn.com.daltator.om.api.model.course.LecturerListBean;
import cn.com.daltator.om.event.CourseDetailChangeEvent;
import cn.com.daltator.om.event.NumChangeEvent;
import cn.com.daltator.om.event.StudyStatusEvent;
import cn.com.daltator.om.module.base.BaseFragment;
import cn.com.daltator.om.module.column.LectureDetailActivity;
import cn.com.daltator.om.module.live.adapter.LecturerAdapter;
import cn.com.daltator.om.utils.DialogUtil;
import cn.com.daltator.om.utils.StringUtil;
import cn.com.daltator.om.utils.ViewUtil;
import cn.com.daltator.om.widget.EmptyView;
import cn.com.daltator.om.widget.RichTextWebView;
import cn.com.daltator.om.widget.TextCheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseIntroduceFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Request codes are passed to getNewHandler so the shared callbacks can tell the detail load
     * apart from a lecturer follow request.
     */
    private final int REQUEST_GET_DETAIL = 1;
    private final int REQUEST_CONCERN_LECTURER = 2;
    @Bind(R.id.txt_class_title)
    TextView txtClassTitle;
    @Bind(R.id.txt_class_kinds)
    TextView txtClassKinds;
    @Bind(R.id.txt_class_time)
    TextView txtClassTime;
    @Bind(R.id.rating_bar)
    RatingBar ratingBar;
    @Bind(R.id.txt_mark)
    TextView txtMark;
    @Bind(R.id.txt_study_amount)
    TextView txtStudyAmount;

    @Bind(R.id.txt_description)
    TextView txtDescription;
    @Bind(R.id.txt_goal)
    TextView txtGoal;
    @Bind(R.id.wv_outline)
    RichTextWebView wvOutline;
    @Bind(R.id.layout_goal)
    LinearLayout layoutGoal;
    @Bind(R.id.layout_outline)
    LinearLayout layoutOutline;
    EmptyView emptyView;
    @Bind(R.id.rv_lecturer)
    RecyclerView rvLecturer;
    @Bind(R.id.layout_title)
    LinearLayout layoutTitle;
    @Bind(R.id.layout_content)
    LinearLayout layoutContent;

    private LecturerAdapter lecturerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_detail;
    }

    @Override
    public void initView(View contentView) {
        // Runs after view binding, so rvLecturer is set. The adapter and the error view must exist
        // before any response arrives, because setErrorView uses both.
        rvLecturer.setLayoutManager(new LinearLayoutManager(getContext()));
        lecturerAdapter = new LecturerAdapter();
        lecturerAdapter.bindToRecyclerView(rvLecturer);
        lecturerAdapter.setOnItemChildClickListener(this);
        lecturerAdapter.setOnItemClickListener(this);
        initErrorView();
    }

    @Override
    public void initData() {
        // Also serves as the retry path from the error view and the CourseDetailChangeEvent
        // handler, so each call shows the wait dialog and sends a fresh request.
        showWaitDialog();
        String courseCode = getArguments().getString("code");
        OMApi.getCourseDetails(courseCode, getNewHandler(REQUEST_GET_DETAIL, GetCourseDetailBean.class));
    }

    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {
        // A successful concern-lecturer response needs no UI update, so only the detail request is
        // handled.
        if (requestCode == REQUEST_GET_DETAIL) {
            GetCourseDetailBean detail = (GetCourseDetailBean) result.data;
            setViewData(detail);
        }
    }


    @Override
    public void onSuccessException(int requestCode, Throwable t) {
        // Each failure callback calls super first so the base handling still runs, then switches
        // to the error view only for the detail request. A failed follow request leaves the page
        // as it is.
        super.onSuccessException(requestCode, t);
        if (requestCode == REQUEST_GET_DETAIL) {
            setErrorView(true);
        }
    }


    @Override
    public void onErrorResponse(int requestCode, ResultBase result) {
        super.onErrorResponse(requestCode, result);
        if (requestCode == REQUEST_GET_DETAIL) {
            setErrorView(true);
        }
    }


    @Override
    public void onFailureResponse(int requestCode, int statusCode, Throwable t) {
        super.onFailureResponse(requestCode, statusCode, t);
        if (requestCode == REQUEST_GET_DETAIL) {
            setErrorView(true);
        }
    }


    private void initErrorView() {
        emptyView = new EmptyView(getActivity());
        // On refresh the empty view reruns initData, which reloads the page.
        emptyView.setMode(2);
        emptyView.setEmptyListener(new EmptyView.EmptyListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        // The error view fills the screen height minus 88dp and minus the status-bar height. For
        // example, a 1920px display at density 3 with a 72px status bar gives 1920 - 264 - 72 =
        // 1584px.
        int height = AppContext.getInstance().getDisplayHeight() - WidgeUtil.dip2px(getActivity(), 40 + 48) - ViewUtil.getVersionStatusHeight(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        emptyView.setLayoutParams(params);
    }

    private void setErrorView(boolean isVisible) {
        // With an empty data list the adapter shows its empty view, so the error view appears in
        // the lecturer list while the title and content blocks are hidden.
        if (isVisible) {
            ViewUtil.setViewVisibility(layoutTitle, View.GONE);
            ViewUtil.setViewVisibility(layoutContent, View.GONE);
            lecturerAdapter.setNewData(new ArrayList<LecturerListBean>());
            lecturerAdapter.setEmptyView(emptyView);
        } else {
            // Clears the adapter's empty-view container so a stale error view does not stay behind
            // an empty lecturer list after a successful reload.
            if (lecturerAdapter.getEmptyView() != null) {
                ((FrameLayout) lecturerAdapter.getEmptyView()).removeAllViews();
            }
            ViewUtil.setViewVisibility(layoutTitle, View.VISIBLE);
            ViewUtil.setViewVisibility(layoutContent, View.VISIBLE);
        }
    }

    private void setViewData(GetCourseDetailBean detail) {
        // When courseInfo is null nothing is filled and the error view is not toggled, so whatever
        // was on screen stays.
        GetCourseDetailBean.CourseInfoBean courseInfoBean = detail.courseInfo;
        if (courseInfoBean != null) {
            setErrorView(false);
            txtClassTitle.setText(courseInfoBean.courseName);
            List<String> classNames = new ArrayList<>();
            for (GetCourseDetailBean.ClassListBean bean : courseInfoBean.classList) {
                classNames.add(bean.className);
            }
            // Class names are joined in list order with " > " as the separator, so a list of two
            // names shows as "first > second".
            txtClassKinds.setText(StringUtil.getAppendString(classNames, " > "));
            txtClassTime.setText(StringUtil.getDurationString(courseInfoBean.duration));
            if (courseInfoBean.icon != null) {
                ((CourseDetailActivity) getActivity()).setImage(courseInfoBean.icon.picUrl);
            }
            // The star count is derived from courseLevel, while txtMark shows courseLevel as
            // given.
            ratingBar.setRating(StringUtil.getStar(courseInfoBean.courseLevel));
            txtMark.setText(getString(R.string.score_txt, String.valueOf(courseInfoBean.courseLevel)));
            txtStudyAmount.setText(getString(R.string.study_amount, courseInfoBean.studyNum));

            txtDescription.setText(courseInfoBean.courseInfo);
            // Optional goal and outline sections collapse entirely when their text is null or
            // empty instead of showing an empty heading.
            if (TextUtils.isEmpty(courseInfoBean.courseGoal)) {
                layoutGoal.setVisibility(View.GONE);
            } else {
                layoutGoal.setVisibility(View.VISIBLE);
                txtGoal.setText(courseInfoBean.courseGoal);
            }
            if (TextUtils.isEmpty(courseInfoBean.courseOutline)) {
                layoutOutline.setVisibility(View.GONE);
            } else {
                layoutOutline.setVisibility(View.VISIBLE);
                wvOutline.loadData(courseInfoBean.courseOutline);
            }
            // Broadcasts the study state to other subscribers. The join control on the host is
            // only made visible here, never hidden.
            EventBus.getDefault().post(new StudyStatusEvent(courseInfoBean.isStudy));
            if (!courseInfoBean.isStudy) {
                ((CourseDetailActivity) getActivity()).setJoinStudyState(View.VISIBLE);
            }
        }
        List<LecturerListBean> teachers = courseInfoBean != null ? courseInfoBean.lecturerInfoList : null;
        // A null or empty lecturer list keeps the rows already in the adapter instead of clearing
        // them.
        if (teachers != null && !teachers.isEmpty()) {
            lecturerAdapter.replaceData(teachers);
        }
    }

    @Override
    public void onItemChildClick(final BaseQuickAdapter adapter, View view, int position) {
        // Only a click on the row's TextCheckBox sends a concern request; other child views are
        // ignored.
        if (view instanceof TextCheckBox) {
            final LecturerListBean bean = (LecturerListBean) adapter.getItem(position);
            final TextCheckBox tcb = (TextCheckBox) view;
            boolean isFocus = tcb.isChecked();
            // An unchecked box is set back to checked, and it is only unchecked once the user
            // confirms in the dialog, which then sends concernLecturer with false. Cancel keeps it
            // checked, and setCancelable(false) forces a button choice.
            if (!isFocus) {
                tcb.setChecked(true);
                DialogUtil.getAlertDialog(getActivity())
                        .setMessage(R.string.lecturer_focus_no_more)
                        .setNegativeButton(R.string.btn_cancel, null)
                        .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tcb.setChecked(false);
                                OMApi.concernLecturer(false, bean.lecturerCode, getNewHandler(REQUEST_CONCERN_LECTURER));
                            }
                        })
                        .setCancelable(false).show();
            } else {
                // A checked box sends concernLecturer with true right away, without a dialog.
                OMApi.concernLecturer(isFocus, bean.lecturerCode, getNewHandler(REQUEST_CONCERN_LECTURER));
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the lecturer detail screen with the row's lecturer name and code.
        LecturerListBean bean = (LecturerListBean) adapter.getItem(position);
        LectureDetailActivity.actStart(getActivity(), bean.lecturerName, bean.lecturerCode);
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NumChangeEvent event) {
        txtStudyAmount.setText(getString(R.string.study_amount, event.getNum()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CourseDetailChangeEvent event) {
        initData();
    }
}
