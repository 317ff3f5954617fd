/*
 * Base for live screens that pair a segment control with a ViewPager of fragments described by the
 * subclass's getTabData. initView finds both views by id, links them in both directions and
 * creates one fragment per TabData, passing its bundle as arguments. Tapping a segment moves the
 * pager; a settled page updates the segment and calls the pageChange hook, which subclasses
 * override.
 */
package cn.com.daltator.om.module.live;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.com.daltator.lib_widget.module.form.BmSegmentView;
import cn.com.daltator.om.R;
import cn.com.daltator.om.module.base.BaseFragmentActivity;
import cn.com.daltator.om.module.live.adapter.LiveFragmentAdapter;
import cn.com.daltator.om.utils.SoftHideKeyBoardUtil;
import cn.com.daltator.om.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLiveActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, BmSegmentView.CheckCallBack {

    private BmSegmentView segmentView;
    public ViewPager pager;

    /**
     * Changed only by setCurrentItem; swipes and segment taps leave it as it was.
     */
    private int checkedNumber = 0;

    @Override
    public void initView(View containerView) {
        segmentView = (BmSegmentView) findViewById(R.id.segment_view);
        pager = (ViewPager) findViewById(R.id.pager);

        segmentView.setCheckCallBack(this);
        pager.addOnPageChangeListener(this);
        // Keeps up to five pages on each side alive, so tab fragments keep their state while
        // switching.
        pager.setOffscreenPageLimit(5);

        int size = getTabData().length;
        // With no tabs no text list or adapter is set, and the pager stays empty.
        if (size > 0) {
            List<String> textList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                textList.add(getTabData()[i].title);
            }
            segmentView.setTextList(textList);

            List<Fragment> fragmentList = new ArrayList<>();
            for (TabData tabData : getTabData()) {
                Fragment fragment = Fragment.instantiate(this, tabData.fragmentClass.getName(),
                        tabData.bundle);
                fragmentList.add(fragment);
            }
            pager.setAdapter(new LiveFragmentAdapter(getSupportFragmentManager(), fragmentList));
        }
    }

    @Override
    public void initData() {
        //子类填充
    }

    protected void setCurrentItem(int position) {
        checkedNumber = position;
        pager.setCurrentItem(checkedNumber);
    }

    @Override
    public void checkListener(int position) {
        // The pager then reports onPageSelected, which updates the segment and calls pageChange.
        pager.setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //当前页面，及页面偏移值
    }

    @Override
    public void onPageSelected(int position) {
        //滚动(touch 滑动)结束后 被选中的页面

        segmentView.checkUIChange(position);
        pageChange(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    protected void pageChange(int position) {

    }

    protected abstract TabData[] getTabData();


    public static class TabData extends cn.com.daltator.om.module.base.TabData {

        public TabData(Class fragmentClass, String title, Bundle bundle) {
            super(fragmentClass, title, bundle);
        }
    }

    @Override
    protected void initStatusBar() {
        // 0xff000000 is opaque black.
        StatusBarUtil.immersive(this, 0xff000000, 0f);
        SoftHideKeyBoardUtil.assistActivity(this);
    }
}
