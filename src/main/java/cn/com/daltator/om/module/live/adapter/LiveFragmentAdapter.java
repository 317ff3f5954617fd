package cn.com.daltator.om.module.live.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 直播/回放页的标签页适配器：getItem 返回列表中与页面显示的同一个 Fragment 实例。
 */
public class LiveFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> list;

    public LiveFragmentAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }
}
