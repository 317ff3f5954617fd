/*
 * Builds a swipeable pager from the subclass's getTabData() during view setup, creating every page
 * fragment up front and giving their titles to the segment control. The segment control and the
 * pager keep each other in step: tapping a segment moves the pager through checkListener, and a
 * completed page change marks the segment through onPageSelected. setCurrentItem moves both at
 * once.
 */
package cn.com.daltator.om.module.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.com.daltator.lib_widget.module.form.BmSegmentView;
import cn.com.daltator.om.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带分段Tab的ViewPager界面：每个 {@link TabData} 一页，Tab与页面双向联动。
 * 子类布局需包含 segment_view（BmSegmentView）和 pager（ViewPager），默认布局为 layout_viewpager。
 */
public abstract class BaseViewPagerActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,
        BmSegmentView.CheckCallBack {

    private BmSegmentView segmentView;
    private ViewPager pager;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_viewpager;
    }

    @Override
    public void initView(View contentView) {
        segmentView = (BmSegmentView) findViewById(R.id.segment_view);
        pager = (ViewPager) findViewById(R.id.pager);
        segmentView.setCheckCallBack(this);
        pager.addOnPageChangeListener(this);

        TabData[] tabData = getTabData();
        // Without tab data no adapter is set, and the pager stays empty.
        if (tabData.length > 0) {
            List<String> titles = new ArrayList<>();
            List<Fragment> fragments = new ArrayList<>();
            for (TabData data : tabData) {
                titles.add(data.title);
                // Fragments are created in tab order with each TabData bundle as their arguments,
                // so page i matches title i.
                fragments.add(Fragment.instantiate(this, data.fragmentClass.getName(),
                        data.bundle));
            }
            segmentView.setTextList(titles);
            // 所有页面都保留，切换时不销毁
            pager.setOffscreenPageLimit(tabData.length - 1);
            // The adapter hands back these prebuilt instances. FragmentPagerAdapter stores them
            // under tags derived from the pager id and position, and after a restore it reuses the
            // fragments the manager already holds instead of calling getItem.
            pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments));
        }
    }

    @Override
    public void initData() {
    }

    /**
     * 切换到第 position 页
     */
    protected void setCurrentItem(int position) {
        // The segment is also updated directly, because moving to the page that is already current
        // reports no page change.
        pager.setCurrentItem(position);
        segmentView.checkUIChange(position);
    }

    protected ViewPager getViewPager() {
        return pager;
    }

    @Override
    public void checkListener(int position) {
        // The segment already shows the tap, so only the pager is moved; its onPageSelected then
        // marks the same segment again.
        pager.setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the segment in step when the user swipes.
        segmentView.checkUIChange(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 页面配置，按顺序显示
     */
    protected abstract TabData[] getTabData();

    /**
     * Package-private so that BaseViewPagerFragment can reuse it. It serves a fixed list of
     * prebuilt fragments, and the list size is the page count.
     */
    static class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments;

        TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
