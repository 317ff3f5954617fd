/*
 * Fragment list screen on top of the refresh fragment: the refresh view must be a RecyclerView,
 * which gets a subclass-made BaseQuickAdapter. Item lists come from ResultBase through
 * getGetDataList and getGetMoreList. A first-page result replaces the data or shows the empty
 * view. A next-page result appends items, or goes through the overridable showNoMoreView when
 * nothing came back. The isLoadMore field holds the load-more state so the empty and error views
 * can switch it off and showRefreshView can restore it.
 */
package cn.com.daltator.om.module.base;

import android.support.annotation.CallSuper;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.com.daltator.om.api.model.ResultBase;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有PtrFrame的Fragment,类似于BaseFragment
 *
 * @param <ADAPTER> BaseQuickAdapter<ITEM, ? extends BaseViewHolder>
 */
public abstract class BaseRefreshLayoutRecyclerViewFragment<ADAPTER extends BaseQuickAdapter<ITEM,
        ? extends BaseViewHolder>, ITEM> extends BaseRefreshLayoutFragment {

    private ADAPTER adapter;
    private RecyclerView recyclerView;
    /**
     * 刷新的时候是否可以加载更多
     */
    private boolean isLoadMore;

    /**
     * Final, so load-more stays enabled even when the list does not fill the screen. This is set
     * before super.initPtr creates the adapter.
     */
    @Override
    protected final void initPtr(SmartRefreshLayout ptr) {
        ptr.setEnableLoadmoreWhenContentNotFull(true);
        super.initPtr(ptr);
    }

    @Override
    protected void initRefreshViewEvent(View view) {
        // A non-RecyclerView refresh view leaves adapter null. The data and show methods then fail
        // on it, so view_refresh has to be a RecyclerView.
        if (view instanceof RecyclerView) {
            recyclerView = (RecyclerView) view;
            initRecyclerView(recyclerView);

            // The RecyclerView is configured first, then the adapter is created, configured and
            // bound, and only then does initSetting see both.
            adapter = getNewAdapter();
            initAdapter(adapter);
            adapter.bindToRecyclerView(recyclerView);
            initSetting(recyclerView, adapter);
            // Reads load-more after initSetting, so a choice made there becomes the state that
            // showRefreshView restores.
            isLoadMore = getRefreshLayout().isEnableLoadmore();
        }
    }

    @CallSuper
    protected void setGetMore(ResultBase resultBase) {
        List<ITEM> list = getGetMoreList(resultBase);
        // Unlike the activity version, an empty or null page goes through showNoMoreView, so
        // subclasses can change the end-of-list behaviour.
        if (list == null || list.isEmpty()) {
            showNoMoreView();
        } else {
            setGetMoreList(list);
        }
    }

    private void setGetMoreList(List<ITEM> list) {
        adapter.addData(list);
        // A total differing from the page size means older items existed (8 before plus 4 new
        // gives 12 versus 4), so all rows are redrawn. A first page into an empty adapter skips
        // the redraw.
        if (isRefreshLastItem() && adapter.getData().size() != list.size()) {
            adapter.notifyDataSetChanged();
        }
    }

    @CallSuper
    @Override
    protected final void setGetData(ResultBase resultBase) {
        List<ITEM> datas = getGetDataList(resultBase);
        // Null or empty data shows the empty view and clears the list. Otherwise the data replaces
        // the old list and load-more is restored.
        if (datas == null || datas.isEmpty()) {
            showEmptyView();
        } else {
            setGetDataList(datas);
            showRefreshView();
        }
    }

    private void setGetDataList(List<ITEM> list) {
        adapter.replaceData(list);
    }

    @CallSuper
    @Override
    protected void showRefreshView() {
        // Puts back the load-more state saved in isLoadMore.
        getRefreshLayout().setEnableLoadmore(isLoadMore);
    }

    @CallSuper
    @Override
    protected void showNoMoreView() {
        // Stops further load-more requests. Items already loaded stay in place.
        getRefreshLayout().setLoadmoreFinished(true);
    }

    @CallSuper
    @Override
    protected void showEmptyView() {
        // The placeholder is sized and set before the adapter data is cleared.
        reSetEmptyView(getEmptyView());
        adapter.replaceData(new ArrayList<ITEM>());
        // Keeps an enabled load-more state before disabling it, so showRefreshView can put it
        // back.
        isLoadMore = isLoadMore || getRefreshLayout().isEnableLoadmore();
        getRefreshLayout().setEnableLoadmore(false);
    }

    @CallSuper
    @Override
    protected void showErrorView() {
        reSetEmptyView(getErrorView());
        adapter.replaceData(new ArrayList<ITEM>());
        isLoadMore = isLoadMore || getRefreshLayout().isEnableLoadmore();
        getRefreshLayout().setEnableLoadmore(false);
    }

    protected void reSetEmptyView(View emptyView) {
        if (emptyView != null) {
            //子类可以重写此方法自定义emptyView，这里判断如果有header或footer的话，需要重新设置emptyView的Height
            if ((isHeadAndEmptyEnable() && adapter.getHeaderLayoutCount() > 0) || (isFootAndEmptyEnable() && adapter.getFooterLayoutCount() > 0)) {
                int height = recyclerView.getHeight();
                if (isHeadAndEmptyEnable()) {
                    height -= adapter.getHeaderLayout().getHeight();
                }
                if (isFootAndEmptyEnable()) {
                    height -= adapter.getFooterLayout().getHeight();
                }
                // Missing LayoutParams are created as match-parent wide. Existing ones keep their
                // width and only change height.
                ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
                if (lp == null) {
                    lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                } else {
                    lp.height = height;
                }
                emptyView.setLayoutParams(lp);
            }
            adapter.setEmptyView(emptyView);
        }
    }

    /**
     * getActivity() supplies the Context, so this needs the fragment attached. Overrides replace
     * the linear layout manager and the default animator.
     */
    protected void initRecyclerView(RecyclerView recyclerView) {
        //子类可以重写此方法自定义Recyclerview的初始化
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * The same flags make reSetEmptyView subtract header and footer heights from the empty view.
     */
    protected void initAdapter(ADAPTER adapter) {
        //子类可以重写此方法自定义adapter的初始化
        //设置headView和footView通过adapter
        adapter.setHeaderFooterEmpty(isHeadAndEmptyEnable(), isFootAndEmptyEnable());
    }

    protected boolean isHeadAndEmptyEnable() {
        return false;
    }

    protected boolean isFootAndEmptyEnable() {
        return false;
    }

    /**
     * Returning true forces notifyDataSetChanged after each appended page once earlier items
     * exist.
     */
    protected boolean isRefreshLastItem() {
        return false;
    }

    protected final ADAPTER getAdapter() {
        return adapter;
    }

    /**
     * Null if the refresh view was not a RecyclerView.
     */
    protected final RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * 初始化
     */
    abstract protected ADAPTER getNewAdapter();

    /**
     * 初始化RecyclerView设置
     */
    abstract protected void initSetting(RecyclerView recyclerView, ADAPTER adapter);

    /**
     * 得到数据
     */
    protected abstract List<ITEM> getGetDataList(ResultBase resultBase);

    /**
     * 得到更多数据
     */
    protected abstract List<ITEM> getGetMoreList(ResultBase resultBase);
}
