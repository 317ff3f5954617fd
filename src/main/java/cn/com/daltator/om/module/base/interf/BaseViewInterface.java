package cn.com.daltator.om.module.base.interf;

import android.view.View;

/**
 * description：View公共接口
 */
public interface BaseViewInterface {

    /**
     * 初始化View
     *
     * @param view
     */
    void initView(final View view);

    /**
     * 初始化数据
     */
    void initData();
}
