/*
 * Lists the live sessions of one column in pages, and keeps the countdowns of visible upcoming
 * sessions current. A 10-minute CountDownTimer ticks every second while the screen is showing. It
 * is restarted on every refresh, cancelled on pause and destroy, and started again on resume.
 * Tapping a row first asks the server for that session's live state, using the row position as the
 * request code. onSuccessResponse uses that code to find the row and open the matching detail
 * screen.
 */
package cn.com.daltator.om.module.column;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.live.LiveList;
import cn.com.daltator.om.api.model.live.StateItem;
import cn.com.daltator.om.module.base.BaseRefreshLayoutRecyclerViewActivity;
import cn.com.daltator.om.module.live.adapter.LiveItemAdapter;
import cn.com.daltator.om.utils.DateUtil;
import cn.com.daltator.om.utils.PublicUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class LiveListActivity extends BaseRefreshLayoutRecyclerViewActivity<LiveItemAdapter, LiveList.LiveListBean>
        implements BaseQuickAdapter.OnItemClickListener {

    private String columnCode;
    /**
     * Set to null when it finishes, so resume does not restart an expired timer; only a refresh
     * creates a new one.
     */
    private CountDownTimer timer;
    /**
     * Next page to request: reset to 1 for a fresh load and raised by one for each page parsed.
     */
    private long pageFlag = 1;

    public static void actStart(Context context, String columnCode) {
        Intent intent = new Intent(context, LiveListActivity.class);
        intent.putExtra("code", columnCode);
        context.startActivity(intent);
    }

    @Override
    protected void onBeforeSetContentLayout(Bundle savedInstanceState) {
        super.onBeforeSetContentLayout(savedInstanceState);
        columnCode = getIntent().getStringExtra("code");
    }

    @Override
    protected String getTitleString() {
        // Blank until a response supplies the column name through updateTitle.
        return "";
    }

    @Override
    protected void initSetting(RecyclerView recyclerView, LiveItemAdapter adapter) {
        adapter.setOnItemClickListener(this);
        adapter.openLoadAnimation();
    }

    @Override
    protected void showRefreshView() {
        super.showRefreshView();
        // Each refresh replaces the timer, giving another full 10 minutes of ticking.
        resetTimer();
    }

    @Override
    protected LiveItemAdapter getNewAdapter() {
        return new LiveItemAdapter();
    }

    @Override
    protected List<LiveList.LiveListBean> getGetMoreList(ResultBase result) {
        // Load-more pages are parsed like the first page, including the title update and page
        // advance.
        return getGetDataList(result);
    }

    @Override
    protected List<LiveList.LiveListBean> getGetDataList(ResultBase result) {
        LiveList data = (LiveList) result.data;
        updateTitle(data.columnName);
        // Advances even when the page returns no items.
        pageFlag += 1L;
        return data.liveList;
    }

    @Override
    protected void invokeGetDataDeliveryApi(int requestCode) {
        pageFlag = 1L;
        OMApi.getColumnAllList(columnCode, pageFlag, getNewHandler(requestCode, LiveList.class));
    }

    @Override
    protected void invokeGetMoreDeliveryApi(int requestCode) {
        OMApi.getColumnAllList(columnCode, pageFlag, getNewHandler(requestCode, LiveList.class));
    }

    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {
        super.onSuccessResponse(requestCode, jsonString, result);
        // 其他请求码为点击的位置，拿到直播状态后进入详情
        if (requestCode != HTTP_REQUEST_CODE_GET_DATA
                && requestCode != HTTP_REQUEST_CODE_GET_MORE) {
            // The row is looked up again, so if it is no longer in the adapter, the response is
            // dropped.
            LiveList.LiveListBean bean = getAdapter().getItem(requestCode);
            if (bean != null) {
                // The handler for this request was created with StateItem.class, so the cast
                // matches what onItemClick asked for.
                String state = ((StateItem) result.data).state;
                PublicUtil.toLiveDetail(this, bean.liveCode, state);
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Quick repeated taps are ignored, so only one state request goes out.
        if (!PublicUtil.isFastDoubleClick()) {
            LiveList.LiveListBean item = getAdapter().getItem(position);
            showWaitDialog(false);
            // Passing the position as the request code is how onSuccessResponse finds which row
            // was tapped.
            OMApi.getState(item.liveCode, getNewHandler(position, StateItem.class));
        }
    }

    private CountDownTimer getNewTimer() {
        // 600000 ms total at one tick per 1000 ms, so up to 600 refreshes before the timer ends.
        return new CountDownTimer(600000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                refresh();
            }

            @Override
            public void onFinish() {
                timer = null;
            }
        };
    }

    /**
     * 刷新可见的待直播项的倒计时
     */
    private void refresh() {
        // Ticks may come before the list or its layout manager exist; those ticks do nothing.
        if (getRecyclerView() != null && getRecyclerView().getLayoutManager() != null && getAdapter() != null) {
            int first = ((LinearLayoutManager) getRecyclerView().getLayoutManager()).findFirstVisibleItemPosition();
            int last = ((LinearLayoutManager) getRecyclerView().getLayoutManager()).findLastVisibleItemPosition();
            // Only visible rows are touched, and only those in the "wait_live" state.
            for (int i = first; i <= last; i++) {
                LiveList.LiveListBean item = getAdapter().getItem(i);
                if (item != null && "wait_live".equals(item.state)) {
                    long time = item.getDifTime();
                    // Within one second of the start, the whole row is rebound once, unless the
                    // item has isStopRefresh set. Example: 800 ms left causes a rebind.
                    if (time <= 1000L) {
                        if (!item.isStopRefresh) {
                            getAdapter().notifyItemChanged(getAdapter().getHeaderLayoutCount() + i);
                        }
                    } else if (time > 1000L && time <= 900000L) {
                        TextView timeTv = (TextView) getAdapter()
                                .getViewByPosition(getAdapter().getHeaderLayoutCount() + i, R.id.time_tv);
                        if (timeTv != null) {
                            timeTv.setText(getString(R.string.live_play_time, DateUtil.getTimeCountdown(time)));
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancels any running timer before replacing it, so two timers never tick together.
     */
    public void resetTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        timer = getNewTimer().start();
    }

    /**
     * CountDownTimer.start restarts the countdown from its full length, so after resume the timer
     * runs another 10 minutes.
     */
    public void startTimer() {
        if (timer != null) {
            timer.start();
        }
    }

    /**
     * Keeps the reference after cancelling, so onResume can start the same timer again.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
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
        // Stops the ticks so they no longer refresh this activity's list after it is destroyed.
        cancelTimer();
    }
}
