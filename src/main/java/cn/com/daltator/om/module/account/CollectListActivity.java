/*
 * Collection screen made of three fragment tabs, which BaseViewPagerActivity builds from the
 * TabData array returned by getTabData. The activity listens to its own action bar: the left
 * button closes the screen and the right button does nothing. It issues no requests of its own
 * here, so onSuccessResponse is left empty.
 */
package cn.com.daltator.om.module.account;

import android.os.Bundle;
import android.view.View;

import bluemoon.com.lib_x5.interfaces.IActionBarListener;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.module.account.fragment.CollectCourseFragment;
import cn.com.daltator.om.module.account.fragment.CollectInfoFragment;
import cn.com.daltator.om.module.account.fragment.CollectPlayBackFragment;
import cn.com.daltator.om.module.base.BaseViewPagerActivity;
import cn.com.daltator.om.module.base.TabData;
import cn.com.daltator.om.widget.actionbar.CommonActionBar;

public class CollectListActivity extends BaseViewPagerActivity implements IActionBarListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collect_list;
    }

    @Override
    public void initView(View contentView) {
        // Runs the base pager setup first, then configures the action bar found in this layout by
        // id.
        super.initView(contentView);
        CommonActionBar titleBar = (CommonActionBar) findViewById(R.id.action_bar);
        titleBar.fixTop();
        titleBar.getTitleView().setText(R.string.account_collect_space);
        // Registers this activity so that onBtnLeft and onBtnRight below receive the bar's button
        // taps.
        titleBar.setListener(this);
    }

    @Override
    protected TabData[] getTabData() {
        TabData[] tabData = new TabData[3];
        // The same empty Bundle instance is passed to all three tabs, so no tab gets arguments of
        // its own.
        Bundle bundle = new Bundle();
        tabData[0] = new TabData(CollectPlayBackFragment.class, getString(R.string.result_tab_return), bundle);
        tabData[1] = new TabData(CollectCourseFragment.class, getString(R.string.result_tab_course_ware), bundle);
        tabData[2] = new TabData(CollectInfoFragment.class, getString(R.string.result_tab_info), bundle);
        return tabData;
    }

    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) { }

    @Override
    public void onBtnLeft(View v) {
        finish();
    }

    @Override
    public void onBtnRight(View v) { }
}
