/*
 * Web page fragment for a bottom tab: it hides the title bar's left icon and opens the search
 * screen from the right button.
 */
package cn.com.daltator.om.module.base;

import android.view.View;

import bluemoon.com.lib_x5.widget.WebViewActionBar;

import cn.com.daltator.om.common.WebViewFragment;
import cn.com.daltator.om.module.search.SearchActivity;

/**
 * 主界面底部Tab中的网页：标题栏没有返回按钮（网页后退由返回键处理），右边按钮打开搜索。
 */
public abstract class BaseTabWebViewFragment extends WebViewFragment {

    @Override
    public void setActionBar(WebViewActionBar titleBar) {
        super.setActionBar(titleBar);
        // Runs after the base setup, so it overrides whatever visibility that setup gave the icon.
        titleBar.getImgLeftView().setVisibility(View.GONE);
    }

    @Override
    public void onActionBarBtnRightClick() {
        SearchActivity.actStart(aty);
    }
}
