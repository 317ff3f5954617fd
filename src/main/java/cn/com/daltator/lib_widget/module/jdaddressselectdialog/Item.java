/*
 * Pairs one level's choices with the position picked among them; a new level starts with nothing
 * picked.
 */
package cn.com.daltator.lib_widget.module.jdaddressselectdialog;

import java.util.List;

/**
 * 一级的可选列表和其中选中的位置
 */
public class Item {
    /** 本级可选项 */
    public List<IItem> list;
    /** 选中的位置，-1 为还未选择 */
    public int selectedIndex = -1;

    public Item(List<IItem> list) {
        this.list = list;
    }
}
