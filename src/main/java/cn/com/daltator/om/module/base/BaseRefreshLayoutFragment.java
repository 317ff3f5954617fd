/*
 * Fragment version of the refresh screen: optional ViewStub sections (header, refresh header,
 * footer, above) are inflated only when a subclass returns a non-zero layout id, and views are
 * found under getMainView() rather than in an activity window. initPtr sets up the stub sections,
 * then default empty and error views, and last the refresh content view, which goes to the
 * abstract initRefreshViewEvent. Views are kept in fields for the visibility setters and the
 * empty/error getters, and each passes through an overridable init...Event hook. onRefresh reloads
 * by calling initData.
 */
package cn.com.daltator.om.module.base;

import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewStub;

import cn.com.daltator.lib.utils.LibViewUtil;
import cn.com.daltator.om.R;
import cn.com.daltator.om.widget.EmptyView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * PtrFragment,类似于SupportFragment
 */
public abstract class BaseRefreshLayoutFragment extends BaseRefreshFragment implements EmptyView.EmptyListener {

    private View headerView;
    private View refreshHeader;
    private View footerView;
    private View aboveView;
    private View refreshView;
    private View emptyView;
    private View errorView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refresh_recycler_view;
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.layout_refresh;
    }

    /**
     * Overrides must call super. Ordering the refresh view last means the empty and error views
     * already exist when initRefreshViewEvent runs.
     */
    @CallSuper
    @Override
    protected void initPtr(SmartRefreshLayout ptr) {
        initHeaderView();
        initRefreshHeaderView();
        initFooterView();
        initAboveView();
        // A default EmptyView is always installed here, replacing any empty view set earlier. A
        // custom one has to be set after initPtr.
        setEmptyView(null);
        setErrorView(null);
        initRefreshView();
    }

    /**
     * The lookup goes through getMainView(), so it can only find stubs in this fragment's own view
     * tree. A missing vs_header leaves headerView null.
     */
    private void initHeaderView() {
        if (getHeaderLayoutId() != 0) {
            int resId = getHeaderLayoutId();
            View viewStub = getMainView().findViewById(R.id.vs_header);
            if (viewStub != null) {
                ViewStub vs = ((ViewStub) viewStub);
                vs.setLayoutResource(resId);
                // ViewStub.inflate removes the stub from its parent, puts the new view in its
                // place, and can succeed only once per stub.
                headerView = vs.inflate();
                initHeaderViewEvent(headerView);
            }
        }
    }

    private void initRefreshHeaderView() {
        if (getRefreshHeaderLayoutId() != 0) {
            int resId = getRefreshHeaderLayoutId();
            View viewStub = getMainView().findViewById(R.id.vs_refresh_header);
            if (viewStub != null) {
                ViewStub vs = ((ViewStub) viewStub);
                vs.setLayoutResource(resId);
                refreshHeader = vs.inflate();
                initRefreshHeaderViewEvent(refreshHeader);
            }
        }
    }

    private void initRefreshView() {
        // If view_refresh is missing, refreshView stays null and initRefreshViewEvent is skipped.
        refreshView = getMainView().findViewById(R.id.view_refresh);
        if (refreshView != null) {
            initRefreshViewEvent(refreshView);
        }
    }

    abstract protected void initRefreshViewEvent(View view);

    /**
     * The default EmptyView is built with getActivity() as its Context, so the fragment must be
     * attached when this runs. A non-null argument is stored as given.
     */
    protected void setEmptyView(@Nullable View view) {
        if (view == null) {
            view = new EmptyView(getActivity());
            ((EmptyView) view).setMode(4);
        }
        emptyView = view;
        initEmptyViewEvent(emptyView);
    }

    /**
     * Works like setEmptyView, but the default view uses mode 2 and initErrorViewEvent then hooks
     * up its listener.
     */
    protected void setErrorView(@Nullable View view) {
        if (view == null) {
            view = new EmptyView(getActivity());
            ((EmptyView) view).setMode(2);
        }
        errorView = view;
        initErrorViewEvent(errorView);
    }

    private void initFooterView() {
        if (getFooterLayoutId() != 0) {
            int resId = getFooterLayoutId();
            View viewStub = getMainView().findViewById(R.id.vs_footer);
            if (viewStub != null) {
                ViewStub vs = ((ViewStub) viewStub);
                vs.setLayoutResource(resId);
                footerView = vs.inflate();
                initFooterViewEvent(footerView);
            }
        }
    }

    private void initAboveView() {
        if (getAboveLayoutId() != 0) {
            int resId = getAboveLayoutId();
            View viewStub = getMainView().findViewById(R.id.vs_above);
            if (viewStub != null) {
                ViewStub vs = ((ViewStub) viewStub);
                vs.setLayoutResource(resId);
                aboveView = vs.inflate();
                initAboveViewEvent(aboveView);
            }
        }
    }

    protected void initHeaderViewEvent(View headerView) {
    }

    protected void initRefreshHeaderViewEvent(View refreshHeader) {
    }

    protected void initEmptyViewEvent(View emptyView) {
    }

    @Override
    public void onRefresh() {
        initData();
    }

    /**
     * Only EmptyView instances get this fragment as their listener. Another view type needs this
     * hook overridden.
     */
    protected void initErrorViewEvent(View errorView) {
        if (errorView instanceof EmptyView) {
            ((EmptyView) errorView).setEmptyListener(this);
        }
    }

    protected void initFooterViewEvent(View footerView) {
    }

    protected void initAboveViewEvent(View aboveView) {
    }

    /**
     * These act on the stored field, which is null for any section whose layout id was zero or
     * whose stub was not found.
     */
    protected final void setHeadViewVisibility(int visibility) {
        LibViewUtil.setViewVisibility(headerView, visibility);
    }

    protected final void setRefreshHeadViewVisibility(int visibility) {
        LibViewUtil.setViewVisibility(refreshHeader, visibility);
    }

    protected final void setFooterViewVisibility(int visibility) {
        LibViewUtil.setViewVisibility(footerView, visibility);
    }

    protected final void setAboveViewVisibility(int visibility) {
        LibViewUtil.setViewVisibility(aboveView, visibility);
    }

    /**
     * Non-null after initPtr, which installs defaults for both the empty view and the error view.
     */
    protected View getEmptyView() {
        return emptyView;
    }

    protected View getErrorView() {
        return errorView;
    }

    /**
     * Return a layout resource to fill vs_header. initHeaderView reads it twice, so it should be
     * stable.
     */
    protected int getHeaderLayoutId() {
        return 0;
    }

    /**
     *
     * @return 0 表示使用设置的默认的headerView 非0表示xml创建的refreshHeaderView
     */
    protected int getRefreshHeaderLayoutId() {
        return 0;
    }

    protected int getFooterLayoutId() {
        return 0;
    }

    protected int getAboveLayoutId() {
        return 0;
    }
}
