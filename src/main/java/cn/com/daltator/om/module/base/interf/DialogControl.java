package cn.com.daltator.om.module.base.interf;

import cn.com.daltator.om.widget.WaitingDialog;

/**
 * Dialog的操作接口定义
 */
public interface DialogControl {
    /**
     * 显示等待条
     */
    WaitingDialog showWaitDialog();

    /**
     * 显示等待条
     */
    WaitingDialog showWaitDialog(int resid, int type);

    /**
     * 显示等待条
     */
    WaitingDialog showWaitDialog(String text, int type);

    /**
     * 隐藏等待条
     */
    void hideWaitDialog();
}
