/*
 * Shows the all-results search tab. One request fetches every content kind at once, and each
 * section view gets its own list under a shared count header and type picker. A changed
 * SearchEvent, a new type choice or the empty view's refresh starts a search, but a hidden tab
 * defers loading through isRefresh until it becomes visible after activity creation. Responses are
 * routed by task id: REQUEST_CODE_GET_DATA is the search, and any other id is a live-list position
 * whose state lookup opens the live detail. Item clicks open the matching detail screen, and a
 * section's more click posts ChangeTabEvent.
 */
package cn.com.daltator.om.module.search.result;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.Bind;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.live.StateItem;
import cn.com.daltator.om.module.base.BaseFragment;
import cn.com.daltator.om.module.column.AdvisoryDetailActivity;
import cn.com.daltator.om.module.course.CourseDetailActivity;
import cn.com.daltator.om.module.course.courseware.CourseWareDetailActivity;
import cn.com.daltator.om.module.live.PlaybackActivity;
import cn.com.daltator.om.module.search.event.ChangeTabEvent;
import cn.com.daltator.om.module.search.event.SearchEvent;
import cn.com.daltator.om.module.search.mode.SearchResultList;
import cn.com.daltator.om.module.search.mode.StaticData;
import cn.com.daltator.om.module.search.result.view.BaseResultListView;
import cn.com.daltator.om.module.search.result.view.ResultCourseListView;
import cn.com.daltator.om.module.search.result.view.ResultCourseWareListView;
import cn.com.daltator.om.module.search.result.view.ResultInfoListView;
import cn.com.daltator.om.module.search.result.view.ResultPlayBackListView;
import cn.com.daltator.om.module.search.result.view.ResultPlayListView;
import cn.com.daltator.om.module.search.result.view.ResultTopView;
import cn.com.daltator.om.module.search.result.view.ResultTypeView;
import cn.com.daltator.om.utils.PublicUtil;
import cn.com.daltator.om.utils.ViewUtil;
import cn.com.daltator.om.widget.EmptyView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索结果“全部”页面
 */
public class ResultAllFragment extends BaseFragment
        implements ResultTopView.OnTypeClickListener, ResultTypeView.ChoiceListener, BaseResultListView.OnResultListener, EmptyView.EmptyListener {

    /**
     * The view binder fills all nine bound fields; they are null before binding and after unbind.
     */
    @Bind(R.id.view_empty)
    EmptyView emptyView;

    @Bind(R.id.layout_play)
    ResultPlayListView layoutPlay;
    @Bind(R.id.layout_play_back)
    ResultPlayBackListView layoutPlayBack;
    @Bind(R.id.layout_course_ware)
    ResultCourseWareListView layoutCourseWare;
    @Bind(R.id.layout_course)
    ResultCourseListView layoutCourse;
    @Bind(R.id.layout_info)
    ResultInfoListView layoutInfo;

    @Bind(R.id.layout_top)
    ResultTopView layoutTop;
    @Bind(R.id.layout_type)
    ResultTypeView layoutType;

    @Bind(R.id.line_play_back)
    View linePlayBack;//回放顶部的线

    /**
     * Task id for the search call; any other id in a response is treated as a live-list position.
     */
    private static final int REQUEST_CODE_GET_DATA = 0x1001;

    /**
     * Defaults to false, so unlike BaseResultListFragment this tab does not load on first show;
     * only a SearchEvent marks it stale.
     */
    protected boolean isRefresh;
    protected boolean isViewInitFinished;

    /**
     * Last searched text; an event carrying the same text is ignored.
     */
    protected String searchTxt = "";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewInitFinished = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_result_all;
    }

    @Override
    public void initView(View contentView) {

        // Registers this fragment with the header, the picker, the empty view and all five
        // sections, so the callbacks below route by which view fired.
        layoutTop.setListener(this);
        layoutType.setListener(this);
        emptyView.setEmptyListener(this);
        layoutPlay.setListener(this);
        layoutPlayBack.setListener(this);
        layoutCourseWare.setListener(this);
        layoutCourse.setListener(this);
        layoutInfo.setListener(this);
    }

    @Override
    public void initData() {

        // Shows the picker's selected label before any search has run.
        layoutTop.setType(layoutType.getSelectItem().text);
    }

    private void getData() {

        showWaitDialog();

        // This fragment always requests page 1 with TYPE_ALL.
        OMApi.search(searchTxt, layoutType.getSelectItem().id, 1, StaticData.TYPE_ALL,
                getNewHandler(REQUEST_CODE_GET_DATA, SearchResultList.class));
    }

    /**
     * 显示空视图
     */
    private void showEmptyView() {

        emptyView.setMode(EmptyView.MODE_DEFAULT);
        ViewUtil.setViewVisibility(emptyView, View.VISIBLE);

    }

    /**
     * 显示错误视图
     */
    private void showErrorView() {

        // Uses mode 2 instead of the MODE_DEFAULT that showEmptyView sets, so the same view shows
        // the failure state.
        emptyView.setMode(2);
        ViewUtil.setViewVisibility(emptyView, View.VISIBLE);
    }

    /**
     * 隐藏空视图
     */
    private void hideEmptyView() {

        ViewUtil.setViewVisibility(emptyView, View.GONE);
    }

    @Override
    public void onSuccessResponse(int taskId, String content, ResultBase result) {
        if (taskId == REQUEST_CODE_GET_DATA) {
            // The cast relies on the handler for REQUEST_CODE_GET_DATA being built with
            // SearchResultList.class.
            SearchResultList info = (SearchResultList) result.data;

            // A total of zero shows the empty view and leaves the sections and the count as they
            // were.
            if (info.total == 0) {
                showEmptyView();
            } else {

                hideEmptyView();

                layoutTop.setNum(info.total);

                // Each section takes a title string and its own list from the same response.
                layoutPlay.setData(getString(R.string.result_tab_live), info.liveInfos);
                layoutPlayBack.setData(getString(R.string.result_tab_return), info.playbackInfos);
                // The line above playback shows only when there is at least one playback item; a
                // null list or size 0 hides it.
                ViewUtil.setViewVisibility(linePlayBack, info.playbackInfos != null && info.playbackInfos.size() > 0 ? View.VISIBLE : View.GONE);
                layoutCourseWare.setData(getString(R.string.result_tab_course_ware), info.courseWares);
                layoutCourse.setData(getString(R.string.result_tab_course), info.courseInfos);
                layoutInfo.setData(getString(R.string.result_tab_info), info.information);
            }
        } else {
            // 直播状态请求以列表位置作为请求码
            SearchResultList.LiveInfosBean bean = layoutPlay.getItem(taskId);
            // If no live item sits at that position, the response is dropped.
            if (bean != null) {
                StateItem item = (StateItem) result.data;
                // Passes the freshly fetched state rather than the liveState held in the search
                // result.
                PublicUtil.toLiveDetail(getActivity(), bean.liveCode, item.state);
            }
        }
    }

    @Override
    public void onFailureResponse(int taskId, int statusCode, Throwable throwable) {
        // Only a failed search shows the error view; a failed live state lookup leaves the results.
        super.onFailureResponse(taskId, statusCode, throwable);

        if (taskId == REQUEST_CODE_GET_DATA) {
            showErrorView();
        }
    }

    @Override
    public void onClickMore(View v) {
        // Maps each section to a tab index from 1 to 5 in the order live, playback, courseware,
        // course, info; any other view keeps -1 and posts nothing.
        int position = -1;

        if (v == layoutPlay) {
            position = 1;
        } else if (v == layoutPlayBack) {
            position = 2;
        } else if (v == layoutCourseWare) {
            position = 3;
        } else if (v == layoutCourse) {
            position = 4;
        } else if (v == layoutInfo) {
            position = 5;
        }

        if (position > 0) {
            EventBus.getDefault().post(new ChangeTabEvent(position));
        }
    }

    @Override
    public void onClickItem(BaseQuickAdapter adapter, View view, int position) {

        // Rapid repeat taps are dropped, so a detail screen or state request starts only once.
        if (PublicUtil.isFastDoubleClick()) {
            return;
        }

        if (view == layoutPlay) {

            // Live items need their current state first, and the reply is matched back through the
            // position passed as the task id.
            showWaitDialog(false);
            OMApi.getState(layoutPlay.getItem(position).liveCode, getNewHandler(position, StateItem.class));

        } else if (view == layoutPlayBack) {

            // Playback opens by the item's liveCode, not by its playbackCode.
            PlaybackActivity.actStart(getActivity(), layoutPlayBack.getItem(position).liveCode);

        } else if (view == layoutCourseWare) {

            CourseWareDetailActivity.actStart(getActivity(), layoutCourseWare.getItem(position).coursewareCode, 0, false, false);

        } else if (view == layoutCourse) {

            CourseDetailActivity.actStart(getActivity(), layoutCourse.getItem(position).courseCode);

        } else if (view == layoutInfo) {

            AdvisoryDetailActivity.actStart(getActivity(), layoutInfo.getItem(position).informationCode);
        }
    }

    @Override
    public void onRefresh() {

        // The empty view's refresh reruns the search with the current text and type.
        getData();
    }

    @Override
    public void onTypeClick(View v) {

        // The picker reports back through onSelected or onDismiss.
        layoutType.showView();
    }

    @Override
    public void onSelected(String id, String text) {
        layoutTop.setType(text);
        // Picking a type fetches at once, without waiting on isRefresh.
        getData();
    }

    @Override
    public void onDismiss() {
        layoutTop.reset();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Visibility can change before the views exist; isViewInitFinished holds off loading
            // until the activity is created, and isRefresh keeps the pending load.
            if (isViewInitFinished) {
                if (isRefresh) {
                    getData();
                    isRefresh = false;
                }
            }
        } else {
            // layoutType is null before binding and after unbind, so this check guards calls at
            // those times.
            if (layoutType != null) {
                layoutType.hideView();
            }
        }
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SearchEvent event) {
        if (event != null && event.text != null) {
            // Compares the stored text with the event's text, so a repeated search is ignored.
            if (!searchTxt.equals(event.text)) {
                searchTxt = event.text;
                isRefresh = true;
                // When the tab is hidden, the search waits for the next setUserVisibleHint(true).
                if (getUserVisibleHint()) {
                    getData();
                    isRefresh = false;
                }
            }
        }
    }
}
