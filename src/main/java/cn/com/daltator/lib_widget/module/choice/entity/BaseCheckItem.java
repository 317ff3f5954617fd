package cn.com.daltator.lib_widget.module.choice.entity;

/**
 * 可选项基类
 */
public class BaseCheckItem {
    /** 状态：-1 不可选，0 未选，1 已选 */
    public int type;

    public BaseCheckItem(int type) {
        this.type = type;
    }
}
