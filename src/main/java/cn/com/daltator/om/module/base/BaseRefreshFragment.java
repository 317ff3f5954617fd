/*
 * Fragment version of the refresh base: it connects a SmartRefreshLayout inside the fragment's
 * main view to subclass-provided data and load-more requests. Pull calls getData and load-more
 * calls getMore, each tagging its request with a fixed code; the response callbacks switch on
 * those codes to end the matching animation and pass results to setGetData or setGetMore, or show
 * the error view, and send other codes to BaseFragment. initData shows the wait dialog and starts
 * the first load.
 */
package cn.com.daltator.om.module.base;

import android.view.View;

import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.utils.ViewUtil;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 有刷新组件的BaseFragment，如果不需要刷新功能不要继承它
 */
public abstract class BaseRefreshFragment extends BaseFragment {

    /**
     * The subclass must send its requests with exactly these codes so the switches below recognise
     * them; any other request must use different values.
     */
    protected static final int HTTP_REQUEST_CODE_GET_MORE = 0x1000;
    protected static final int HTTP_REQUEST_CODE_GET_DATA = 0x1001;

    private SmartRefreshLayout ptr;

    @Override
    public final void initView(View contentView) {
        // The refresh layout is looked up inside getMainView(), so that view must already be
        // inflated and contain the id when this runs; otherwise ptr stays null and every callback
        // below fails.
        ptr = getMainView().findViewById(getRefreshLayoutId());
        ptr.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData();
            }
        });
        ptr.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getMore();
            }
        });
        // Called after both listeners are attached, so the subclass can change settings without
        // replacing them.
        initPtr(ptr);
    }

    /** you can rewrite this method to paging */
    protected void getData() {
        this.invokeGetDataDeliveryApi(HTTP_REQUEST_CODE_GET_DATA);
    }

    /** you can rewrite this method to paging */
    protected void getMore() {
        this.invokeGetMoreDeliveryApi(HTTP_REQUEST_CODE_GET_MORE);
    }

    protected final SmartRefreshLayout getRefreshLayout() {
        return ptr;
    }

    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {
        // Codes other than these two are not passed on here, so a subclass handling its own codes
        // must delegate these two to super.
        switch (requestCode) {
            case HTTP_REQUEST_CODE_GET_DATA:
                ptr.finishRefresh();
                // A fresh load clears any earlier "no more data" state, so load-more becomes
                // possible again.
                ptr.setLoadmoreFinished(false);
                setGetData(result);
                break;
            case HTTP_REQUEST_CODE_GET_MORE:
                ptr.finishLoadmore();
                setGetMore(result);
                break;
        }
    }

    @Override
    public void onSuccessException(int requestCode, Throwable t) {
        // A failed first load ends the refresh and shows the error view; a failed load-more only
        // ends its animation and keeps the current items.
        switch (requestCode) {
            case HTTP_REQUEST_CODE_GET_DATA:
                ViewUtil.toastBusy();
                ptr.finishRefresh();
                showErrorView();
                break;
            case HTTP_REQUEST_CODE_GET_MORE:
                ViewUtil.toastBusy();
                ptr.finishLoadmore();
                break;
            default:
                super.onSuccessException(requestCode, t);
        }
    }

    @Override
    public void onFailureResponse(int requestCode, int statusCode, Throwable t) {
        switch (requestCode) {
            case HTTP_REQUEST_CODE_GET_DATA:
                ViewUtil.toastOvertime();
                ptr.finishRefresh();
                showErrorView();
                break;
            case HTTP_REQUEST_CODE_GET_MORE:
                ViewUtil.toastOvertime();
                ptr.finishLoadmore();
                break;
            default:
                super.onFailureResponse(requestCode, statusCode, t);
        }
    }

    @Override
    public void onErrorResponse(int requestCode, ResultBase result) {
        switch (requestCode) {
            case HTTP_REQUEST_CODE_GET_DATA:
                // Messages are shown through the host activity, which getActivity supplies.
                ViewUtil.showErrorMsg(getActivity(), result);
                ptr.finishRefresh();
                showErrorView();
                break;
            case HTTP_REQUEST_CODE_GET_MORE:
                ViewUtil.showErrorMsg(getActivity(), result);
                ptr.finishLoadmore();
                break;
            default:
                super.onErrorResponse(requestCode, result);
        }
    }

    // 在initData()中调用getData()开始加载
    @Override
    public void initData() {
        if (isFirstLoading()) {
            showWaitDialog();
        }
        getData();
    }

    protected boolean isFirstLoading() {
        return true;
    }

    protected abstract int getRefreshLayoutId();

    protected abstract void initPtr(SmartRefreshLayout refreshLayout);

    /**
     * Must issue the request with the given requestCode so its response is routed back through the
     * switches above.
     */
    protected abstract void invokeGetDataDeliveryApi(int requestCode);

    protected abstract void invokeGetMoreDeliveryApi(int requestCode);

    /**
     * The result's data holds whatever class the subclass's handler parsed, or null if no class
     * was given.
     */
    protected abstract void setGetData(ResultBase result);

    protected abstract void setGetMore(ResultBase result);

    protected abstract void showNoMoreView();

    protected abstract void showEmptyView();

    protected abstract void showErrorView();

    protected abstract void showRefreshView();

}
