/*
 * Builds a refresh screen from a fixed layout whose header, refresh-header, footer and above
 * sections are ViewStubs, inflated only when a subclass returns a non-zero layout id from the
 * matching getter. initPtr runs setup in a fixed order: the four stub sections, then default empty
 * and error views, and last the refresh content view, which goes to the abstract
 * initRefreshViewEvent. Each view is kept in a field so the visibility setters and the empty/error
 * getters can reach it later, and each passes through an overridable init...Event hook. onRefresh
 * reloads by calling initData.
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
 * PtrActivity,类似于ActionBarActivity
 */
public abstract class BaseRefreshLayoutActivity extends BaseRefreshActivity implements EmptyView.EmptyListener {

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
     * Overrides must call super. The refresh view is set up last, so by then the stub sections and
     * the empty and error views already exist for initRefreshViewEvent to use.
     */
    @CallSuper
    @Override
    protected void initPtr(SmartRefreshLayout ptr) {
        initHeaderView();
        initRefreshHeaderView();
        initFooterView();
        initAboveView();
        // A default EmptyView is always installed here, so an empty view set before this point is
        // replaced. Call setEmptyView after initPtr to use a custom one.
        setEmptyView(null);
        setErrorView(null);
        initRefreshView();
    }

    /**
     * A zero id means no header. If the layout lacks vs_header, headerView stays null and
     * initHeaderViewEvent is not called.
     */
    private void initHeaderView() {
        if (getHeaderLayoutId() != 0) {
            int resId = getHeaderLayoutId();
            View viewStub = findViewById(R.id.vs_header);
            if (viewStub != null) {
                ViewStub vs = ((ViewStub) viewStub);
                vs.setLayoutResource(resId);
                // ViewStub.inflate swaps the stub out of its parent for the new view and works
                // only once per stub.
                headerView = vs.inflate();
                initHeaderViewEvent(headerView);
            }
        }
    }

    private void initRefreshHeaderView() {
        if (getRefreshHeaderLayoutId() != 0) {
            int resId = getRefreshHeaderLayoutId();
            View viewStub = findViewById(R.id.vs_refresh_header);
            if (viewStub != null) {
                ViewStub vs = ((ViewStub) viewStub);
                vs.setLayoutResource(resId);
                refreshHeader = vs.inflate();
                initRefreshHeaderViewEvent(refreshHeader);
            }
        }
    }

    private void initRefreshView() {
        // If the layout has no view_refresh, refreshView stays null and initRefreshViewEvent is
        // never called.
        refreshView = findViewById(R.id.view_refresh);
        if (refreshView != null) {
            initRefreshViewEvent(refreshView);
        }
    }

    abstract protected void initRefreshViewEvent(View view);

    /**
     * A null argument gets a default EmptyView in mode 4. Any other view is stored as given and
     * passed to initEmptyViewEvent.
     */
    protected void setEmptyView(@Nullable View view) {
        if (view == null) {
            view = new EmptyView(this);
            ((EmptyView) view).setMode(4);
        }
        emptyView = view;
        initEmptyViewEvent(emptyView);
    }

    /**
     * Works like setEmptyView, but the default EmptyView uses mode 2 and initErrorViewEvent then
     * hooks up its listener.
     */
    protected void setErrorView(@Nullable View view) {
        if (view == null) {
            view = new EmptyView(this);
            ((EmptyView) view).setMode(2);
        }
        errorView = view;
        initErrorViewEvent(errorView);
    }

    private void initFooterView() {
        if (getFooterLayoutId() != 0) {
            int resId = getFooterLayoutId();
            View viewStub = findViewById(R.id.vs_footer);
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
            View viewStub = findViewById(R.id.vs_above);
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
     * Only an EmptyView gets this class as its listener. A custom error view of another type needs
     * this hook overridden to react.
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
     * These act on whatever the field holds. A section whose layout id was zero, or whose stub was
     * missing, leaves a null field here.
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
     * Non-null once initPtr has run, since it installs default empty and error views.
     */
    protected View getEmptyView() {
        return emptyView;
    }

    protected View getErrorView() {
        return errorView;
    }

    /**
     * Override to return a layout resource for vs_header. initHeaderView reads it twice, so it
     * should return the same value each time.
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
