/*
 * Runs a multi-level picker made of a row of tabs, one per level already chosen, then a "select"
 * tab for the next open level, an indicator line under the current tab, and a ViewPager with one
 * ItemListView page per level. setInitData builds the levels, tabs and pages from parallel lists.
 * Picking an item on a page locks input and reports to the IJDAddressSelectView listener. The host
 * answers with addChoose or addSelected, which append or trim levels, resize the tab strip with an
 * animation, and unlock when the animation ends. list and vpList are indexed by level and kept in
 * step, and curPos is the level whose page and tab are current.
 */
package cn.com.daltator.lib_widget.module.jdaddressselectdialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.com.daltator.lib_widget.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens in three roles: clicks on the select tab, clicks on level tabs through IItemView, and
 * item picks on pages through OnSelectedChangeListener.
 */
public class JDAddressSelectView extends FrameLayout implements View.OnClickListener, TabItemView.IItemView, ItemListView.OnSelectedChangeListener {
    private LinearLayout llContent;
    private TabItemView tvSelect;
    private View vInd;
    private ViewPager vp;
    private ProgressBar pb;
    private View vMask;
    /**
     * True between showWaiting and stopWaiting. While it is set, select-tab clicks, tab clicks,
     * page changes and item picks are all ignored, so new input cannot interleave with the host's
     * pending reply.
     */
    private boolean isLoading = false;
    /**
     * -1 only until init ends. After that it is the current level, and it equals the tab count
     * when the select tab is current.
     */
    private int curPos = -1;
    private int duration = 200;
    /**
     * One shared fade-in animator with no target yet; addItemView points it at each new tab before
     * starting it.
     */
    private ObjectAnimator animIn = ObjectAnimator.ofFloat(null, View.ALPHA, 0, 1).setDuration(duration);
    private IJDAddressSelectView listener;
    private ItemListViewPagerAdapter itemListViewPagerAdapter;
    /**
     * Page for each level, same index as list; both lists stay null until the first accepted
     * setInitData.
     */
    private List<ItemListView> vpList;
    private List<Item> list;

    /**
     * Number of levels: a pick on level maxDepth - 1 finishes the selection instead of asking the
     * listener for another level.
     */
    private int maxDepth;
    /**
     * Widest tab text in pixels before addItemView truncates it with "...".
     */
    private int maxWidth;
    private int margin;
    private int normalTabColor;
    private int selectedTabColor;
    private int normalItemColor;
    private int selectedItemColor;
    private int selectedItemPic;

    /**
     * Pixel width of the select label text, used as the indicator's target width on the select
     * tab.
     */
    private int tvSelectWidth;
    /**
     * Layout width of the strip as inflated, taken before its children are removed; setInitData
     * adds tab widths onto it.
     */
    private int llContentInitWidth;

    public JDAddressSelectView(@NonNull Context context) {
        super(context);
        init(null);
    }

    public JDAddressSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Must run before the layout setup below, which reads margin and selectedTabColor.
        initAttr(attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.view_jd_select_address, this, true);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        llContentInitWidth = llContent.getLayoutParams().width;
        tvSelect = (TabItemView) findViewById(R.id.tv_select);
        pb = (ProgressBar) findViewById(R.id.pb);
        vInd = findViewById(R.id.v_ind);
        vp = (ViewPager) findViewById(R.id.vp);
        vMask = findViewById(R.id.v_mask);

        tvSelect.setTextColor(getResources().getColor(R.color.txt_999));
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvSelect.getLayoutParams();
        lp.setMargins(margin, 0, margin, 0);
        tvSelect.requestLayout();

        vInd.setBackgroundColor(selectedTabColor);
        llContent.removeAllViews();
        pb.setVisibility(View.GONE);
        tvSelect.setVisibility(View.VISIBLE);

        tvSelect.setOnClickListener(this);
        // The empty listener makes the mask clickable, so taps while waiting are consumed instead
        // of reaching the tabs and pager beneath it.
        vMask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        TextPaint paint = tvSelect.getPaint();
        tvSelectWidth = (int) paint.measureText(getResources().getString(R.string.txt_select));

        // With the default depth of 3, a limit of 2 on each side keeps every page attached.
        vp.setOffscreenPageLimit(2);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only user-driven page changes move the indicator here; animLLContent changes
                // pages while isLoading is set and positions the indicator itself.
                if (position != curPos && !isLoading) {
                    setPage(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        curPos = 0;
    }

    private void initAttr(AttributeSet attrs) {
        maxDepth = 3;
        margin = (int) getResources().getDimension(R.dimen.space_12);
        maxWidth = (int) getResources().getDimension(R.dimen.max_width);
        normalTabColor = getResources().getColor(R.color.txt_333);
        selectedTabColor = getResources().getColor(R.color.txt_blue);
        normalItemColor = getResources().getColor(R.color.txt_333);
        selectedItemColor = getResources().getColor(R.color.txt_blue);
        selectedItemPic = R.mipmap.default_checked;
        // Only attributes actually present are visited, so the defaults set above remain for the
        // rest.
        TypedArray attribute = getContext().obtainStyledAttributes(attrs, R.styleable.JDAddressSelectView);
        int n = attribute.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = attribute.getIndex(i);

            if (attr == R.styleable.JDAddressSelectView_max_depth) {
                maxDepth = attribute.getInt(attr, 3);
            } else if (attr == R.styleable.JDAddressSelectView_margin_width) {
                margin = attribute.getDimensionPixelSize(attr, (int) getResources().getDimension(R.dimen.space_12));
            } else if (attr == R.styleable.JDAddressSelectView_max_tab_width) {
                maxWidth = attribute.getDimensionPixelSize(attr, (int) getResources().getDimension(R.dimen.max_width));
            } else if (attr == R.styleable.JDAddressSelectView_normal_tab_color) {
                normalTabColor = attribute.getColor(attr, getResources().getColor(R.color.txt_333));
            } else if (attr == R.styleable.JDAddressSelectView_selected_tab_color) {
                selectedTabColor = attribute.getColor(attr, getResources().getColor(R.color.txt_blue));
            } else if (attr == R.styleable.JDAddressSelectView_normal_item_color) {
                normalItemColor = attribute.getColor(attr, getResources().getColor(R.color.txt_333));
            } else if (attr == R.styleable.JDAddressSelectView_selected_item_color) {
                selectedItemColor = attribute.getColor(attr, getResources().getColor(R.color.txt_blue));
            } else if (attr == R.styleable.JDAddressSelectView_selected_item_pic) {
                selectedItemPic = attribute.getResourceId(attr, R.mipmap.default_checked);
            }
        }
        attribute.recycle();
    }

    /**
     * Animates X and scaleX together from their current values. Scaling pivots on the view's
     * centre by default, which is why setPage centres the unscaled line over the target.
     */
    private void animVInd(float toX, float toScale) {
        ObjectAnimator translate = ObjectAnimator.ofFloat(vInd, View.X, vInd.getX(), toX);
        ObjectAnimator scale = ObjectAnimator.ofFloat(vInd, View.SCALE_X, vInd.getScaleX(), toScale);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translate).with(scale);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    public void showWaiting() {
        setClickEnabled(false);
    }

    public void stopWaiting() {
        setClickEnabled(true);
    }

    /**
     * The mask and progress bar only show the locked state; the input blocking itself comes from
     * the isLoading checks.
     */
    private void setClickEnabled(boolean enable) {
        if (enable) {
            isLoading = false;
            vMask.setVisibility(GONE);
            pb.setVisibility(View.GONE);
        } else {
            isLoading = true;
            vMask.setVisibility(View.VISIBLE);
            pb.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(IJDAddressSelectView listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (isLoading) {
            return;
        }
        // Jumps to the page whose index equals the tab count, the first level without a tab. It
        // does nothing when that page is already current or before any data exists.
        if (v.getId() == R.id.tv_select && curPos != llContent.getChildCount()) {
            if (list == null || list.isEmpty()) {
                return;
            }
            vp.setCurrentItem(llContent.getChildCount(), true);
        }
    }

    private void addItemList(int pos, Item ti) {
        ItemListView itemListView = (ItemListView) LayoutInflater.from(getContext()).
                inflate(R.layout.item_jd_select_list_pager, null, false);

        itemListView.initAttrs(normalItemColor, selectedItemColor, selectedItemPic);
        itemListView.setListener(this);
        itemListView.setData(pos, ti);

        vpList.add(itemListView);
    }

    /**
     * oriData holds one List of IItem per level, and selectedPoses holds the chosen index per
     * level, with -1 meaning none. Input that is empty, deeper than maxDepth, or of mismatched
     * sizes is ignored and changes nothing.
     */
    public void setInitData(List oriData, List<Integer> selectedPoses) {
        if (oriData == null || oriData.isEmpty()
                || oriData.size() > maxDepth
                || selectedPoses == null || selectedPoses.size() != oriData.size()) {
            return;
        }
        if (list == null) {
            list = new ArrayList<>();
            vpList = new ArrayList<>();
        } else {
            list.clear();
            vpList.clear();
        }

        int num = oriData.size();
        llContent.removeAllViews();

        //添加数据列表，不添加tabView
        for (int i = 0; i < num; i++) {
            List oriList = (List) oriData.get(i);
            List<IItem> l = new ArrayList<>();
            // Elements are copied into a typed list unchecked; a non-IItem fails only later when
            // it is read as an IItem.
            l.addAll(oriList);
            Item ti = new Item(l);
            ti.selectedIndex = selectedPoses.get(i);
            list.add(ti);

            // Every level gets a page here; only levels with a selection get a tab in the next
            // loop.
            addItemList(i, ti);
        }

        if (list == null || list.size() > maxDepth) {
            return;
        }

        int count = list.size();
        int selectedCount = 0;
        int addWidth = 0;
        int lineX = 0;
        int lineWidth = 0;
        // Example with margin 12, selectedPoses [2, 5, -1] and tab texts 50 and 70 wide: addWidth
        // = 74 + 94 = 168, lineX = 168 and lineWidth = tvSelectWidth, so the line starts at 180
        // under the select tab. If all three are selected with a third tab 40 wide, lineX stays
        // 168 because the last tab is not added, and the line covers that third tab.
        for (int i = 0; i < count; i++) {
            Item item = list.get(i);
            if (item.selectedIndex > -1) {
                selectedCount++;
                //添加tabView
                lineWidth = addItemView(i, item, false, false);
                int width = lineWidth + margin * 2;
                addWidth += width;

                if (selectedCount < count) {
                    lineX += width;
                }
            }
        }
        //有未选中项，线跳到选择位置
        if (selectedCount < count) {
            lineWidth = tvSelectWidth;
            tvSelect.setVisibility(View.VISIBLE);
            curPos = selectedCount;
        } else {
            //没有未选中项，选择最后一项
            ((TabItemView) llContent.getChildAt(selectedCount - 1)).setChecked(true);
            tvSelect.setVisibility(View.GONE);
            curPos = count - 1;
        }

        ViewGroup.LayoutParams llContentLP = llContent.getLayoutParams();
        // The strip's width is its initial width plus the added tabs, each including both margins.
        llContentLP.width = llContentInitWidth + addWidth;
        llContent.requestLayout();

        FrameLayout.LayoutParams indLP = (FrameLayout.LayoutParams) vInd.getLayoutParams();
        indLP.width = lineWidth;
        // The indicator is placed with a left margin, not X, so its start is the strip's first
        // margin plus the widths skipped.
        indLP.setMargins(margin + lineX, 0, 0, 0);
        vInd.requestLayout();

        //ViewPager
        itemListViewPagerAdapter = new ItemListViewPagerAdapter();
        itemListViewPagerAdapter.setList(vpList);
        vp.setAdapter(itemListViewPagerAdapter);
        // Shows the deepest level's page, which is either the open level or the last selected one.
        vp.setCurrentItem(list.size() - 1);
    }

    /**
     * Builds the tab for level i from its selected item and appends it sized to the text alone,
     * with margin on both sides. It returns that text width without margins. item.selectedIndex
     * must be a valid index into item.list.
     */
    private int addItemView(int i, Item item, boolean isAnim, boolean isChecked) {
        TabItemView itemView = new TabItemView(getContext());
        itemView.initAttrs(normalTabColor, selectedTabColor);
        itemView.setListener(this);

        String displayName = item.list.get(item.selectedIndex).getDisplayName();
        TextPaint paint = itemView.getPaint();
        int tvWidth = (int) paint.measureText(displayName);
        LinearLayout.LayoutParams lp;
        boolean isChange = false;
        // Characters are dropped one at a time and measured with "..." attached. Example: ten 14px
        // characters (140) with maxWidth 100 and "..." 20px wide shrink to five characters, giving
        // 70 + 20 = 90.
        while (tvWidth > maxWidth) {
            displayName = displayName.substring(0, displayName.length() - 1);
            tvWidth = (int) paint.measureText(displayName + "...");
            isChange = true;
        }
        if (isChange) {
            displayName = displayName + "...";
        }
        itemView.setData(i, displayName);
        itemView.setChecked(isChecked);

        lp = new LinearLayout.LayoutParams(tvWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(margin, 0, margin, 0);
        llContent.addView(itemView, lp);

        if (isAnim) {
            animIn.setTarget(itemView);
            animIn.start();
        }

        return tvWidth;
    }

    /**
     * Tab clicks only move the pager; onPageSelected then moves the indicator and updates curPos.
     */
    @Override
    public void onClick(int pos, TabItemView view) {
        if (isLoading) {
            return;
        }
        if (pos == curPos) {
            return;
        }
        vp.setCurrentItem(pos, true);
    }

    /**
     * tabPosition is the level of the page that was picked on. A level that already has a tab is a
     * change of an earlier choice and goes to onClickSelectedItem. The open level goes to
     * onClickChooseItem. On the last level (tabPosition + 1 == maxDepth) both cases finish
     * directly.
     */
    @Override
    public void onListItemSelectedChange(int tabPosition, int oldListPos, int curListPos) {
        if (isLoading) {
            return;
        }
        if (list == null || list.isEmpty()) {
            return;
        }

        if (tabPosition < llContent.getChildCount()) {
            if (tabPosition + 1 < maxDepth) {
                if (listener != null) {
                    // Locks before calling out; the host's addChoose or addSelected unlocks,
                    // either on an empty reply or when the strip animation ends.
                    showWaiting();
                    listener.onClickSelectedItem(curListPos, list.get(tabPosition).list.get(curListPos));
                }
            } else {
                selectFinish(curListPos);
            }
        } else {
            if (tabPosition + 1 < maxDepth) {
                if (listener != null) {
                    showWaiting();
                    listener.onClickChooseItem(curListPos, list.get(tabPosition).list.get(curListPos));
                }
            } else {
                selectFinish(curListPos);
            }
        }
    }

    /**
     * Stores the pick on level curPos, then collects the chosen item of each level from the top
     * down to the first level without a selection. Nothing happens without a listener.
     */
    private void selectFinish(int selectedIndex) {
        if (listener != null) {
            list.get(curPos).selectedIndex = selectedIndex;

            List<IItem> selectedItem = new ArrayList<>();
            for (Item i : list) {
                if (i.selectedIndex <= -1) {
                    break;
                }
                selectedItem.add(i.list.get(i.selectedIndex));
            }
            listener.onSelectedFinish(selectedItem);
        }
    }

    /**
     * Reply to onClickChooseItem: data is the next level's items, and selectedIndex is the pick on
     * level curPos. An empty reply means there is no deeper level, so the pick finishes the
     * selection.
     */
    public void addChoose(int selectedIndex, List data) {
        if (data == null || data.isEmpty()) {
            stopWaiting();
            selectFinish(selectedIndex);
            return;
        }

        List<IItem> l = new ArrayList<>();
        l.addAll(data);
        Item ti = new Item(l);
        ti.selectedIndex = -1;//-1需要选中，显示选择
        list.add(ti);

        Item curIi = list.get(curPos);
        curIi.selectedIndex = selectedIndex;
        // Marks the pick on the current page, appends a page for the new level and refreshes the
        // adapter before the pager is moved in animLLContent.
        vpList.get(curPos).setChecked(selectedIndex);
        addItemList(curPos + 1, ti);
        itemListViewPagerAdapter.notifyDataSetChanged();

        // The tab for the level just chosen fades in at the end of the strip.
        int tvWidth = addItemView(curPos, curIi, true, false);

        //动画
        ViewGroup.LayoutParams llContentLP = llContent.getLayoutParams();
        // The strip grows by the new tab's text width plus both margins.
        int toWidth = llContentLP.width + tvWidth + margin * 2;
        animLLContent(toWidth);
    }

    /**
     * Reply to onClickSelectedItem, where an earlier level's choice changed. Every level and tab
     * after curPos is dropped, the current tab is relabelled, and either the selection finishes
     * (empty data) or a new open level is appended.
     */
    public void addSelected(int selectedIndex, List data) {
        if (data == null || data.isEmpty()) {
            stopWaiting();

            int deletePos = list.size() - 1;
            while (deletePos > curPos) {
                list.remove(deletePos);
                vpList.remove(deletePos--);
            }
            int tabPos = llContent.getChildCount() - 1;
            int removeLen = 0;
            while (tabPos > curPos) {
                // Each removed tab frees its measured width plus both margins, which depends on
                // the tabs having been laid out.
                removeLen += llContent.getChildAt(tabPos).getMeasuredWidth() + margin * 2;
                llContent.removeViewAt(tabPos--);
            }
            vpList.get(curPos).setChecked(selectedIndex);
            itemListViewPagerAdapter.notifyDataSetChanged();
            tvSelect.setVisibility(View.GONE);

            TabItemView curView = (TabItemView) llContent.getChildAt(curPos);
            String curName = list.get(curPos).list.get(selectedIndex).getDisplayName();
            curView.setData(curPos, curName);
            int curWidth = (int) curView.getPaint().measureText(curName);
            // Adds the shrink of the current tab: old measured width 60 with a new label 45 wide
            // removes 15 more.
            removeLen += curView.getMeasuredWidth() - curWidth;
            curView.getLayoutParams().width = curWidth;
            curView.requestLayout();
            llContent.getLayoutParams().width -= removeLen;
            llContent.requestLayout();
            selectFinish(selectedIndex);
            return;
        }
        tvSelect.setVisibility(View.VISIBLE);

        int pos = llContent.getChildCount() - 1;
        int deleteLen = 0;
        while (pos > curPos) {
            deleteLen += llContent.getChildAt(pos).getMeasuredWidth() + margin * 2;
            llContent.removeViewAt(pos--);
        }
        // The current tab's old width is counted as removed too, because toWidth adds its new
        // width back. Example: with tabs of 74 and 94 (margins included) and curPos 0, deleteLen =
        // 168, and a new label 30 wide gives toWidth = width + 30 + 24 - 168.
        deleteLen += llContent.getChildAt(pos).getMeasuredWidth() + margin * 2;

        pos = list.size() - 1;
        while (pos > curPos) {
            list.remove(pos);
            vpList.remove(pos--);
        }

        Item curTi = list.get(curPos);
        curTi.selectedIndex = selectedIndex;

        List<IItem> l = new ArrayList<>();
        l.addAll(data);
        Item ti = new Item(l);
        ti.selectedIndex = -1;//-1需要选中，显示选择
        list.add(ti);

        vpList.get(curPos).setChecked(selectedIndex);
        addItemList(curPos + 1, ti);
        itemListViewPagerAdapter.notifyDataSetChanged();

        TabItemView itemView = (TabItemView) llContent.getChildAt(curPos);
        String displayName = curTi.list.get(curTi.selectedIndex).getDisplayName();
        itemView.setData(curPos, displayName);

        TextPaint paint = itemView.getPaint();
        int tvWidth = (int) paint.measureText(displayName);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemView.getLayoutParams();
        lp.width = tvWidth;
        itemView.requestLayout();

        //动画
        ViewGroup.LayoutParams llContentLP = llContent.getLayoutParams();
        int toWidth = llContentLP.width + tvWidth + margin * 2 - deleteLen;
        animLLContent(toWidth);
    }

    /**
     * The pager moves while isLoading is still set, so onPageSelected skips it. setPage(curPos +
     * 1, toWidth) places the indicator at once, and the unlock waits for the resize to end.
     */
    private void animLLContent(int toWidth) {
        ResizeWidthAnimation anim = new ResizeWidthAnimation(llContent, toWidth);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                stopWaiting();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        anim.setDuration(duration);
        vp.setCurrentItem(curPos + 1, true);
        setPage(curPos + 1, toWidth);
        llContent.startAnimation(anim);
    }

    /**
     * Moves the indicator under the tab at position, or under the select tab when position is at
     * or past the tab count. It unchecks the old tab before curPos is overwritten.
     */
    private void setPage(int position) {
        float toX;
        float toScale;
        if (position < llContent.getChildCount()) {
            View curItem = llContent.getChildAt(position);
            toX = curItem.getX();
            // Centres the unscaled line on the target, then scales it to the target width.
            // Example: a tab at x 24, 60 wide, with a 40-wide line gives toX = 34 and scale 1.5,
            // so the line covers 24 to 84.
            toX += (curItem.getMeasuredWidth() - vInd.getMeasuredWidth()) / 2F;
            toScale = ((float) curItem.getMeasuredWidth()) / vInd.getMeasuredWidth();

            if (curPos < llContent.getChildCount()) {
                ((TabItemView) llContent.getChildAt(curPos)).setChecked(false);
            }
            ((TabItemView) llContent.getChildAt(position)).setChecked(true);
        } else {
            toX = tvSelect.getX();
            toX += (tvSelectWidth - vInd.getMeasuredWidth()) / 2F;
            toScale = ((float) tvSelectWidth) / vInd.getMeasuredWidth();

            ((TabItemView) llContent.getChildAt(curPos)).setChecked(false);
        }

        animVInd(toX, toScale);
        curPos = position;
    }

    /**
     * Same as setPage(int) except on the select tab. After addSelected trims the tabs past curPos,
     * and after addChoose adds a tab for a curPos that was the open level, position equals the tab
     * count, so that branch is the one used.
     */
    private void setPage(int position, int vIndX) {
        float toX;
        float toScale;
        if (position < llContent.getChildCount()) {
            View curItem = llContent.getChildAt(position);
            toX = curItem.getX();
            toX += (curItem.getMeasuredWidth() - vInd.getMeasuredWidth()) / 2F;
            toScale = ((float) curItem.getMeasuredWidth()) / vInd.getMeasuredWidth();

            if (curPos < llContent.getChildCount()) {
                ((TabItemView) llContent.getChildAt(curPos)).setChecked(false);
            }
            ((TabItemView) llContent.getChildAt(position)).setChecked(true);
        } else {
            // Takes the select tab's left edge as its margin plus the strip's target width,
            // instead of the laid-out X that still reflects the old strip width.
            toX = margin + vIndX;
            toX += (tvSelectWidth - vInd.getMeasuredWidth()) / 2F;
            toScale = ((float) tvSelectWidth) / vInd.getMeasuredWidth();

            ((TabItemView) llContent.getChildAt(curPos)).setChecked(false);
        }

        animVInd(toX, toScale);
        curPos = position;
    }
}
