/*
 * Base for list-row holders. getView must run once before refresh, because it records the Context,
 * inflates the getResId layout into view and then lets the subclass look up its child views
 * through findView.
 */
package cn.com.daltator.om.module.live.nim.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 列表项 ViewHolder 基类：getView 加载 getResId 布局并调用 inflate，refresh 绑定数据。
 */
public abstract class TViewHolder {

    protected Context context;

    protected View view;

    protected int position;

    protected abstract int getResId();

    protected abstract void inflate();

    public abstract void refresh(Object item);

    public View getView(LayoutInflater inflater) {
        context = inflater.getContext();
        // No parent is passed, so the layout root's own LayoutParams are dropped and the list
        // assigns defaults.
        view = inflater.inflate(getResId(), null);
        inflate();
        return view;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        // Unchecked cast: the caller's expected type decides T, so a wrong type only fails with
        // ClassCastException where the result is used.
        return (T) view.findViewById(resId);
    }
}
