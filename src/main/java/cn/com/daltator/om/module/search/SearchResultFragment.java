/*
 * Shows the search results as tabs in a view pager, one page per result category, built by
 * BaseViewPagerFragment from getTabData. The fragment subscribes to ChangeTabEvent so that other
 * code can switch the visible tab by position.
 */
package cn.com.daltator.om.module.search;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import butterknife.Bind;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.module.base.BaseViewPagerFragment;
import cn.com.daltator.om.module.base.TabData;
import cn.com.daltator.om.module.search.event.ChangeTabEvent;
import cn.com.daltator.om.module.search.result.ResultAllFragment;
import cn.com.daltator.om.module.search.result.ResultCourseFragment;
import cn.com.daltator.om.module.search.result.ResultCourseWareFragment;
import cn.com.daltator.om.module.search.result.ResultInfoFragment;
import cn.com.daltator.om.module.search.result.ResultPlayBackFragment;
import cn.com.daltator.om.module.search.result.ResultPlayFragment;
import cn.com.daltator.om.widget.EmptyView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchResultFragment extends BaseViewPagerFragment implements ViewPager.OnPageChangeListener {
    @Bind(R.id.layout_main)
    LinearLayout layoutMain;
    @Bind(R.id.view_empty)
    EmptyView viewEmpty;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_result;
    }

    @Override
    protected TabData[] getTabData() {
        // One empty Bundle instance is passed to all six tabs, so none of them gets arguments of
        // its own here.
        Bundle bundle = new Bundle();
        // The tabs are listed in this order: all, live, playback, courseware, course, info.
        TabData[] tabData = new TabData[]{
                new TabData(ResultAllFragment.class, getString(R.string.result_tab_all), bundle),
                new TabData(ResultPlayFragment.class, getString(R.string.result_tab_live), bundle),
                new TabData(ResultPlayBackFragment.class, getString(R.string.result_tab_return), bundle),
                new TabData(ResultCourseWareFragment.class, getString(R.string.result_tab_course_ware), bundle),
                new TabData(ResultCourseFragment.class, getString(R.string.result_tab_course), bundle),
                new TabData(ResultInfoFragment.class, getString(R.string.result_tab_info), bundle)};
        return tabData;
    }

    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {

    }

    @Override
    protected boolean isUseEventBus() {
        // Returns true; the ChangeTabEvent subscriber below relies on EventBus delivery.
        return true;
    }

    /**
     * The handler runs on the main thread because it changes the pager's visible tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChangeTabEvent event) {
        // The event's position is passed unchanged to changeTab.
        changeTab(event.position);
    }
}
