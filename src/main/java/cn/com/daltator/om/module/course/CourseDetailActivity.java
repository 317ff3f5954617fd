/*
 * Course detail screen with a top cover image, a join-study button and three tabs (intro,
 * courseware, review) in a ViewPager. The launch intent carries the course code, a starting tab
 * index and an open-last flag, and these are packed into one Bundle that each tab fragment
 * receives as its arguments. The segment control and the pager keep each other in step: a segment
 * tap moves the pager, and a page change updates the segment. Tapping join sends a request; on
 * success the button is hidden and the new study count is broadcast over EventBus.
 */
package cn.com.daltator.om.module.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.daltator.lib_widget.module.form.BMAngleBtn3View;
import cn.com.daltator.lib_widget.module.form.BmSegmentView;
import cn.com.daltator.om.AppContext;
import cn.com.daltator.om.R;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.course.JoinStudyBean;
import cn.com.daltator.om.common.CommonTabPagerAdapter;
import cn.com.daltator.om.event.NumChangeEvent;
import cn.com.daltator.om.event.StudyEvent;
import cn.com.daltator.om.module.base.BaseFragment;
import cn.com.daltator.om.module.base.BaseFragmentActivity;
import cn.com.daltator.om.utils.ViewUtil;
import cn.com.daltator.om.widget.ReplaceImageView;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class CourseDetailActivity extends BaseFragmentActivity implements CommonTabPagerAdapter.TabPagerListener, BmSegmentView.CheckCallBack, ViewPager.OnPageChangeListener {
    BmSegmentView segmentView;
    ViewPager viewpager;
    private CommonTabPagerAdapter adapter;
    private String courseCode;
    /**
     * Key for the open-last flag, which reaches the tab fragments through the shared bundle.
     */
    public static String OPEN_LAST = "openLast";
    /**
     * Arguments shared by all three tab fragments; they are built in onBeforeSetContentLayout,
     * before the pager is set up.
     */
    private Bundle bundle;

    @Bind(R.id.image_top)
    ReplaceImageView imageTop;
    @Bind(R.id.btn_join_study)
    BMAngleBtn3View btnJoinStudy;

    private  int index;
    public static final String INDEX = "index";

    /**
     * Opens the intro tab with open-last false, because both of those extras are absent.
     */
    public static void actStart(Context context, String courseCode) {
        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra("code", courseCode);
        context.startActivity(intent);
    }

    /**
     * checked is the starting tab index (0 intro, 1 courseware, 2 review); openLast is forwarded
     * to the fragments.
     */
    public static void actStart(Context context, String courseCode, int checked, boolean openLast) {
        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra("code", courseCode);
        intent.putExtra(INDEX, checked);
        intent.putExtra(OPEN_LAST, openLast);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_detail;
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.course_detail_title);
    }

    @Override
    protected void onBeforeSetContentLayout(Bundle savedInstanceState) {
        courseCode = getIntent().getStringExtra("code");
        // A missing index gives 0, the intro tab.
        index = getIntent().getIntExtra(INDEX,0);
        bundle = new Bundle();
        bundle.putString("code", courseCode);
        // Only the flag's value is copied, defaulting to false, so the fragments read it from
        // their arguments.
        bundle.putBoolean(OPEN_LAST, getIntent().getBooleanExtra(OPEN_LAST, false));
    }


    @Override
    public Fragment getFragment(int position) {
        BaseFragment fragment;
        switch (position) {
            case 0:
                CourseIntroduceFragment introduceFragment = new CourseIntroduceFragment();
                fragment = introduceFragment;
                introduceFragment.setArguments(bundle);
                break;
            case 1:
                CourseWareListFragment wareListFragment = new CourseWareListFragment();
                fragment = wareListFragment;
                wareListFragment.setArguments(bundle);
                break;
            default:
                ReviewFragment reviewFragment = new ReviewFragment();
                fragment = reviewFragment;
                reviewFragment.setArguments(bundle);
                break;

        }
        return fragment;
    }

    public void setImage(String image) {
        imageTop.setImageUrl(image);
    }


    @Override
    public void initView(View view) {
        segmentView = (BmSegmentView) findViewById(R.id.segment_view);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // Three pages whose titles match the segment labels set below, so tab positions line up.
        adapter = new CommonTabPagerAdapter(getSupportFragmentManager(), 3, Arrays.asList(getString(R.string.live_tab_intro), getString(R.string.live_tab_courseware), getString(R.string.review_tab_title)));
        adapter.setListener(this);
        viewpager.setAdapter(adapter);
        viewpager.addOnPageChangeListener(this);
        // An offscreen limit above the page count keeps every created tab in memory, so switching
        // tabs does not rebuild fragments.
        viewpager.setOffscreenPageLimit(5);
        segmentView.setTextList(Arrays.asList(getString(R.string.live_tab_intro), getString(R.string.live_tab_courseware), getString(R.string.review_tab_title)));
        segmentView.setCheckCallBack(this);
        viewpager.setCurrentItem(index);
        initImageHeight();
    }

    private void initImageHeight() {
        // Height is width divided by 1.7777778, a 16:9 frame; a display 1080 pixels wide gives 607
        // after truncation.
        int height = (int) (AppContext.getInstance().getDisplayWidth()/1.7777778f);
        // The cast requires imageTop's parent to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageTop.getLayoutParams();
        lp.height = height;
        imageTop.setLayoutParams(lp);
    }

    @OnClick({R.id.btn_join_study})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.btn_join_study:
                joinStudy();
                break;
        }
    }

    /**
     * 加入学习计划
     */
    public void joinStudy(){
        showWaitDialog();
        // The response is parsed as JoinStudyBean and comes back to the callbacks under
        // REQUEST_JOIN_STUDY.
        OMApi.joinStudy(courseCode,getNewHandler(REQUEST_JOIN_STUDY,JoinStudyBean.class));
    }

    @Override
    public void initData() {

    }

    /**
     * Request code that ties the join call to its callbacks; being a final constant lets it serve
     * as a switch label.
     */
    private final int REQUEST_JOIN_STUDY = 1;
    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase resultBase) {
        switch (requestCode){
            case REQUEST_JOIN_STUDY:
                toast(getString(R.string.join_study_successful));
                JoinStudyBean joinStudyBean = (JoinStudyBean) resultBase.data;
                setJoinStudyState(View.GONE);
                // NumChangeEvent carries the study count returned by the server, and StudyEvent is
                // posted with no data for any registered subscribers.
                EventBus.getDefault().post(new NumChangeEvent(joinStudyBean.studyNum));
                    EventBus.getDefault().post(new StudyEvent());
                break;
        }
    }

    /**
     * 设置加入学习的显示与隐藏
     */
    public void setJoinStudyState(int stateVisibility){
        btnJoinStudy.setVisibility(stateVisibility);
    }

    @Override
    public void onErrorResponse(int requestCode, ResultBase resultBase) {
        // Only join-study errors reach the base handling; errors for any other request code are
        // ignored here.
        switch (requestCode){
            case REQUEST_JOIN_STUDY:
                super.onErrorResponse(requestCode, resultBase);
                break;
        }
    }

    @Override
    public void onSuccessException(int requestCode, Throwable e) {
        // As above, only join-study exceptions are passed to the base class.
        switch (requestCode){
            case REQUEST_JOIN_STUDY:
                super.onSuccessException(requestCode, e);
                break;
        }
    }

    @Override
    public void onFailureResponse(int requestCode, int statusCode, Throwable throwable) {
        // Network failures are likewise forwarded only for the join-study request.
        switch (requestCode){
            case REQUEST_JOIN_STUDY:
                super.onFailureResponse(requestCode, statusCode, throwable);
                break;
        }
    }

    @Override
    public void checkListener(int whichOne) {
        // A segment tap moves the pager, and onPageSelected then checks the same segment again.
        viewpager.setCurrentItem(whichOne);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        // Keeps the segment in step when the user swipes, and hides any keyboard left open from
        // the previous page.
        segmentView.checkUIChange(i);
        ViewUtil.hideKeyboard(viewpager);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
