/*
 * Backs a ListView with a list of T: a row view is inflated from the subclass's layout only when
 * no recycled one is offered, then recorded as the current row so subclass code can look up its
 * children by id, and handed to setView for filling. When a listener was given, a click on the row
 * reports that row's item, view and position.
 */
package cn.com.daltator.om.module.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.com.daltator.om.module.base.interf.OnListItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView 的基础适配器：每行由 getLayoutId() 的布局生成（可复用），由子类在 setView 中填充。
 * 有监听时，点击一行回调 onItemClick(该行数据, 行View, 位置)。
 *
 * @param <T> 数据类型
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> list = new ArrayList<>();
    protected OnListItemClickListener listener;
    protected LayoutInflater inflater;
    /** 当前正在填充的行 */
    private View currentView;

    public BaseListAdapter(Context context, OnListItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    public void setList(List<T> list) {
        // A null list is stored as an empty one, so getCount and getItem never touch null; nothing
        // here notifies the ListView, so a caller still needs notifyDataSetChanged to redraw.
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(getLayoutId(), parent, false);
        }
        // getViewById searches this field, so its lookups refer to this row only while its setView
        // call runs.
        currentView = convertView;
        if (listener != null) {
            final View row = convertView;
            // The click listener is set anew on every bind, so a recycled row always reports the
            // position it was last bound to rather than the one it was created for.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(getItem(position), row, position);
                }
            });
        }
        // 没有记录列表滚动状态，填充时按未滚动处理
        setView(position, convertView, parent, false);
        return convertView;
    }

    /**
     * 在当前正在填充的行中查找控件
     */
    protected View getViewById(int id) {
        return currentView.findViewById(id);
    }

    /**
     * 行布局
     */
    protected abstract int getLayoutId();

    /**
     * 填充第 position 行
     *
     * @param isScroll 列表是否正在滚动
     */
    protected abstract void setView(int position, View view, ViewGroup viewGroup, boolean isScroll);
}
