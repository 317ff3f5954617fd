package cn.com.daltator.lib_widget.module.choice.interf;

import android.view.View;

/**
 * 单选/多选列表的回调，view 为发生变化的列表控件
 */
public interface CheckListener {

    /** 点击了不可选的项 */
    void onClickDisable(View view, int pos);

    /** 选中了 pos 项 */
    void onSelected(View view, int pos);

    /** 取消选中 pos 项（多选） */
    void onCancel(View view, int pos);

    /**
     * 选择状态刷新后回调
     *
     * @param type    -1 没有可选项，1 全部已选（不计不可选项），0 其他
     * @param select  已选数量
     * @param normal  未选数量
     * @param disable 不可选数量
     */
    void onRefresh(View view, int type, int select, int normal, int disable);
}
