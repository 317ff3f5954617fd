/*
 * Shows the home tab as a web page whose URL is found at runtime. With no module code known,
 * initData fetches the module list. onSuccessResponse takes the first module's code and calls
 * initData again, which builds the detail URL and lets the base class load it. An error,
 * exception, failure or empty list shows an empty view above the web content, and its refresh
 * restarts initData. A login event clears the code so the list is fetched again. A back event for
 * index 0 shows an exit dialog when onBackPressed returns false.
 */
package cn.com.daltator.om.module.home;

import android.text.TextUtils;
import android.view.View;

import bluemoon.com.lib_x5.widget.WebViewActionBar;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.module.ModuleInfoList;
import cn.com.daltator.om.event.BackEvent;
import cn.com.daltator.om.event.LoginEvent;
import cn.com.daltator.om.module.base.BaseTabWebViewFragment;
import cn.com.daltator.om.utils.DialogUtil;
import cn.com.daltator.om.utils.StatusBarUtil;
import cn.com.daltator.om.utils.ViewUtil;
import cn.com.daltator.om.widget.EmptyView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */

public class HomeWebFragment extends BaseTabWebViewFragment {

    @Override
    public String getHomeUrl() {
        // There is no fixed home URL; url is assigned in initData once a module code is known.
        return null;
    }

    @Override
    public String getHomeTitle() {
        return getString(R.string.tab_home);
    }

    @Override
    protected int getAboveLayoutId() {
        return R.layout.layout_empty;
    }

    @Override
    protected void initAboveViewEvent(View root) {
        super.initAboveViewEvent(root);
        // The overlay starts hidden and is shown only after a failure or an empty list.
        setEmptyView(false);
        if (root instanceof EmptyView) {
            StatusBarUtil.setPaddingSmart(aty, root);
            ((EmptyView) root).setMode(2);
            ((EmptyView) root).setEmptyListener(new EmptyView.EmptyListener() {
                @Override
                public void onRefresh() {
                    // Refresh reruns initData, which fetches the list again while moduleCode is
                    // still empty.
                    initData();
                }
            });
        }
    }

    @Override
    public void setActionBar(WebViewActionBar aftActionBar) {
        super.setActionBar(aftActionBar);
        aftActionBar.getImgRightView().setImageResource(R.mipmap.icon_navsearch);
        aftActionBar.getImgRightView().setVisibility(View.VISIBLE);
    }

    /**
     * Code of the module whose detail page is loaded; null means the list must be fetched first.
     */
    private String moduleCode;

    @Override
    protected void initData() {
        if (TextUtils.isEmpty(moduleCode)) {
            showWaitDialog();
            // The response is parsed as ModuleInfoList and comes back with request code 0.
            OMApi.getModuleList(getNewHandler(0, ModuleInfoList.class));
        } else {
            url = OMApi.getModuleDetailUrl(moduleCode);
            super.initData();
        }
    }

    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase resultBase) {
        super.onSuccessResponse(requestCode, jsonString, resultBase);
        // The cast assumes that this success response carries a ModuleInfoList.
        ModuleInfoList moduleInfoList = (ModuleInfoList) resultBase.data;
        if (moduleInfoList.moduleInfoList.size() > 0) {
            setEmptyView(false);
            // Only the first module is used; with three modules, index 0 decides the page.
            moduleCode = moduleInfoList.moduleInfoList.get(0).moduleCode;
            // moduleCode is now set, so this call takes the branch that loads the detail URL.
            initData();
        } else {
            setEmptyView(true);
        }
    }

    @Override
    public void onErrorResponse(int requestCode, ResultBase resultBase) {
        super.onErrorResponse(requestCode, resultBase);
        setEmptyView(true);
    }

    @Override
    public void onSuccessException(int requestCode, Throwable t) {
        super.onSuccessException(requestCode, t);
        setEmptyView(true);
    }

    @Override
    public void onFailureResponse(int requestCode, int statusCode, Throwable t) {
        super.onFailureResponse(requestCode, statusCode, t);
        setEmptyView(true);
    }

    private void setEmptyView(boolean show) {
        ViewUtil.setViewVisibility(getAboveView(), show ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BackEvent event) {
        if (event.index == 0) {
            // When onBackPressed returns false, the exit dialog is shown instead.
            if (!onBackPressed()) {
                DialogUtil.getExitDialog(aty).show();
            }
        }
    }

    @Override
    public void onMessageEvent(LoginEvent event) {
        // The code is cleared before super runs, so the next initData fetches the module list
        // again.
        moduleCode = null;
        super.onMessageEvent(event);
    }
}
