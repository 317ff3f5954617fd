/*
 * A FrameLayout holding a content frame of fixed height, with a row of TextView tabs and a
 * TabChangAnimationView pinned to its bottom. init sets the dp and sp defaults, reads the
 * attributes, then builds the children, so the height, tab paddings and line settings are fixed
 * once the children exist. setTextList rebuilds the tabs and selects the first. checkUIChange
 * restyles every tab and posts a move of the indicator. onClick maps the tapped view to its index,
 * updates the UI itself or leaves it to the caller, then reports the index.
 */
package cn.com.daltator.lib_widget.module.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.com.daltator.lib_widget.R;
import cn.com.daltator.lib_widget.utils.WidgeUtil;

/**
 * 分段标签栏：一排文字标签，选中项换字色字号，下方指示线动画移到选中项。
 * 点击标签回调 CheckCallBack；checkUIChange 只改界面（与 ViewPager 同步时用）。
 * 结构：本控件 → 内容层 → 标签行 + 指示线（TabChangAnimationView 通过祖父取得本控件）
 */
public class BmSegmentView extends FrameLayout implements View.OnClickListener {

    /** segmentview_showMode 的取值：按文字宽度、平分宽度、固定宽度 */
    public static final int MODE_ADAPTIVE = 0;
    public static final int MODE_DIVIDE = 1;
    public static final int MODE_FIXED_WIDTH = 2;

    /**
     * Read only when setTextList builds tabs; any value other than the three constants lays tabs
     * out as MODE_DIVIDE.
     */
    private int showMode = MODE_DIVIDE;
    /** 内容高度 */
    private int segHeight;
    /** MODE_FIXED_WIDTH 时每个标签的宽度 */
    private int tabFixedWidth;
    private float textSizeCheck;
    private float textSizeUnCheck;
    private int textColorCheck = 0xFF333333;
    private int textColorUnCheck = 0xFF999999;
    private boolean textIsBoldCheck = true;
    private boolean textIsBoldUnCheck;
    private int tabPaddingLeft;
    private int tabPaddingRight;
    /** 指示线宽度，0 或以下时等于选中标签的宽度 */
    private float prospectLineWidth;
    private float prospectLineHeight;
    private int prospectLineColorBg = 0xFF1FA3F0;
    private int prospectLineBottomMargin;
    private boolean prospectLineIsShow = true;
    /**
     * In px with no dp conversion; an XML value is converted by getDimension.
     */
    private float backdropLineHeight = 1;
    private int backdropLineColorBg = 0xFFE5E5E5;
    private boolean backdropLineIsShow = true;
    /** 指示线动画时长，ms */
    private long time = 200;
    /** 点击时是否直接切换界面；为 false 时由使用方调用 checkUIChange */
    private boolean clickIsChangeUI = true;

    private LinearLayout tabLayout;
    private TabChangAnimationView lineView;
    private final List<TextView> tabs = new ArrayList<>();
    /**
     * -1 while no tab is selected.
     */
    private int currentPosition = -1;
    private CheckCallBack checkCallBack;

    public BmSegmentView(Context context) {
        super(context);
        init(null);
    }

    public BmSegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Defaults are set before initAttrs, so each attribute that cannot be resolved keeps them.
        segHeight = WidgeUtil.dip2px(getContext(), 44);
        tabFixedWidth = WidgeUtil.dip2px(getContext(), 80);
        textSizeCheck = WidgeUtil.sp2px(getContext(), 16);
        textSizeUnCheck = WidgeUtil.sp2px(getContext(), 15);
        prospectLineWidth = WidgeUtil.dip2px(getContext(), 20);
        prospectLineHeight = WidgeUtil.dip2px(getContext(), 2);
        initAttrs(attrs);

        FrameLayout content = new FrameLayout(getContext());
        // The content frame's height is fixed here, and both the tab row and the line sit inside
        // it.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, segHeight));

        tabLayout = new LinearLayout(getContext());
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        tabLayout.setPadding(tabPaddingLeft, 0, tabPaddingRight, 0);
        content.addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The line settings are handed over once. Changing these fields later does not reach the
        // line view.
        lineView = new TabChangAnimationView(getContext(), new TabChangAnimationView.LineData(
                backdropLineHeight, prospectLineHeight, backdropLineColorBg, prospectLineColorBg,
                prospectLineWidth, time, prospectLineBottomMargin, backdropLineIsShow, prospectLineIsShow));
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // BOTTOM gravity pins the line to the bottom edge of the content frame, drawn over the tab
        // row.
        lineParams.gravity = Gravity.BOTTOM;
        content.addView(lineView, lineParams);
    }

    private void initAttrs(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BmSegmentView);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.BmSegmentView_segmentview_height) {
                segHeight = a.getDimensionPixelSize(attr, segHeight);
            } else if (attr == R.styleable.BmSegmentView_segmentview_width) {
                tabFixedWidth = a.getDimensionPixelSize(attr, tabFixedWidth);
            } else if (attr == R.styleable.BmSegmentView_segmentview_colorBg) {
                setBackgroundColor(a.getColor(attr, 0));
            } else if (attr == R.styleable.BmSegmentView_segmentview_translationZ) {
                // setElevation exists only from API 21, so older devices ignore this attribute.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setElevation(a.getDimension(attr, 0));
                }
            } else if (attr == R.styleable.BmSegmentView_segmentview_showMode) {
                showMode = a.getInt(attr, showMode);
            } else if (attr == R.styleable.BmSegmentView_segmentview_prospectLineWidth) {
                prospectLineWidth = a.getDimension(attr, prospectLineWidth);
            } else if (attr == R.styleable.BmSegmentView_segmentview_prospectLineHeight) {
                prospectLineHeight = a.getDimension(attr, prospectLineHeight);
            } else if (attr == R.styleable.BmSegmentView_segmentview_textSizeCheck) {
                textSizeCheck = a.getDimension(attr, textSizeCheck);
            } else if (attr == R.styleable.BmSegmentView_segmentview_textSizeUnCheck) {
                textSizeUnCheck = a.getDimension(attr, textSizeUnCheck);
            } else if (attr == R.styleable.BmSegmentView_segmentview_textColorCheck) {
                textColorCheck = a.getColor(attr, textColorCheck);
            } else if (attr == R.styleable.BmSegmentView_segmentview_textColorUnCheck) {
                textColorUnCheck = a.getColor(attr, textColorUnCheck);
            } else if (attr == R.styleable.BmSegmentView_segmentview_textIsBoldCheck) {
                textIsBoldCheck = a.getBoolean(attr, textIsBoldCheck);
            } else if (attr == R.styleable.BmSegmentView_segmentview_textIsBoldUnCheck) {
                textIsBoldUnCheck = a.getBoolean(attr, textIsBoldUnCheck);
            } else if (attr == R.styleable.BmSegmentView_segmentview_prospectLineBottomMargin) {
                prospectLineBottomMargin = a.getDimensionPixelSize(attr, prospectLineBottomMargin);
            } else if (attr == R.styleable.BmSegmentView_segmentview_paddingLeft) {
                tabPaddingLeft = a.getDimensionPixelSize(attr, tabPaddingLeft);
            } else if (attr == R.styleable.BmSegmentView_segmentview_paddingRight) {
                tabPaddingRight = a.getDimensionPixelSize(attr, tabPaddingRight);
            } else if (attr == R.styleable.BmSegmentView_segmentview_backdropLineIsShow) {
                backdropLineIsShow = a.getBoolean(attr, backdropLineIsShow);
            } else if (attr == R.styleable.BmSegmentView_segmentview_prospectLineIsShow) {
                prospectLineIsShow = a.getBoolean(attr, prospectLineIsShow);
            } else if (attr == R.styleable.BmSegmentView_segmentview_backdropLinecolorBg) {
                backdropLineColorBg = a.getColor(attr, backdropLineColorBg);
            } else if (attr == R.styleable.BmSegmentView_segmentview_prospectLinecolorBg) {
                prospectLineColorBg = a.getColor(attr, prospectLineColorBg);
            } else if (attr == R.styleable.BmSegmentView_segmentview_backdropLineHeight) {
                backdropLineHeight = a.getDimension(attr, backdropLineHeight);
            } else if (attr == R.styleable.BmSegmentView_segmentview_time) {
                // The duration is read as an int, since TypedArray has no long getter.
                time = a.getInt(attr, (int) time);
            } else if (attr == R.styleable.BmSegmentView_segmentview_clickIsChangeUI) {
                clickIsChangeUI = a.getBoolean(attr, clickIsChangeUI);
            }
        }
        a.recycle();
    }

    /**
     * 设置标签文字；重建所有标签并选中第一个（只改界面，不回调）
     */
    public void setTextList(List<String> textList) {
        // Clearing currentPosition lets checkUIChange(0) and later clicks compare against the new
        // tabs.
        tabLayout.removeAllViews();
        tabs.clear();
        currentPosition = -1;
        // A null list leaves an empty bar with no selection.
        if (textList == null) {
            return;
        }
        for (String text : textList) {
            TextView tab = new TextView(getContext());
            tab.setText(text);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setOnClickListener(this);
            LinearLayout.LayoutParams lp;
            // Fixed mode gives each tab tabFixedWidth. Adaptive wraps the text plus 12dp on each
            // side. Divide gives each tab weight 1 of the row; 3 tabs in a 360 px row with no
            // padding get 120 px each.
            if (showMode == MODE_FIXED_WIDTH) {
                lp = new LinearLayout.LayoutParams(tabFixedWidth, LayoutParams.MATCH_PARENT);
            } else if (showMode == MODE_ADAPTIVE) {
                lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                int space = WidgeUtil.dip2px(getContext(), 12);
                tab.setPadding(space, 0, space, 0);
            } else {
                lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            }
            tabLayout.addView(tab, lp);
            tabs.add(tab);
        }
        if (!tabs.isEmpty()) {
            // The first tab is selected without calling checkCallBack.
            checkUIChange(0);
        }
    }

    public void setCheckCallBack(CheckCallBack checkCallBack) {
        this.checkCallBack = checkCallBack;
    }

    /**
     * 只切换界面：选中项的文字样式和指示线位置，不回调
     */
    public void checkUIChange(int position) {
        // An out-of-range position is ignored and leaves the current selection as it was.
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        currentPosition = position;
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = tabs.get(i);
            boolean checked = i == position;
            tab.setTextColor(checked ? textColorCheck : textColorUnCheck);
            // In MODE_ADAPTIVE a size change also changes the tab's width, which is one reason the
            // line waits for layout.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, checked ? textSizeCheck : textSizeUnCheck);
            tab.setTypeface(Typeface.DEFAULT, (checked ? textIsBoldCheck : textIsBoldUnCheck) ? Typeface.BOLD : Typeface.NORMAL);
        }
        moveLine();
    }

    /**
     * The line needs the tab's laid-out position, so before the first layout (and right after a
     * text size change) it moves on the next layout pass.
     */
    private void moveLine() {
        if (!prospectLineIsShow) {
            return;
        }
        // The runnable reads currentPosition when it runs, so several quick calls all move the
        // line to the last selection.
        post(new Runnable() {
            @Override
            public void run() {
                if (currentPosition >= 0 && currentPosition < tabs.size()) {
                    TextView tab = tabs.get(currentPosition);
                    // The line is centred on the tab: a tab with left 120 and width 120 gives x
                    // 180. getLeft is measured in the tab row, which fills the content frame as
                    // the line view does.
                    lineView.changeTabForMiddle(tab.getLeft() + tab.getWidth() / 2);
                }
            }
        });
    }

    /** 第 position 个标签的宽度，px */
    public int getTabWidth(int position) {
        if (position < 0 || position >= tabs.size()) {
            return 0;
        }
        // Returns 0 before the tab has been laid out.
        return tabs.get(position).getWidth();
    }

    /** 当前选中的位置，未设置标签时为 -1 */
    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void onClick(View v) {
        // A view not among the tabs gives -1 and is ignored.
        int position = tabs.indexOf(v);
        // Tapping the selected tab does nothing. If clickIsChangeUI is false and the caller never
        // calls checkUIChange, currentPosition does not move, so tapping the same tab reports it
        // again.
        if (position < 0 || position == currentPosition) {
            return;
        }
        if (clickIsChangeUI) {
            checkUIChange(position);
        }
        // When clickIsChangeUI is set, the callback runs after the UI has switched.
        if (checkCallBack != null) {
            checkCallBack.checkListener(position);
        }
    }

    public interface CheckCallBack {
        /** 点击了第 position 个标签 */
        void checkListener(int position);
    }
}
