/*
 * Holds one bottom tab's setup: the fragment class it shows and the resource ids of its selected
 * icon, normal icon and title, all final and readable only inside this package.
 */
package cn.com.daltator.om.module.base;

import android.support.v4.app.Fragment;

/**
 * 底部Tab的配置：页面Fragment、选中图标、未选中图标、标题
 */
public class TabState {

    final Class<? extends Fragment> fragmentClass;
    final int selectedIconRes;
    final int normalIconRes;
    final int titleStrRes;

    public TabState(Class<? extends Fragment> fragmentClass, int selectedIconRes, int normalIconRes, int titleStrRes) {
        this.fragmentClass = fragmentClass;
        this.selectedIconRes = selectedIconRes;
        this.normalIconRes = normalIconRes;
        this.titleStrRes = titleStrRes;
    }
}
