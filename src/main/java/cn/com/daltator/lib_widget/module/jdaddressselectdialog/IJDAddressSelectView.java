package cn.com.daltator.lib_widget.module.jdaddressselectdialog;

import java.util.List;

/**
 * JDAddressSelectView 的回调。点选后需要下一级数据时，实现方调用 addChoose 或 addSelected 回填
 */
public interface IJDAddressSelectView {

    /** 重新选择已有标签那一级的 item，回填用 addSelected */
    void onClickSelectedItem(int listPos, IItem item);

    /** 在待选择的那一级选了 item，回填用 addChoose */
    void onClickChooseItem(int listPos, IItem item);

    /** 选择完成，selected 为每一级选中的项 */
    void onSelectedFinish(List<IItem> selected);

    /** 取消选择 */
    void onCancelClick();
}
