package cn.com.daltator.om.module.base;

import android.os.Bundle;

/**
 * ViewPager中的一页：Fragment类、Tab标题、Fragment参数
 */
public class TabData {

    public final Class aClass;
    public final String string;
    public final Bundle bundle;

    public TabData(Class aClass, String title, Bundle bundle) {
        this.aClass = aClass;
        this.string = title;
        this.bundle = bundle;
    }
}
