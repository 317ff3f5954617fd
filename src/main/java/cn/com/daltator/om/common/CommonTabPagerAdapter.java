package cn.com.daltator.om.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * A pager adapter for a fixed number of tabs: the pages come from a TabPagerListener, the page
 * titles from the given list.
 */
public class CommonTabPagerAdapter extends FragmentPagerAdapter {

    private int count;
    private List<String> titles;
    private TabPagerListener listener;

    public CommonTabPagerAdapter(FragmentManager fm, int count, List<String> titles) {
        super(fm);
        this.count = count;
        this.titles = titles;
    }

    public void setListener(TabPagerListener listener) {
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        return listener.getFragment(position);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Supplies the fragment of each tab.
     */
    public interface TabPagerListener {
        Fragment getFragment(int position);
    }
}
