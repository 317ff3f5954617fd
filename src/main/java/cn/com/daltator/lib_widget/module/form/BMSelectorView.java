/*
 * A titled group of tags built from a list of RadioItem, where each item's type field is both data
 * and selection state. setData and setLayoutId rebuild one child view per item inside a private
 * FlowView. clickItem changes the types in place according to the mode, and refreshItems copies
 * them onto each view's selected and enabled flags. The listener then gets a new list of the
 * selected items. The caller's list is kept by reference, so its items always show the current
 * selection.
 */
package cn.com.daltator.lib_widget.module.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.com.daltator.lib_widget.R;
import cn.com.daltator.lib_widget.base.BaseBMView;
import cn.com.daltator.lib_widget.module.choice.entity.RadioItem;
import cn.com.daltator.lib_widget.utils.WidgeUtil;

/**
 * 选择标签组：标题、自动换行排列的一组标签（RadioItem）和底部线；单选或多选。
 * 每次点击可选的标签都把当前选中的项回调给 ClickListener
 */
public class BMSelectorView extends BaseBMView {

    /** setMode / selector_mode 的取值 */
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTIPLE = 1;

    private TextView txtTitle;
    private View lineBottom;
    private FlowView flowView;

    private int mode = MODE_SINGLE;
    /** 单选时再次点击已选中的标签是否取消选中 */
    private boolean singleClear = true;
    /** 标签的布局：根为 TextView，或含 id 为 txt 的 TextView */
    private int layoutId = R.layout.item_bm_selector;
    /**
     * This is the caller's own list after setData. Taps change its items' type in place.
     */
    private List<RadioItem> list = new ArrayList<>();
    private ClickListener listener;

    public BMSelectorView(Context context) {
        super(context);
        init(null);
    }

    public BMSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_bm_selector, this, true);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        lineBottom = findViewById(R.id.line_bottom);
        // The 8dp spacing is used both between tags on a row and between rows.
        flowView = new FlowView(getContext(), WidgeUtil.dip2px(getContext(), 8));
        ((ViewGroup) findViewById(R.id.content)).addView(flowView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BMSelectorView);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.BMSelectorView_selector_title) {
                txtTitle.setText(a.getText(attr));
            } else if (attr == R.styleable.BMSelectorView_selector_title_color) {
                setTitleColor(a.getColor(attr, 0));
            } else if (attr == R.styleable.BMSelectorView_selector_title_size) {
                txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(attr, 0));
            } else if (attr == R.styleable.BMSelectorView_selector_title_visible) {
                setTitleVisible(a.getInt(attr, View.VISIBLE));
            } else if (attr == R.styleable.BMSelectorView_selector_line_color) {
                lineBottom.setBackgroundColor(a.getColor(attr, 0));
            } else if (attr == R.styleable.BMSelectorView_selector_line_size) {
                ViewGroup.LayoutParams lp = lineBottom.getLayoutParams();
                // If the value cannot be resolved, the line keeps the height from the layout.
                lp.height = a.getDimensionPixelSize(attr, lp.height);
                lineBottom.setLayoutParams(lp);
            } else if (attr == R.styleable.BMSelectorView_selector_line_padding_left) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) lineBottom.getLayoutParams();
                lp.leftMargin = a.getDimensionPixelOffset(attr, 0);
                lineBottom.setLayoutParams(lp);
            } else if (attr == R.styleable.BMSelectorView_selector_line_padding_right) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) lineBottom.getLayoutParams();
                lp.rightMargin = a.getDimensionPixelOffset(attr, 0);
                lineBottom.setLayoutParams(lp);
            } else if (attr == R.styleable.BMSelectorView_selector_line_visible) {
                setLineVisible(a.getInt(attr, View.VISIBLE));
            } else if (attr == R.styleable.BMSelectorView_selector_mode) {
                // setMode only stores the mode. Items already selected stay so until the next tap;
                // in single mode, the next tap on an unselected item clears them all.
                setMode(a.getInt(attr, MODE_SINGLE));
            } else if (attr == R.styleable.BMSelectorView_selector_item_layout) {
                // This layout only affects tags built later by buildItems.
                layoutId = a.getResourceId(attr, layoutId);
            }
        }
        a.recycle();
    }

    /** 标签布局；已有数据时按新布局重建 */
    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        // Every existing tag view is replaced. With no data this just empties the flow view.
        buildItems();
    }

    public void setLineVisible(int visibility) {
        lineBottom.setVisibility(visibility);
    }

    /** 单选时再次点击已选中的标签是否取消选中 */
    public void isSingleClear(boolean singleClear) {
        this.singleClear = singleClear;
    }

    /** MODE_SINGLE 单选，MODE_MULTIPLE 多选 */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    public void setTitleColor(int color) {
        txtTitle.setTextColor(color);
    }

    public void setTitleVisible(int visibility) {
        txtTitle.setVisibility(visibility);
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    /** 设置标签；RadioItem.type：-1 不可选，0 未选，1 已选 */
    public void setData(List<RadioItem> list) {
        // A null list becomes an empty one, so buildItems and clickItem never see null.
        this.list = list == null ? new ArrayList<RadioItem>() : list;
        buildItems();
    }

    private void buildItems() {
        flowView.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < list.size(); i++) {
            // flowView is passed as parent so the item root's layout size is read; it is not
            // attached here because addView follows.
            View itemView = inflater.inflate(layoutId, flowView, false);
            // The item layout must be a TextView or contain one with id txt; otherwise txt is null
            // and setText throws.
            TextView txt = itemView instanceof TextView ? (TextView) itemView : (TextView) itemView.findViewById(R.id.txt);
            txt.setText(list.get(i).text);
            // Each listener captures the index fixed at build time. It stays valid until the next
            // rebuild.
            final int position = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickItem(position);
                }
            });
            flowView.addView(itemView);
        }
        refreshItems();
    }

    /**
     * Disabled items ignore the tap. Single mode selects the tapped item and clears the others
     * (a second tap clears it only when singleClear is set); multiple mode toggles it.
     */
    private void clickItem(int position) {
        RadioItem item = list.get(position);
        // A disabled item ignores the tap, and the listener is not called.
        if (item.type == -1) {
            return;
        }
        if (mode == MODE_MULTIPLE) {
            // Multiple mode flips only the tapped item, for example from 0 to 1 or from 1 to 0.
            item.type = item.type == 1 ? 0 : 1;
        } else if (item.type == 1) {
            if (singleClear) {
                item.type = 0;
            }
        } else {
            // Every selected item is cleared, even if the data selected more than one. For
            // example, types [1,0,0] with a tap on index 2 become [0,0,1].
            for (RadioItem other : list) {
                if (other.type == 1) {
                    other.type = 0;
                }
            }
            item.type = 1;
        }
        // The views are refreshed before the callback, so they already show the new state when the
        // listener runs.
        refreshItems();
        if (listener != null) {
            listener.onSelected(getSelectedList());
        }
    }

    /**
     * Builds a new list on each call, holding the same RadioItem objects in list order.
     */
    private List<RadioItem> getSelectedList() {
        List<RadioItem> selected = new ArrayList<>();
        for (RadioItem item : list) {
            if (item.type == 1) {
                selected.add(item);
            }
        }
        return selected;
    }

    /** 标签的选中/不可用状态交给布局里的 selector 显示 */
    private void refreshItems() {
        // The loop is bounded by both counts, so a view count and list size that differ cannot go
        // out of range.
        for (int i = 0; i < flowView.getChildCount() && i < list.size(); i++) {
            View itemView = flowView.getChildAt(i);
            int type = list.get(i).type;
            itemView.setSelected(type == 1);
            itemView.setEnabled(type != -1);
        }
    }

    public interface ClickListener {
        /** 点击后当前选中的项 */
        void onSelected(List<RadioItem> selectorList);
    }

    /**
     * 自动换行排列子 View 的容器，子 View 之间留 space 间距
     */
    private static class FlowView extends ViewGroup {
        /**
         * Gap in px between tags on a row and between rows.
         */
        private final int space;

        FlowView(Context context, int space) {
            super(context);
            this.space = space;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Usable row width. A child wraps when its right edge would pass this.
            int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            // With an UNSPECIFIED width there is no limit, so no child wraps and all sit on one
            // row.
            boolean unlimited = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
            int x = 0;
            int y = 0;
            int lineHeight = 0;
            int usedWidth = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                // The x > 0 check puts a child wider than a row alone on its own row instead of
                // opening empty rows. With maxWidth 300, space 16 and widths 120, 120, 120, x goes
                // 136, then 272, and the third (272+120 > 300) wraps to y = rowHeight+16.
                if (!unlimited && x > 0 && x + w > maxWidth) {
                    x = 0;
                    y += lineHeight + space;
                    lineHeight = 0;
                }
                x += w + space;
                // The trailing space after the last child is not counted in the used width.
                usedWidth = Math.max(usedWidth, x - space);
                lineHeight = Math.max(lineHeight, h);
            }
            // Any width mode except UNSPECIFIED takes the full given width, even AT_MOST.
            int width = unlimited ? usedWidth + getPaddingLeft() + getPaddingRight()
                    : MeasureSpec.getSize(widthMeasureSpec);
            int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
            // resolveSize keeps the height within what the parent's height spec allows.
            setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Rows use the same wrap rule as onMeasure, so the height measured there fits them; a
            // change to one rule needs the same change in the other.
            int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
            int x = 0;
            int y = 0;
            int lineHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                if (x > 0 && x + w > maxWidth) {
                    x = 0;
                    y += lineHeight + space;
                    lineHeight = 0;
                }
                int left = getPaddingLeft() + x;
                int top = getPaddingTop() + y;
                child.layout(left, top, left + w, top + h);
                x += w + space;
                lineHeight = Math.max(lineHeight, h);
            }
        }
    }
}
