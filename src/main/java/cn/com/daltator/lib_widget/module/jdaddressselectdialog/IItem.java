package cn.com.daltator.lib_widget.module.jdaddressselectdialog;

/**
 * 地址选择中的一项（省、市、区……）
 */
public interface IItem {

    /** 列表和标签上显示的名称 */
    String getDisplayName();
}
