/*
 * Feeds a ViewPager from a list of already-built ItemListView pages, one per address level. Each
 * page's key object is the view itself, so isViewFromObject is an identity check. setList swaps in
 * the whole list, with null turned into an empty one, and the pager must then be told the data
 * changed. getItemPosition lets pages missing from the new list be dropped while the rest move to
 * their new index.
 */
package cn.com.daltator.lib_widget.module.jdaddressselectdialog;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择的分页：每页是一级的 ItemListView
 */
public class ItemListViewPagerAdapter extends PagerAdapter {

    private List<ItemListView> list = new ArrayList<>();

    public void setList(List<ItemListView> list) {
        this.list = list == null ? new ArrayList<ItemListView>() : list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ItemListView view = list.get(position);
        // A page view can only have one parent.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /** 页面列表会增减，刷新时让 ViewPager 重新取所有页 */
    @Override
    public int getItemPosition(Object object) {
        int index = list.indexOf(object);
        // A page still in the list reports its current index, so it can move; a removed page
        // reports POSITION_NONE, so the ViewPager destroys it.
        return index < 0 ? POSITION_NONE : index;
    }
}
