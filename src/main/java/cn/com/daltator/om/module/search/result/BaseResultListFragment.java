/*
 * Shared base for the single-kind search result tabs. It places a type picker above a list with
 * pull-to-refresh turned off, adds a count header, and loads pages through OMApi.search using the
 * current text, the picked type id and the subclass's tab type. A full load resets pageNum to 1,
 * and each response sets the header count and stores pageNum+1 so that the next load-more asks for
 * the following page. Loading waits until the tab is visible and its activity is created.
 * isRefresh marks stale data: a changed SearchEvent sets it, and it is cleared once getData runs.
 */
package cn.com.daltator.om.module.search.result;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.module.base.BaseRefreshLayoutRecyclerViewFragment;
import cn.com.daltator.om.module.base.adapter.BaseOMViewHolder;
import cn.com.daltator.om.module.search.event.SearchEvent;
import cn.com.daltator.om.module.search.mode.BaseSearchResult;
import cn.com.daltator.om.module.search.result.view.ResultTopView;
import cn.com.daltator.om.module.search.result.view.ResultTypeView;
import cn.com.daltator.om.widget.EmptyView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseResultListFragment<ADAPTER extends BaseQuickAdapter<ITEM, ? extends BaseOMViewHolder>, ITEM, T extends BaseSearchResult> extends BaseRefreshLayoutRecyclerViewFragment<ADAPTER, ITEM>
        implements BaseQuickAdapter.OnItemClickListener, ResultTopView.OnTypeClickListener, ResultTypeView.ChoiceListener {

    protected ResultTopView topView;
    protected ResultTypeView typeView;
    /**
     * Last searched text; each new event's text is compared with it so a repeated search is
     * skipped.
     */
    protected String searchTxt = "";

    /**
     * Starts true, so the first time the tab becomes visible after creation it loads.
     */
    protected boolean isRefresh = true;
    /**
     * Until this is set, a visibility change only leaves isRefresh pending and does not fetch.
     */
    protected boolean isViewInitFinished;

    /**
     * Page to request next: 1 for a fresh load, then one past the page the server last returned.
     */
    protected int pageNum = 1;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewInitFinished = true;
    }

    @Override
    protected int getAboveLayoutId() {
        return R.layout.layout_result_type;
    }

    @Override
    protected void initAboveViewEvent(View aboveView) {
        super.initAboveViewEvent(aboveView);

        // The above layout must be a ResultTypeView, or this cast fails.
        typeView = (ResultTypeView) aboveView;
        typeView.setListener(this);
    }

    @Override
    protected void initAdapter(ADAPTER adapter) {
        super.initAdapter(adapter);

        adapter.setOnItemClickListener(this);
        adapter.openLoadAnimation();
    }


    /**
     * Response class handed to getNewHandler; its data must be a T for the cast in getGetDataList.
     */
    protected abstract Class getClassType();

    @Override
    protected void initSetting(RecyclerView recyclerView, ADAPTER adapter) {
        // Pull-to-refresh is off, so reloads come only from a type choice, visibility or a new
        // search.
        getRefreshLayout().setEnableRefresh(false);

        // typeView must already be assigned here, because its selected item's label seeds the
        // header.
        topView = new ResultTopView(getActivity());
        topView.setHeight(32);
        topView.setListener(this);

        if (topView != null) {
            topView.setType(typeView.getSelectItem().text);
        }

        adapter.addHeaderView(topView);

        setEmptyView(new EmptyView(getActivity()).setMode(EmptyView.MODE_DEFAULT));
    }

    @Override
    protected boolean isRefreshLastItem() {
        return true;
    }

    /**
     * Fixes which kind of result this tab asks for; it is sent as the search call's type argument.
     */
    protected abstract String getTabType();

    @Override
    public void initData() {
    }

    @Override
    public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        // Bridges the raw listener to the typed hook by looking up the item at the given position
        // in the adapter data.
        onItemClick(getAdapter(), view, position, getAdapter().getData().get(position));
    }

    protected abstract void onItemClick(ADAPTER adapter, View view, int position, ITEM o);

    @Override
    public void onTypeClick(View v) {

        // The picker reports a choice through onSelected and its closing through onDismiss.
        setTypeView(true);
    }

    @Override
    public void onSelected(String id, String text) {
        topView.setType(text);
        // A new type refetches results with the new selection.
        getData();
    }

    @Override
    public void onDismiss() {
        topView.reset();
    }


    private void setTypeView(boolean isShow) {

        if (typeView != null) {
            if (isShow) {
                typeView.showView();
            } else {
                typeView.hideView();
            }
        }
    }

    @Override
    protected List getGetMoreList(ResultBase o) {

        // Load-more pages are parsed the same way, so they also update the count and advance
        // pageNum.
        return getGetDataList(o);
    }

    @Override
    protected List getGetDataList(ResultBase o) {

        // Unchecked cast; the handler built with getClassType must produce a T.
        T data = (T) o.data;

        topView.setNum(data.total);

        // If the server returns pageNum 2, the next load-more asks for page 3.
        pageNum = data.pageNum + 1;

        return data.list;
    }

    @Override
    protected final void invokeGetDataDeliveryApi(int taskId) {

        // A fresh load always restarts at page 1 and drops the progress of earlier load-more
        // calls.
        pageNum = 1;

        // Only full loads show the wait dialog; load-more does not.
        showWaitDialog();
        OMApi.search(searchTxt, typeView.getSelectItem().id, pageNum, getTabType(), getNewHandler(taskId, getClassType()));
    }

    @Override
    protected final void invokeGetMoreDeliveryApi(int taskId) {
        // Uses pageNum as it was advanced by the previous response.
        OMApi.search(searchTxt, typeView.getSelectItem().id, pageNum, getTabType(), getNewHandler(taskId, getClassType()));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // A fetch needs the tab visible, the views ready and stale data; a hidden tab keeps
            // isRefresh set until it is shown.
            if (isViewInitFinished) {
                if (isRefresh) {
                    getData();
                    isRefresh = false;
                }
            }
        } else {
            // Leaving the tab closes an open type picker.
            setTypeView(false);
        }
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SearchEvent event) {
        // Null events or null text are ignored, and unchanged text does not refetch.
        if (event != null && event.text != null) {
            if (!event.text.equals(searchTxt)) {
                searchTxt = event.text;
                isRefresh = true;
                // Only the visible tab fetches now; the others keep isRefresh true and fetch when
                // shown.
                if (getUserVisibleHint()) {
                    getData();
                    isRefresh = false;
                }
            }
        }
    }

}
