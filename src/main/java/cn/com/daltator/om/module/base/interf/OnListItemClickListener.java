/*
 * Click callback for a list item, passing a tag, the item view and its position.
 */
package cn.com.daltator.om.module.base.interf;

import android.view.View;

public interface OnListItemClickListener {
    void onItemClick(Object tag, View listItem, int position);
}
