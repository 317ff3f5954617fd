/*
 * Base activity for a bottom tab bar whose tabs come from the subclass's getTabs(). Each tab's
 * fragment is created on the tab's first selection, under the tag "tab:" plus its class name, and
 * after that it is only shown or hidden. tabs, tabViews and currentIndex are kept in step:
 * initTabs rebuilds all three and then selects a tab, and every selection goes through
 * setCurrentTab, which also repaints each tab button. Login and token-expiry events rebuild the
 * bar only when the list of fragment classes has changed, and fragments whose class remains keep
 * their state. Back presses and activity results go to the current tab when it is a web page tab.
 */
package cn.com.daltator.om.module.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.event.BackEvent;
import cn.com.daltator.om.event.LoginEvent;
import cn.com.daltator.om.event.TokenExpireEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 底部Tab主界面：每个 {@link TabState} 一个Tab，点击切换对应的Fragment（显示/隐藏，页面状态保留）。
 * 启动参数 "index" 为默认选中的Tab。
 * 登录状态变化（登录、退出或登录失效）时按 {@link #getTabs()} 重建Tab，界面本身不关闭。
 * 返回键在网页Tab上先交给网页（{@link BackEvent}，index 为当前Tab）。
 */
public abstract class BaseTabActivity extends BaseFragmentActivity {

    private static final String EXTRA_INDEX = "index";
    /**
     * Tags are built from the fragment class, so one class can hold only one tab, and its fragment
     * can be found again after a rebuild.
     */
    private static final String TAG_PREFIX = "tab:";

    private LinearLayout tabLayout;
    private final List<TabState> tabs = new ArrayList<>();
    private final List<View> tabViews = new ArrayList<>();
    /**
     * -1 means no tab is selected. It stays -1 if the tab list is empty.
     */
    private int currentIndex = -1;
    /** 各Tab页面的未读数 */
    private final Map<Class, Integer> amounts = new HashMap<>();

    public static void actionStart(Context context, Class<? extends BaseTabActivity> clazz) {
        // Opens on the first tab.
        actionStart(context, clazz, 0);
    }

    public static void actionStart(Context context, Class<? extends BaseTabActivity> clazz, int index) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra(EXTRA_INDEX, index);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab;
    }

    @Override
    public void initView(View contentView) {
        tabLayout = (LinearLayout) findViewById(R.id.tab_layout);
        // If the intent has no index extra, tab 0 is opened.
        initTabs(getIntent().getIntExtra(EXTRA_INDEX, 0));
    }

    @Override
    public void initData() {
    }

    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current for this reused instance. The tab changes only when
        // the new intent carries an index.
        setIntent(intent);
        if (intent.hasExtra(EXTRA_INDEX)) {
            setCurrentTab(intent.getIntExtra(EXTRA_INDEX, 0));
        }
    }

    /**
     * Tab配置，按顺序显示
     */
    protected abstract ArrayList<TabState> getTabs();

    /**
     * 按 getTabs() 建立Tab；仍在的页面保留原来的Fragment，不在的移除
     *
     * @param index 选中的Tab
     */
    private void initTabs(int index) {
        // Fragments whose class is no longer in the list are removed first, in their own
        // transaction. Fragments whose class stays keep their state and are found again by tag.
        List<TabState> newTabs = getTabs();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (TabState old : tabs) {
            if (!containsClass(newTabs, old.fragmentClass)) {
                Fragment fragment = fm.findFragmentByTag(getTag(old));
                if (fragment != null) {
                    ft.remove(fragment);
                }
            }
        }
        // commitAllowingStateLoss lets a rebuild triggered by an event run even after the state
        // has been saved, but then the change is not kept in that saved state.
        ft.commitAllowingStateLoss();

        tabs.clear();
        tabs.addAll(newTabs);
        // The buttons are recreated from scratch. Each click listener captures its position, and
        // that position stays valid until the next rebuild replaces the listener.
        tabViews.clear();
        tabLayout.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            View tabView = getLayoutInflater().inflate(R.layout.item_tab, tabLayout, false);
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(position);
                }
            });
            tabLayout.addView(tabView);
            tabViews.add(tabView);
        }
        // If the new list is empty, setCurrentTab returns early, so currentIndex stays -1 and
        // getCurrentFragment returns null.
        currentIndex = -1;
        setCurrentTab(index);
    }

    private static boolean containsClass(List<TabState> list, Class<?> clazz) {
        for (TabState tab : list) {
            if (tab.fragmentClass == clazz) {
                return true;
            }
        }
        return false;
    }

    private static String getTag(TabState tab) {
        return TAG_PREFIX + tab.fragmentClass.getName();
    }

    /**
     * 切换到第 index 个Tab（超出范围时选第一个）
     */
    public void setCurrentTab(int index) {
        // With no tabs, nothing is selected and currentIndex is not changed.
        if (tabs.isEmpty()) {
            return;
        }
        // A negative or out-of-range index falls back to tab 0. For example, 5 with three tabs
        // selects tab 0.
        if (index < 0 || index >= tabs.size()) {
            index = 0;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // One transaction adds or shows the chosen fragment and hides every other fragment that
        // already exists. Fragments that were never selected are never created.
        for (int i = 0; i < tabs.size(); i++) {
            TabState tab = tabs.get(i);
            Fragment fragment = fm.findFragmentByTag(getTag(tab));
            if (i == index) {
                if (fragment == null) {
                    // The fragment is created through its public no-argument constructor, without
                    // an arguments bundle.
                    fragment = Fragment.instantiate(this, tab.fragmentClass.getName());
                    ft.add(R.id.main, fragment, getTag(tab));
                } else {
                    ft.show(fragment);
                }
            } else if (fragment != null) {
                ft.hide(fragment);
            }
        }
        ft.commitAllowingStateLoss();
        // currentIndex is set after the commit. The buttons are then repainted so that exactly one
        // looks selected.
        currentIndex = index;
        for (int i = 0; i < tabViews.size(); i++) {
            updateTabView(tabViews.get(i), tabs.get(i), i == index);
        }
    }

    private void updateTabView(View tabView, TabState tab, boolean selected) {
        ImageView img = (ImageView) tabView.findViewById(R.id.img_tab);
        TextView txt = (TextView) tabView.findViewById(R.id.txt_tab);
        Drawable icon = ContextCompat.getDrawable(this, selected ? tab.selectedIconRes : tab.normalIconRes);
        // The badge follows the fragment class, so it stays with the tab even after a rebuild
        // moves it.
        Integer amount = amounts.get(tab.fragmentClass);
        if (icon != null && amount != null && amount > 0) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.RED);
            LayerDrawable badged = new LayerDrawable(new Drawable[]{icon, dot});
            // A lower bound of 4 px keeps the dot at least 1 px wide when the drawable reports no
            // intrinsic size (-1).
            int w = Math.max(icon.getIntrinsicWidth(), 4);
            int h = Math.max(icon.getIntrinsicHeight(), 4);
            // The dot is a quarter of the shorter side, so a 96 by 96 icon gets a 24 px dot.
            int size = Math.min(w, h) / 4;
            badged.setLayerInset(0, 0, 0, 0, 0);
            // A left inset of w - size and a bottom inset of h - size pin the dot to the top-right
            // corner. For a 96 px icon both insets are 72.
            badged.setLayerInset(1, w - size, 0, 0, h - size);
            icon = badged;
        }
        img.setImageDrawable(icon);
        txt.setText(tab.titleStrRes);
        txt.setTextColor(ContextCompat.getColor(this, selected ? R.color.txt_blue : R.color.txt_999));
        // Setting the selected state also lets state-list backgrounds in the tab layout react.
        tabView.setSelected(selected);
    }

    /**
     * 当前选中的Tab
     */
    public int getCurrentTab() {
        return currentIndex;
    }

    /**
     * 当前Tab的Fragment
     */
    private Fragment getCurrentFragment() {
        // Returns null when no tab is selected or the index is out of range for the current list.
        if (currentIndex < 0 || currentIndex >= tabs.size()) {
            return null;
        }
        return getSupportFragmentManager().findFragmentByTag(getTag(tabs.get(currentIndex)));
    }

    /**
     * 设置Fragment所在Tab的未读数：大于0时Tab图标右上角显示红点
     */
    public void setTabAmount(Fragment fragment, int amount) {
        // The count is stored even when no tab of this class exists yet, so the badge appears once
        // such a tab is added.
        amounts.put(fragment.getClass(), amount);
        for (int i = 0; i < tabs.size(); i++) {
            // Only tabs whose configured class matches exactly are repainted. An instance of a
            // subclass of that class does not match.
            if (tabs.get(i).fragmentClass == fragment.getClass()) {
                updateTabView(tabViews.get(i), tabs.get(i), i == currentIndex);
            }
        }
    }

    /**
     * 显示底部Tab栏
     */
    public void showTabHost() {
        tabLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏底部Tab栏
     */
    public void hideTabHost() {
        tabLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 网页Tab：返回键先交给网页后退（没有可后退的页面时由网页Tab弹出退出框）
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0 && getCurrentFragment() instanceof BaseTabWebViewFragment) {
            // Only the first key-down of a press is handled here. The event carries the current
            // tab index, and returning true keeps the activity's default back handling from
            // running.
            EventBus.getDefault().post(new BackEvent(currentIndex));
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 网页Tab用Activity打开的界面（扫码、选图）的结果交给当前网页（Fragment自己打开的已由系统转交）
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment current = getCurrentFragment();
        // Requests started by a support fragment carry the fragment's index in the upper 16 bits,
        // and the framework already routes them. For example, 0x10005 came from a fragment and 5
        // came from the activity, so only the second is forwarded.
        if ((requestCode >> 16) == 0 && current instanceof BaseTabWebViewFragment) {
            current.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 登录失效或退出登录：不关闭界面，按未登录状态重建Tab
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TokenExpireEvent event) {
        refreshTabs();
    }

    /**
     * 登录：按登录状态重建Tab
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event) {
        refreshTabs();
    }

    /**
     * Tab有变化时重建，并停留在原来的页面（该页面不在时选第一个）
     */
    private void refreshTabs() {
        List<TabState> newTabs = getTabs();
        // The tabs count as changed only if the fragment classes differ position by position. A
        // change of icon or title alone does not trigger a rebuild.
        boolean changed = newTabs.size() != tabs.size();
        for (int i = 0; !changed && i < newTabs.size(); i++) {
            changed = newTabs.get(i).fragmentClass != tabs.get(i).fragmentClass;
        }
        if (!changed) {
            return;
        }
        // Class of the tab shown now, or null if no tab is selected.
        Class current = currentIndex >= 0 && currentIndex < tabs.size() ? tabs.get(currentIndex).fragmentClass : null;
        int index = 0;
        // Finds that class in the new list; if it is not there, index stays 0. For example, tabs
        // [A, B, C] showing C become [A, C], which selects index 1.
        for (int i = 0; i < newTabs.size(); i++) {
            if (newTabs.get(i).fragmentClass == current) {
                index = i;
            }
        }
        initTabs(index);
    }
}
