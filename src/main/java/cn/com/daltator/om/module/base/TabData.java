/*
 * Describes one pager page that cannot be changed after it is built. The view-pager base classes
 * create its fragment from fragmentClass, with bundle as the arguments.
 */
package cn.com.daltator.om.module.base;

import android.os.Bundle;

/**
 * ViewPager中的一页：Fragment类、Tab标题、Fragment参数
 */
public class TabData {

    public final Class fragmentClass;
    public final String title;
    public final Bundle bundle;

    public TabData(Class fragmentClass, String title, Bundle bundle) {
        this.fragmentClass = fragmentClass;
        this.title = title;
        this.bundle = bundle;
    }
}
