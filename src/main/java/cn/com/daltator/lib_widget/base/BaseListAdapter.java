/*
 * Keeps the rows in a list that getCount and getItem read directly, and leaves getView to
 * subclasses.
 */
package cn.com.daltator.lib_widget.base;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有数据列表，子类实现 getView
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> list = new ArrayList<>();

    /** 替换数据；为空时为空列表。刷新界面需再调用 notifyDataSetChanged */
    public void setList(List<T> list) {
        // The given list is kept by reference, not copied.
        this.list = list == null ? new ArrayList<T>() : list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes when rows move.
        return position;
    }
}
