/*
 * Lets a list adapter ask per position for a row's view-holder class and whether the row is
 * enabled, and ask for the number of view types.
 */
package cn.com.daltator.om.module.live.nim.ui;

import cn.com.daltator.om.module.live.nim.viewholder.TViewHolder;

/**
 * ListView 基本支持类
 */
public interface TAdapterDelegate {
    Class<? extends TViewHolder> viewHolderAtPosition(int position);

    boolean enabled(int position);

    int getViewTypeCount();
}
