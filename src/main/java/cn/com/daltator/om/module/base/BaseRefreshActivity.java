/*
 * Activity base that adds pull-to-refresh and load-more, using SmartRefreshLayout, on top of
 * BaseFragmentActivity. initView connects pull to getData and load-more to getMore, each of which
 * asks the subclass to start a request tagged with a fixed code. The response callbacks switch on
 * those two codes to end the matching animation and pass the result to setGetData or setGetMore,
 * or show the error view; any other code goes to the base class. initData shows the wait dialog
 * and starts the first load.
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
 * 有刷新组件的BaseActivity，如果不需要刷新功能不要继承它
 */
public abstract class BaseRefreshActivity extends BaseFragmentActivity {

    /**
     * Subclass requests must use these exact codes with getNewHandler so the switches below
     * recognise them; other requests must use different codes, or they will be treated as refresh
     * or load-more.
     */
    protected static final int HTTP_REQUEST_CODE_GET_MORE = 0x1000;
    protected static final int HTTP_REQUEST_CODE_GET_DATA = 0x1001;

    private SmartRefreshLayout ptr;

    /**
     * Runs from BaseFragmentActivity.onCreate only when getLayoutId is non-zero. The refresh
     * layout is looked up on the activity, so its id must exist in the inflated content; otherwise
     * ptr stays null and the callbacks below fail.
     */
    @Override
    public final void initView(View contentView) {
        ptr = findViewById(getRefreshLayoutId());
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
        // Called after both listeners are attached, so the subclass can adjust the layout without
        // losing them.
        initPtr(ptr);
    }

    /** you can rewrite this method to paging */
    protected void getData() {
        this.invokeGetDataDeliveryApi(HTTP_REQUEST_CODE_GET_DATA);
    }

    /**
     * Private, so load-more paging can change only through invokeGetMoreDeliveryApi, not by
     * overriding this method.
     */
    private void getMore() {
        this.invokeGetMoreDeliveryApi(HTTP_REQUEST_CODE_GET_MORE);
    }

    protected final SmartRefreshLayout getRefreshLayout() {
        return ptr;
    }

    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {
        // BaseFragmentActivity does not implement onSuccessResponse, so codes other than these two
        // are dropped here; a subclass that handles its own codes should still pass these two to
        // super.
        switch (requestCode) {
            case HTTP_REQUEST_CODE_GET_DATA:
                ptr.finishRefresh();
                // A fresh load clears any earlier "no more data" state, so load-more works again
                // after a refresh.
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
        // A failed first load also shows the error view, while a failed load-more only ends its
        // animation and keeps the items already shown.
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
                ViewUtil.showErrorMsg(this, result);
                ptr.finishRefresh();
                showErrorView();
                break;
            case HTTP_REQUEST_CODE_GET_MORE:
                ViewUtil.showErrorMsg(this, result);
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
     * Must start the request with a handler from getNewHandler that carries the given requestCode,
     * so its response comes back through the switches above.
     */
    protected abstract void invokeGetDataDeliveryApi(int requestCode);

    protected abstract void invokeGetMoreDeliveryApi(int requestCode);

    /**
     * The result comes from the handler with data already parsed into the class passed to
     * getNewHandler, or null if no class was passed.
     */
    protected abstract void setGetData(ResultBase result);

    protected abstract void setGetMore(ResultBase result);

    protected abstract void showEmptyView();

    protected abstract void showErrorView();

    protected abstract void showRefreshView();

}
