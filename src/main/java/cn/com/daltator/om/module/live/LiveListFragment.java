/*
 * Shows the live tab: a header action bar with a search button, an optional image banner, and a
 * paged list of live items whose countdowns tick every second. Each load fetches the banner list
 * first, and only when that request finishes is the live list requested from page 0. Later pages
 * use the page value the server returns, plus one. Tapping a list row or a live-detail banner
 * first fetches that live's state, then opens the detail screen with it. A ten-minute timer, reset
 * on each refresh and paused with the fragment, redraws only the visible rows that are waiting to
 * go live.
 */
package cn.com.daltator.om.module.live;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import bluemoon.com.lib_x5.interfaces.IActionBarListener;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.live.BannerList;
import cn.com.daltator.om.api.model.live.LiveList;
import cn.com.daltator.om.api.model.live.StateItem;
import cn.com.daltator.om.common.WebViewActivity;
import cn.com.daltator.om.event.LoginEvent;
import cn.com.daltator.om.module.base.BaseRefreshLayoutRecyclerViewFragment;
import cn.com.daltator.om.module.base.ReplaceImageLoader;
import cn.com.daltator.om.module.live.adapter.LiveItemAdapter;
import cn.com.daltator.om.module.search.SearchActivity;
import cn.com.daltator.om.utils.DateUtil;
import cn.com.daltator.om.utils.PublicUtil;
import cn.com.daltator.om.utils.manager.ModuleManager;
import cn.com.daltator.om.widget.EmptyView;
import cn.com.daltator.om.widget.ReplaceImageView;
import cn.com.daltator.om.widget.actionbar.CommonActionBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播tab列表fragment
 */
public class LiveListFragment extends BaseRefreshLayoutRecyclerViewFragment<LiveItemAdapter, LiveList.LiveListBean>
        implements BaseQuickAdapter.OnItemClickListener, OnBannerListener, IActionBarListener {


    protected static final int REQUEST_CODE_GET_BANNER = 4098;
    // Negative so it never matches a list position, which the row clicks use as request code.
    private static final int REQUEST_CODE_GET_BANNER_STATE = -222;
    /**
     * Next page to request: reset to 0 for a fresh load, then set from each response.
     */
    public long pageFlag = 1;
    /**
     * Held so banner clicks can look up the tapped entry by position.
     */
    private List<BannerList.BannerListBean> bannerList;
    private Banner banner;
    /**
     * Inflated once on the first non-empty banner list, then reused; removing it from the adapter
     * keeps the instance for later loads.
     */
    private View headerView;


    private CommonActionBar mActionBar;

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.layout_actionbar;
    }

    @Override
    protected void initHeaderViewEvent(View headView) {
        super.initHeaderViewEvent(headView);
        // The bar is the fragment's header layout; the left image is hidden, so onBtnLeft has
        // nothing to react to, and the right image opens search.
        mActionBar = headView.findViewById(R.id.action_bar);
        mActionBar.getImgLeftView().setVisibility(View.GONE);
        mActionBar.fixTop();
        mActionBar.getTitleView().setText(R.string.tab_live);
        mActionBar.getImgRightView().setImageResource(R.mipmap.icon_navsearch);
        mActionBar.getImgRightView().setVisibility(View.VISIBLE);
        mActionBar.setListener(this);
    }

    @Override
    protected void initSetting(RecyclerView recyclerView, LiveItemAdapter adapter) {
        adapter.setOnItemClickListener(this);
        adapter.openLoadAnimation();
        setEmptyView(new EmptyView(getActivity()).setMode(0));

    }

    @Override
    protected boolean isHeadAndEmptyEnable() {
        return true;
    }

    @Override
    public void initData() {
        // The list is not requested here: it follows from the banner request's finish callback.
        showWaitDialog();
        getBannerData();

    }

    /**
     * True only for the span of the getData() call in onFinishResponse, so only a data request
     * made from inside that call reaches the live-list branch.
     */
    private boolean isBanner;

    @Override
    public void onFinishResponse(int requestCode) {
        // Runs for the banner request whether it succeeded or failed, so the list still loads when
        // the banner call fails.
        super.onFinishResponse(requestCode);
        if (requestCode == REQUEST_CODE_GET_BANNER) {
            isBanner = true;
            getData();
            isBanner = false;
        }
    }

    /**
     * Set only by banner clicks on a live detail, so a state response with no code set opens
     * nothing.
     */
    private String liveCode;

    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {
        super.onSuccessResponse(requestCode, jsonString, result);
        if (requestCode == REQUEST_CODE_GET_BANNER) {
            bannerList = ((BannerList) result.data).bannerList;
            initBanner();
        } else if (requestCode == REQUEST_CODE_GET_BANNER_STATE) {
            if (liveCode != null) {
                String state = ((StateItem) result.data).state;
                PublicUtil.toLiveDetail(getActivity(), liveCode, state);
            }
        } else if (requestCode != HTTP_REQUEST_CODE_GET_DATA
                && requestCode != HTTP_REQUEST_CODE_GET_MORE) {
            LiveList.LiveListBean bean = getAdapter().getItem(requestCode);
            if (bean != null) {
                String state = ((StateItem) result.data).state;
                PublicUtil.toLiveDetail(getActivity(), bean.liveCode, state);
            }
        }
    }

    private void getBannerData() {
        OMApi.getBannerList(getNewHandler(REQUEST_CODE_GET_BANNER, BannerList.class, false));
    }

    private void initBanner() {
        // An empty or missing list drops the header instead of showing an empty banner.
        if (bannerList != null && !bannerList.isEmpty()) {
            if (headerView == null) {
                headerView = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_live_header, getRecyclerView(), false);
                getAdapter().addHeaderView(headerView);
                banner = headerView.findViewById(R.id.view_banner);
                banner.setIndicatorGravity(6 | 1);
                banner.setBannerStyle(1);
                banner.setImageLoader(new ReplaceImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, ReplaceImageView imageView) {
                        // The images are the banner beans themselves, so the loader casts each one
                        // back to get its URL.
                        imageView.setImageUrl(((BannerList.BannerListBean) path).appUrl);
                    }
                });
                banner.setImages(bannerList);
                banner.setOnBannerListener(this);
                banner.start();
            } else {

                // The header may have been removed by an earlier load that had no banners. It is
                // added back, and the list scrolls to the top so it comes into view.
                if (getAdapter().getHeaderLayoutCount() <= 0) {
                    getAdapter().addHeaderView(headerView);
                    getRecyclerView().smoothScrollToPosition(0);
                }
                banner.update(bannerList);
            }
        } else {
            if (headerView != null) {
                getAdapter().removeHeaderView(headerView);
            }
        }
    }

    @Override
    protected void showRefreshView() {
        super.showRefreshView();
        // Each refresh starts a fresh ten-minute countdown, dropping any timer still running.
        resetTimer();
    }

    @Override
    protected LiveItemAdapter getNewAdapter() {
        return new LiveItemAdapter();
    }

    @Override
    protected List getGetMoreList(ResultBase result) {
        // Both kinds of page read the same response shape, and both advance pageFlag.
        return getGetDataList(result);
    }

    @Override
    protected List getGetDataList(ResultBase result) {
        LiveList data = (LiveList) result.data;
        // If the server sends pageFlag 0, the next load-more asks for page 1.
        pageFlag = data.pageFlag + 1;
        return data.liveList;
    }

    @Override
    protected void invokeGetDataDeliveryApi(int requestCode) {
        // A pull-to-refresh outside the banner callback comes through here with isBanner false. It
        // reloads the banner, and that request's finish then asks for the list.
        if (!isBanner) {
            getBannerData();
        } else {
            // A fresh load always restarts from page 0, whatever page was loaded before.
            pageFlag = 0;
            OMApi.getLiveList(pageFlag, getNewHandler(requestCode, LiveList.class));
        }
    }

    @Override
    protected void invokeGetMoreDeliveryApi(int requestCode) {
        OMApi.getLiveList(pageFlag, getNewHandler(requestCode, LiveList.class));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Fast repeat taps are ignored, so one tap sends one state request.
        if (!PublicUtil.isFastDoubleClick()) {
            LiveList.LiveListBean item = getAdapter().getItem(position);
            showWaitDialog(false);
            // The row position doubles as the request code, and onSuccessResponse uses it to find
            // the row again.
            OMApi.getState(item.liveCode, getNewHandler(position, StateItem.class));
        }
    }

    @Override
    public void OnBannerClick(int position) {
        BannerList.BannerListBean item = bannerList.get(position);
        BannerList.BannerListBean.IntentionBean bean = item.intention;
        // 类型：link：外部链接，jump：内部跳转，alert：显示弹窗（内容为content字段）
        if (bean != null) {
            if ("link".equals(bean.type)) {
                WebViewActivity.startAction(getActivity(), bean.url, item.bannerName);
            } else if ("jump".equals(bean.type)) {
                if ("liveDetail_info".equals(bean.pageCode)) {
                    // Kept for the response with request code REQUEST_CODE_GET_BANNER_STATE, which
                    // opens the live detail for this code.
                    liveCode = bean.code;
                    OMApi.getState(bean.code, getNewHandler(REQUEST_CODE_GET_BANNER_STATE, StateItem.class));
                } else {
                    // Other internal pages are opened directly by code and page code, with no
                    // state lookup.
                    ModuleManager.gotoPage(getContext(), bean.code, bean.pageCode);
                }
            } else if ("alert".equals(bean.type)) {
                toast(bean.content);
            }
        }
    }

    // 直播列表倒计时控制 beg
    private CountDownTimer timer;

    private CountDownTimer getNewTimer() {
        // Runs for ten minutes and calls refresh every second. After it ends, rows stop updating
        // until the next refresh resets it.
        return new CountDownTimer(10 * 60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                refresh();
            }

            @Override
            public void onFinish() {
                // Cleared so onResume does not restart a timer that has already run out.
                timer = null;
            }
        };
    }

    /**
     * Updates only visible rows. Adapter positions are offset by the header count, so the visible
     * positions less that count are the data indexes.
     */
    private void refresh() {
        if (getRecyclerView() != null && getRecyclerView().getLayoutManager() != null && getAdapter() != null &&
                !getAdapter().getData().isEmpty()) {
            int first = ((LinearLayoutManager) getRecyclerView().getLayoutManager()).findFirstVisibleItemPosition();
            int last = ((LinearLayoutManager) getRecyclerView().getLayoutManager()).findLastVisibleItemPosition();
            if (first >= 0 && last >= 0) {
                // With one header and visible positions 1 to 5, this loop visits data indexes 0 to
                // 4.
                for (int i = first - getAdapter().getHeaderLayoutCount(); i <= last - getAdapter().getHeaderLayoutCount(); i++) {
                    LiveList.LiveListBean item = getAdapter().getItem(i);
                    if (item != null && "wait_live".equals(item.state)) {
                        long time = item.getDifTime();
                        // Within a second of the start, the whole row is rebound so it can show
                        // its new state, unless the item has stopped refreshing.
                        if (time <= 1000) {
                            if (!item.isStopRefresh) {
                                getAdapter().notifyItemChanged(getAdapter().getHeaderLayoutCount() + i);
                            }
                        } else if (time > 1000 && time <= 15 * 60 * 1000) {
                            TextView timeTv = (TextView) getAdapter().getViewByPosition(getAdapter().getHeaderLayoutCount() + i, R.id.time_tv);
                            // Null when the row's view is not bound at this position.
                            if (timeTv != null) {
                                timeTv.setText(getString(R.string.live_play_time, DateUtil.getTimeCountdown(time)));
                            }
                        }
                    }
                }
            }
        }
    }

    public void resetTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        // Starts a new timer rather than reusing the old one, so the countdown gets its full ten
        // minutes.
        timer = getNewTimer().start();
    }

    public void startTimer() {
        if (timer != null) {
            // CountDownTimer.start() runs again from the full duration, so resuming gives the list
            // another ten minutes of ticks.
            timer.start();
        }
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops ticks while the fragment is not shown; onResume restarts them.
        cancelTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        startTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTimer();
    }
    // 直播列表倒计时控制 end

    @Override
    public void onBtnLeft(View v) {

    }

    @Override
    public void onBtnRight(View v) {
        SearchActivity.actStart(getActivity());
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event) {
        // A login event reloads both the banner and the list, in the same order as the first load.
        initData();
    }
}
