/*
 * Shows the details of one courseware and lets the user mark it as collected. onBeforeCreateView
 * reads the code, source, share code and auto-play flag from the arguments, and initData requests
 * the details with them. The detail request and the collect request report through the same four
 * callbacks, and the request code decides which of them is handled. A successful detail response
 * fills the views and arms the collect checkbox. A failed collect undoes the checkbox flip, while
 * a failed detail load swaps in the empty view. A PlayNewGroupEvent repeats the load for another
 * courseware.
 */
package cn.com.daltator.om.module.course.courseware;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.course.GetCourseDetailBean;
import cn.com.daltator.om.api.model.course.GetCourseWareInfoBean;
import cn.com.daltator.om.event.PlayNewGroupEvent;
import cn.com.daltator.om.module.base.BaseFragment;
import cn.com.daltator.om.utils.StringUtil;
import cn.com.daltator.om.utils.ViewUtil;
import cn.com.daltator.om.widget.EmptyView;
import cn.com.daltator.om.widget.RichTextWebView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseWareIntroduceFragment extends BaseFragment {

    @Bind(R.id.txt_class_title)
    TextView txtClassTitle;
    @Bind(R.id.txt_class_kinds)
    TextView txtClassKinds;
    @Bind(R.id.txt_class_author)
    TextView txtClassAuthor;
    @Bind(R.id.txt_class_time)
    TextView txtClassTime;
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
    @Bind(R.id.cb_collect)
    CheckBox cbCollect;
    @Bind(R.id.scroll_view)
    ScrollView scrollView;
    @Bind(R.id.empty_view)
    EmptyView emptyView;
    /**
     * Starts as the "code" argument; onMessageEvent replaces it, and both initData and addCollect
     * read the current value.
     */
    private String courseWareCode;
    private String source;
    private String shareCode;
    /**
     * When true, setViewData leaves the activity's cover image alone; onMessageEvent forces it to
     * true.
     */
    private boolean isAutoPlay;
    /**
     * Request codes are passed to getNewHandler and come back in the callbacks, where they
     * separate the detail load from a collect toggle.
     */
    private final int REQUEST_GET_DETAIL = 1;
    private final int REQUEST_ADD_COLLECT = 2;
    /**
     * Set only while handleRequestFailure flips the checkbox back, so the change listener skips
     * sending another addCollect.
     */
    private boolean isRevertingCollect;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_courseware_detail;
    }

    @Override
    protected void onBeforeCreateView() {
        courseWareCode = getArguments().getString("code");
        source = getArguments().getString(CourseWareDetailActivity.SOURCE);
        shareCode = getArguments().getString(CourseWareDetailActivity.SHARE_CODE);
        isAutoPlay = getArguments().getBoolean(CourseWareDetailActivity.AUTO_PLAY);
    }

    @Override
    public void initView(View view) {
        emptyView.setMode(2);
        // Retrying from the empty view simply repeats the detail request.
        emptyView.setEmptyListener(new EmptyView.EmptyListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
    }

    @Override
    public void initData() {
        // The result arrives in onSuccessResponse or in one of the failure callbacks under
        // REQUEST_GET_DETAIL.
        OMApi.getCoursewareDetails(null, courseWareCode, source, shareCode,
                getNewHandler(REQUEST_GET_DETAIL, GetCourseWareInfoBean.class));
    }

    /**
     * showErrorView and hideErrorView always set opposite visibility on the empty view and the
     * scroll view, so only one of them shows.
     */
    private void showErrorView() {
        ViewUtil.setViewVisibility(emptyView, View.VISIBLE);
        ViewUtil.setViewVisibility(scrollView, View.GONE);
    }

    private void hideErrorView() {
        ViewUtil.setViewVisibility(emptyView, View.GONE);
        ViewUtil.setViewVisibility(scrollView, View.VISIBLE);
    }

    private void handleRequestFailure(int requestCode) {
        if (requestCode == REQUEST_ADD_COLLECT) {
            // The views are unbound when the answer comes after the screen closed.
            if (cbCollect != null) {
                isRevertingCollect = true;
                // Example: the user checks the box, and the listener sends addCollect(code, true).
                // If that fails, the box goes back to unchecked, the listener runs again and
                // updates the label, and the flag stops a second request.
                cbCollect.setChecked(!cbCollect.isChecked());
                isRevertingCollect = false;
            }
        } else {
            showErrorView();
        }
    }

    @Override
    public void onSuccessResponse(int requestCode, String resultString, ResultBase result) {
        // A collect success needs no work, because the checkbox already shows the new state.
        if (requestCode == REQUEST_GET_DETAIL) {
            hideErrorView();
            // The cast holds because the detail handler was created with
            // GetCourseWareInfoBean.class.
            GetCourseWareInfoBean detail = (GetCourseWareInfoBean) result.data;
            setViewData(detail.coursewareInfo);
        }
    }

    @Override
    public void onSuccessException(int requestCode, Throwable e) {
        // A failed addCollect flips the checkbox back; other failures hide the detail and show
        // the empty view.
        super.onSuccessException(requestCode, e);
        handleRequestFailure(requestCode);
    }

    @Override
    public void onErrorResponse(int requestCode, ResultBase result) {
        // The base class handles the error first, then handleRequestFailure applies the
        // per-request recovery.
        super.onErrorResponse(requestCode, result);
        handleRequestFailure(requestCode);
    }

    @Override
    public void onFailureResponse(int requestCode, int statusCode, Throwable error) {
        // Same recovery as the other failure callbacks, run after the base class handling.
        super.onFailureResponse(requestCode, statusCode, error);
        handleRequestFailure(requestCode);
    }


    /**
     * A null detail leaves the views untouched, although hideErrorView has already shown the
     * scroll view.
     */
    private void setViewData(final GetCourseWareInfoBean.CourseWareInfoBean detail) {
        if (detail != null) {
            txtClassTitle.setText(detail.coursewareName);
            List<String> classNames = new ArrayList<>();
            // Collects the class names in list order before they are joined with " > ".
            for (GetCourseDetailBean.ClassListBean bean : detail.classList) {
                classNames.add(bean.className);
            }
            txtClassKinds.setText(StringUtil.getAppendString(classNames, " > "));
            txtClassAuthor.setText(StringUtil.getAppendString(detail.authorNames, "，"));
            txtClassTime.setText(StringUtil.getDurationString(detail.duration));
            txtDescription.setText(detail.coursewareInfo);
            // TextUtils.isEmpty treats both null and "" as absent, so the goal section is hidden
            // in either case.
            if (TextUtils.isEmpty(detail.coursewareGoal)) {
                layoutGoal.setVisibility(View.GONE);
            } else {
                layoutGoal.setVisibility(View.VISIBLE);
                txtGoal.setText(detail.coursewareGoal);
            }
            // The cover is set only if an icon exists and auto-play is off, so a reload triggered
            // by an event never resets it.
            if (detail.icon != null && !isAutoPlay) {
                ((CourseWareDetailActivity) getActivity()).setCover(detail.icon.picUrl);
            }
            ((CourseWareDetailActivity) getActivity()).setDetailData(detail);
            if (TextUtils.isEmpty(detail.coursewareOutline)) {
                layoutOutline.setVisibility(View.GONE);
            } else {
                layoutOutline.setVisibility(View.VISIBLE);
                wvOutline.loadData(detail.coursewareOutline);
            }
            // The previous load's listener is removed first and this call's listener is attached
            // after the server state is applied, so applying it sends no addCollect. setCollect is
            // called by hand because nothing fires it here.
            cbCollect.setOnCheckedChangeListener(null);
            cbCollect.setChecked(detail.isCollected);
            setCollect();
            // From here on, only real changes to the checkbox state reach this listener.
            cbCollect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The label is refreshed before the revert check, so it matches the box even
                    // while handleRequestFailure is flipping it back.
                    setCollect();
                    if (isRevertingCollect) {
                        return;
                    }
                    OMApi.addCollect(courseWareCode, isChecked, "courseware",
                            getNewHandler(REQUEST_ADD_COLLECT));
                }
            });
        }
    }

    /**
     * Picks the label from the current checked state: the collected text when checked, the collect
     * prompt otherwise.
     */
    private void setCollect() {
        if (cbCollect.isChecked()) {
            cbCollect.setText(R.string.account_collected);
        } else {
            cbCollect.setText(R.string.live_collect);
        }
    }

    @Override
    protected boolean isUseEventBus() {
        // Returns true; onMessageEvent below is the subscriber this setting applies to.
        return true;
    }


    /**
     * Delivered on the main thread. It keeps source and shareCode from the arguments, swaps in the
     * new code, turns auto-play on and reloads the details.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayNewGroupEvent event) {
        courseWareCode = event.getCourseWareCode();
        isAutoPlay = true;
        initData();
    }

}
