/*
 * Runs the account tab, which shows the user's header, three counters, a list of booked live
 * sessions and a sideways list of recent study, and falls back to a logged-out layout. initView
 * sets the logged-out state, and initData (also run again on a LoginEvent with requestCode 0) asks
 * for the unread-message count. Each onResume refreshes user info and counters, plus the study
 * list while isLoadStudy is set and the live list while isLoadLive is set. Every OMApi call is
 * tagged with a request code, and its reply comes back through onSuccessResponse, which switches
 * on that code; any other code is a live-list position from onItemClick. A one-minute
 * CountDownTimer asks for the live list again while the fragment is not paused, and EventBus
 * events mark lists stale or reset the view when the token expires.
 */
package cn.com.daltator.om.module.account;

import android.os.CountDownTimer;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.daltator.lib_widget.utils.WidgeUtil;
import cn.com.daltator.om.R;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.live.StateItem;
import cn.com.daltator.om.api.model.user.MessageNum;
import cn.com.daltator.om.api.model.user.ResultUserInfo;
import cn.com.daltator.om.api.model.user.StatisticsNum;
import cn.com.daltator.om.api.model.user.UserAppointmentList;
import cn.com.daltator.om.api.model.user.UserInfo;
import cn.com.daltator.om.api.model.user.UserStudyList;
import cn.com.daltator.om.event.AppointmentEvent;
import cn.com.daltator.om.event.LoginEvent;
import cn.com.daltator.om.event.MessageNumEvent;
import cn.com.daltator.om.event.StudyEvent;
import cn.com.daltator.om.event.TokenExpireEvent;
import cn.com.daltator.om.module.account.adapter.AccountLiveListAdapter;
import cn.com.daltator.om.module.account.adapter.AccountStudyListAdapter;
import cn.com.daltator.om.module.account.view.AccountGroupTitleView;
import cn.com.daltator.om.module.base.BaseTabFragment;
import cn.com.daltator.om.module.course.CourseDetailActivity;
import cn.com.daltator.om.module.login.LoginActivity;
import cn.com.daltator.om.utils.ImageGlideUtil;
import cn.com.daltator.om.utils.PublicUtil;
import cn.com.daltator.om.utils.ViewUtil;
import cn.com.daltator.om.utils.manager.ClientStateManager;
import cn.com.daltator.om.widget.CircleView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账号
 */
public class AccountFragment extends BaseTabFragment implements BaseQuickAdapter.OnItemClickListener, AccountGroupTitleView.OnClickMoreListener, NestedScrollView.OnScrollChangeListener {

    /**
     * Request codes that tag each OMApi call. The default branch of onSuccessResponse treats every
     * other code as a live-list position, so these values must never equal a list index.
     */
    private static final int CODE_NUM = 2453;
    private static final int CODE_COUNT = 2454;
    private static final int CODE_APPOINTMENT = 2455;
    private static final int CODE_STUDY = 2456;
    private static final int CODE_USER = 2457;

    /**
     * Filled by AccountFragment$$ViewBinder from these ids; null before binding and after unbind.
     */
    @Bind(R.id.img_head)
    RoundedImageView imgHead;
    @Bind(R.id.txt_name)
    TextView txtName;
    @Bind(R.id.txt_hint)
    TextView txtHint;
    @Bind(R.id.txt_focus_num)
    TextView txtFocusNum;
    @Bind(R.id.txt_collect_num)
    TextView txtCollectNum;
    @Bind(R.id.txt_track_num)
    TextView txtTrackNum;
    @Bind(R.id.layout_title)
    RelativeLayout layoutTitle;
    @Bind(R.id.live_recycler_view)
    RecyclerView liveRecyclerView;
    @Bind(R.id.layout_live)
    FrameLayout layoutLive;
    @Bind(R.id.layout_study_title)
    AccountGroupTitleView layoutStudyTitle;
    @Bind(R.id.layout_setting)
    AccountGroupTitleView layoutSetting;
    @Bind(R.id.txt_empty)
    TextView txtEmpty;
    @Bind(R.id.study_recycler_view)
    RecyclerView studyRecyclerView;
    @Bind(R.id.txt_main_message)
    CircleView txtMessage;
    @Bind(R.id.layout_message)
    RelativeLayout layoutMessage;
    @Bind(R.id.action_bar)
    FrameLayout mActionBar;
    @Bind(R.id.scroll_view)
    NestedScrollView scrollView;
    @Bind(R.id.txt_main_title)
    TextView txtTitle;

    /**
     * Each adapter is created on the first non-empty reply for its list, so it stays null until
     * then.
     */
    private AccountLiveListAdapter liveListAdapter;
    private AccountStudyListAdapter studyListAdapter;

    /**
     * Reload flags, cleared when the matching list reply arrives. isLoadLive is set by initData,
     * AppointmentEvent and the timer; isLoadStudy is set by initData and StudyEvent. Because of
     * them, onResume only requests a list that may have changed.
     */
    private boolean isLoadLive;
    private boolean isLoadStudy;

    /**
     * True from onPause until the next onResume; the timer checks it to skip an automatic refresh
     * while paused.
     */
    private boolean isPause;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_account;
    }

    @Override
    public void initView(View contentView) {
        ViewUtil.fixTopX(mActionBar);
        ViewUtil.fixTopX(layoutTitle);
        // The scroll listener shows or hides the small top title, as worked out in onScrollChange.
        scrollView.setOnScrollChangeListener(this);
        // Starts from the logged-out layout; initData and onResume fill in real data only when
        // isLogin() is true.
        setLogoutView();
        layoutStudyTitle.setListener(this);
    }

    /**
     * Zeroes every counter and badge, shows the placeholder texts and the empty-study prompt, and
     * hides the study list, live block and message area. Used both at startup and on token expiry.
     */
    private void setLogoutView() {
        setHeadView(null);
        setMessage(0);
        setFocus(0);
        setCollect(0);
        setTrack(0);
        setLastAmount(0);
        txtTitle.setText(R.string.tab_account);
        txtName.setText(R.string.account_no_login);
        txtHint.setText("");
        txtHint.setText(R.string.account_click_to_login);
        txtEmpty.setText(R.string.account_study_no_login);
        layoutStudyTitle.setMoreTxt(null);
        ViewUtil.setViewVisibility(txtEmpty, View.VISIBLE);
        ViewUtil.setViewVisibility(studyRecyclerView, View.GONE);
        ViewUtil.setViewVisibility(layoutLive, View.GONE);
        ViewUtil.setViewVisibility(layoutMessage, View.GONE);
    }

    /**
     * 直播列表适配器
     */
    private void initLiveAdapter() {
        // The guard makes repeated replies reuse one adapter, so the layout manager and item-click
        // listener are attached only once.
        if (null == liveListAdapter) {
            liveRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            liveListAdapter = new AccountLiveListAdapter();
            liveListAdapter.bindToRecyclerView(liveRecyclerView);
            liveListAdapter.setOnItemClickListener(this);
        }
    }

    /**
     * 学习列表适配器
     */
    private void initStudyAdapter() {
        if (null == studyListAdapter) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            // Study items scroll sideways, while the live list uses the default vertical layout.
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            studyRecyclerView.setLayoutManager(layoutManager);
            studyListAdapter = new AccountStudyListAdapter();
            studyListAdapter.bindToRecyclerView(studyRecyclerView);
            studyListAdapter.setOnItemClickListener(this);
        }
    }

    @Override
    public void initData() {
        // Does nothing when logged out. Setting both flags makes the next onResume request both
        // lists; only the unread count is requested here.
        if (isLogin()) {
            isLoadLive = true;
            isLoadStudy = true;
            ViewUtil.setViewVisibility(layoutMessage, View.VISIBLE);
            txtEmpty.setText(R.string.account_study_no_course);
            showWaitDialog();
            OMApi.getUnreadMessage(getNewHandler(CODE_NUM, MessageNum.class));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        isPause = false;

        // A value of 1 marks a new app version on the settings row, and 0 clears it.
        layoutSetting.setMessage(ClientStateManager.hasNewVersion() ? 1 : 0);
        if (isLogin()) {
            UserInfo userInfo = ClientStateManager.getUserInfo();
            // The cached profile is used when present. Otherwise it is fetched, and the CODE_USER
            // reply stores it in ClientStateManager so later resumes skip the request.
            if (null == userInfo) {
                OMApi.getUserDetail(this.<ResultUserInfo>getNewHandler(CODE_USER, ResultUserInfo.class));
            } else {
                setUserInfo(userInfo);
            }
            // Counters are fetched again on every resume while logged in, whatever the reload
            // flags say.
            OMApi.getStatisticsNum(getNewHandler(CODE_COUNT, StatisticsNum.class));
            if (isLoadStudy) {
                OMApi.getUserStudyList(0, 3, getNewHandler(CODE_STUDY, UserStudyList.class));
            }
            getUserAppointmentList();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels the timer and drops it with the view, so onFinish cannot reach views that are
        // gone; startTimer builds a new one next time.
        cancelTimer();
        timer = null;
        super.onDestroyView();
    }

    /**
     * Each call both requests the list and starts the one-minute timer. isLoadLive stays true
     * until the reply arrives, so a resume before that requests the list again.
     */
    private void getUserAppointmentList() {
        if (isLoadLive && isLogin()) {
            //刷新预约直播列表，并启动定时刷新
            OMApi.getUserAppointmentList(this.<UserAppointmentList>getNewHandler(CODE_APPOINTMENT, UserAppointmentList.class));
            startTimer();
        }
    }

    /**
     * Null info is ignored. The avatar changes only when info.icon is present; otherwise the
     * previous image stays.
     */
    private void setUserInfo(UserInfo info) {
        if (null != info) {
            if (null != info.icon) {
                setHeadView(info.icon.picUrl);
            }
            txtName.setText(info.nickName);
            txtHint.setText(info.userTypeName);
            txtTitle.setText(info.nickName);
        }
    }

    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {
        switch (requestCode) {
            case CODE_NUM:
                // The unread count feeds both the badge and setLastAmount.
                MessageNum data = (MessageNum) result.data;
                int num = data.num;
                setMessage(num);
                setLastAmount(num);
                break;
            case CODE_COUNT:
                StatisticsNum.StatisticsInfoBean bean = ((StatisticsNum) result.data).statisticsInfo;
                setFocus(bean.concernNum);
                setCollect(bean.collectedNum);
                setTrack(bean.footprintNum);
                break;
            case CODE_APPOINTMENT:
                // Clearing the flag stops onResume from requesting again until an AppointmentEvent
                // or the timer sets it.
                isLoadLive = false;
                UserAppointmentList appointmentList = (UserAppointmentList) result.data;
                List<UserAppointmentList.LiveListBean> liveList = appointmentList.liveList;
                LinearLayout.LayoutParams layoutParams;
                if (null != liveList && liveList.size() > 0) {
                    // With more than three items the container gets a fixed height of 66 x 3 = 198
                    // dp, so five items still take 198 dp, and the list scrolls inside it. With
                    // one to three items the container wraps its content and nested scrolling is
                    // off, so the outer scroll view takes the gestures.
                    if (liveList.size() > 3) { //如果数量大于3个，则直接设置高度，否则设置为自适应高度
                        layoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, WidgeUtil.dip2px(getActivity(), 66f * 3f));
                        liveRecyclerView.setNestedScrollingEnabled(true);
                    } else {
                        layoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        liveRecyclerView.setNestedScrollingEnabled(false);
                    }
                    layoutLive.setLayoutParams(layoutParams);
                    // The adapter is built on the first non-empty reply, and replaceData swaps in
                    // the whole new list.
                    initLiveAdapter();
                    liveListAdapter.replaceData(liveList);
                    ViewUtil.setViewVisibility(layoutLive, View.VISIBLE);
                } else {
                    ViewUtil.setViewVisibility(layoutLive, View.GONE);
                }
                break;
            case CODE_STUDY:
                // Clearing the flag stops onResume from requesting the study list again until a
                // StudyEvent sets it.
                isLoadStudy = false;
                UserStudyList userStudyList = (UserStudyList) result.data;
                List<UserStudyList.StudyListBean> studyList = userStudyList.studyList;
                if (null != studyList && studyList.size() > 0) {
                    // The "more" label is built from userStudyList.pageCount.
                    layoutStudyTitle.setMoreTxt(getString(R.string.account_study_more,
                            String.valueOf(userStudyList.pageCount)));
                    initStudyAdapter();
                    ViewUtil.setViewVisibility(studyRecyclerView, View.VISIBLE);
                    ViewUtil.setViewVisibility(txtEmpty, View.GONE);
                    studyListAdapter.replaceData(studyList);
                } else {
                    ViewUtil.setViewVisibility(studyRecyclerView, View.GONE);
                    ViewUtil.setViewVisibility(txtEmpty, View.VISIBLE);
                    // The empty text is set again here because it may still show the logged-out
                    // prompt.
                    txtEmpty.setText(R.string.account_study_no_course);
                    layoutStudyTitle.setMoreTxt(null);
                }
                break;
            case CODE_USER:
                // The fetched profile is stored so the next onResume uses the cached copy.
                UserInfo userInfo = ((ResultUserInfo) result.data).userInfo;
                ClientStateManager.setUserInfo(userInfo);
                setUserInfo(userInfo);
                break;
            // Any other code is the position that onItemClick used as the request code.
            // BaseQuickAdapter.getItem returns null for a position outside the current data, for
            // example after the list was replaced while the request was pending, and such a reply
            // is dropped.
            default:
                //直播间状态
                UserAppointmentList.LiveListBean liveBean = liveListAdapter.getItem(requestCode);
                if (null != liveBean) {
                    String state = ((StateItem) result.data).state;
                    PublicUtil.toLiveDetail(getActivity(), liveBean.liveCode, state);
                }
                break;
        }
    }

    private void setHeadView(String url) {
        ImageGlideUtil.displayHeadImage(url, imgHead);
    }

    private void setMessage(int num) {
        // Caps the badge text, so 150 shows as "99+" and 99 shows as "99".
        txtMessage.setText(num > 99 ? "99+" : String.valueOf(num));
    }

    private void setFocus(int num) {
        // Counters cap at "999+", so 1000 shows as "999+" and 999 shows as "999".
        txtFocusNum.setText(num > 999 ? "999+" : String.valueOf(num));
    }

    private void setCollect(int num) {
        txtCollectNum.setText(num > 999 ? "999+" : String.valueOf(num));
    }

    private void setTrack(int num) {
        txtTrackNum.setText(num > 999 ? "999+" : String.valueOf(num));
    }

    @OnClick({R.id.layout_head, R.id.layout_focus, R.id.layout_collect, R.id.layout_track, R.id.layout_setting, R.id.layout_advice, R.id.layout_message, R.id.txt_empty})
    public void onClick(View view) {
        // When logged out, every id except settings and feedback opens the login screen instead.
        // When logged in, txt_empty matches no case and does nothing.
        if (!isLogin() && view.getId() != R.id.layout_setting && view.getId() != R.id.layout_advice) {
            LoginActivity.actStart(getActivity());
        } else {
            switch (view.getId()) {
                case R.id.layout_head:
                    ViewUtil.showActivity(getActivity(), PersonActivity.class);
                    break;
                case R.id.layout_focus:
                    ViewUtil.showActivity(getActivity(), FocusListActivity.class);
                    break;
                case R.id.layout_collect:
                    ViewUtil.showActivity(getActivity(), CollectListActivity.class);
                    break;
                case R.id.layout_track:
                    ViewUtil.showActivity(getActivity(), FootPrintListActivity.class);
                    break;
                case R.id.layout_setting:
                    ViewUtil.showActivity(getActivity(), SettingActivity.class);
                    break;
                case R.id.layout_advice:
                    ViewUtil.showActivity(getActivity(), FeedBackActivity.class);
                    break;
                case R.id.layout_message:
                    ViewUtil.showActivity(getActivity(), MessageListActivity.class);
                    break;
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // isFastDoubleClick filters out rapid repeated taps on list items.
        if (!PublicUtil.isFastDoubleClick()) {
            // A live item first asks for the room state, with its position as the request code, so
            // the reply can find the item again in onSuccessResponse. A study item opens its
            // course straight away.
            if (adapter instanceof AccountLiveListAdapter) {
                UserAppointmentList.LiveListBean bean = liveListAdapter.getData().get(position);
                String liveCode = bean.liveCode;
                showWaitDialog(false);
                OMApi.getState(liveCode, getNewHandler(position, StateItem.class));
            } else if (adapter instanceof AccountStudyListAdapter) {
                UserStudyList.StudyListBean bean = studyListAdapter.getData().get(position);
                String courseCode = bean.courseCode;
                CourseDetailActivity.actStart(getActivity(), courseCode, 1, true);
            }
        }
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }


    @Override
    public void onClickMore(View view) {
        // Only the study header's "more" opens the full list; initView sets this listener on
        // layoutStudyTitle alone.
        if (view == layoutStudyTitle) {
            ViewUtil.showActivity(getActivity(), StudyListActivity.class);
        }
    }

    /**
     * Cached y position of txtHint; a value of 0 means it has not been measured yet.
     */
    private float height = 0;
    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The first scroll event only captures txtHint's y and does not change the title. Later
        // events compare the scroll offset to it: with height 300, scrollY 320 shows the title and
        // 280 hides it.
        if(height == 0){
            height = txtHint.getY();
        } else {
            ViewUtil.setViewVisibility(txtTitle, scrollY > height ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event) {
        // Only requestCode 0 reloads data here; other login events are ignored.
        if (event.requestCode == 0) {
            initData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TokenExpireEvent event) {
        // Returns to the logged-out layout and stops timed refreshes; the reload flags keep their
        // values.
        setLogoutView();
        cancelTimer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageNumEvent event) {
        setMessage(event.msgNum);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppointmentEvent event) {
        // Only marks the live list stale; the request goes out on the next onResume.
        isLoadLive = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StudyEvent event) {
        // Only marks the study list stale; the request goes out on the next onResume.
        isLoadStudy = true;
    }


    //使用CountDownTimer：
    private CountDownTimer timer;

    /**
     * Both the length and the interval are 60 000 ms, so onTick has nothing to do and onFinish
     * runs about one minute after start.
     */
    private CountDownTimer getNewTimer() {
        return new CountDownTimer(1000 * 60, 1000 * 60) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Marks the live list stale even while paused, so the next onResume fetches it.
                // When not paused it refreshes now, and getUserAppointmentList starts the timer
                // again, which keeps the one-minute cycle going.
                isLoadLive = true;
                cancelTimer();
                //只有Fragment处在显示状态时，再自动刷新
                if (!isPause) {
                    getUserAppointmentList();
                }
            }
        };
    }

    //启动定时器
    public void startTimer() {
        // Creates the timer on first use, or again after onDestroyView has nulled it; other calls
        // start the same instance again.
        if (null == timer) {
            timer = getNewTimer();
        }
        timer.start();
    }

    //取消定时器
    public void cancelTimer() {
        // Does nothing when no timer has been created yet.
        if (null != timer) {
            timer.cancel();
        }
    }
}
