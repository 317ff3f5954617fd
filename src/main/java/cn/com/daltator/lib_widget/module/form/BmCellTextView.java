/*
 * A read-only row with a title, a content text and a bottom line. The XML attributes are first
 * read into fields, then the layout is inflated and initView applies the fields to the views. Zero
 * sizes, colours and heights, and -1 paddings, mark values not given, which leave the layout's own
 * values in place. After construction only the content text can change, through setContentText.
 */
package cn.com.daltator.lib_widget.module.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.daltator.lib_widget.R;
import cn.com.daltator.lib_widget.base.BaseBMView;

/**
 * 文本单元格：左边标题、右边内容文字（只读）和底部线
 */
public class BmCellTextView extends BaseBMView {

    private View lineView;
    private TextView titleView;
    private TextView contentView;

    private CharSequence title;
    /**
     * 0 means "not given", so an attribute colour of exactly 0 is never applied.
     */
    private int titleColor;
    private int titleSize;
    private boolean titleBold;
    private CharSequence content;
    private int contentColor;
    private int contentSize;
    private boolean contentBold;
    /** 最小高度，0 为布局默认 */
    private int minHeight;
    private int lineBg;
    /**
     * 0 or below keeps the line height from the layout.
     */
    private int lineHeight;
    private int linePaddingLeft;
    private int linePaddingRight;
    private boolean lineShow = true;
    /** 左右内边距，-1 为布局默认 */
    private int paddingLeft = -1;
    private int paddingRight = -1;

    public BmCellTextView(Context context) {
        super(context);
        init(null);
    }

    public BmCellTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Attributes are only stored here; they need the views, so they are applied after
        // inflation.
        getInitData(attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_bm_cell_text, this, true);
        lineView = findViewById(R.id.line_bottom);
        titleView = (TextView) findViewById(R.id.txt_title);
        contentView = (TextView) findViewById(R.id.txt_content);
        initView();
    }

    private void getInitData(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BmCellTextView);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.BmCellTextView_cell_text_txt_title) {
                title = a.getText(attr);
            } else if (attr == R.styleable.BmCellTextView_cell_text_title_size) {
                titleSize = a.getDimensionPixelSize(attr, 0);
            } else if (attr == R.styleable.BmCellTextView_cell_text_title_color) {
                titleColor = a.getColor(attr, 0);
            } else if (attr == R.styleable.BmCellTextView_cell_text_title_isBold) {
                titleBold = a.getBoolean(attr, false);
            } else if (attr == R.styleable.BmCellTextView_cell_text_txt_content) {
                content = a.getText(attr);
            } else if (attr == R.styleable.BmCellTextView_cell_text_content_size) {
                contentSize = a.getDimensionPixelSize(attr, 0);
            } else if (attr == R.styleable.BmCellTextView_cell_text_content_color) {
                contentColor = a.getColor(attr, 0);
            } else if (attr == R.styleable.BmCellTextView_cell_text_content_isBold) {
                contentBold = a.getBoolean(attr, false);
            } else if (attr == R.styleable.BmCellTextView_cell_text_min_height) {
                minHeight = a.getDimensionPixelSize(attr, 0);
            } else if (attr == R.styleable.BmCellTextView_cell_text_line_color) {
                lineBg = a.getColor(attr, 0);
            } else if (attr == R.styleable.BmCellTextView_cell_text_line_height) {
                // A value that cannot be resolved becomes -1, which initView treats as not given.
                lineHeight = a.getDimensionPixelSize(attr, -1);
            } else if (attr == R.styleable.BmCellTextView_cell_text_line_paddingleft) {
                linePaddingLeft = a.getDimensionPixelSize(attr, 0);
            } else if (attr == R.styleable.BmCellTextView_cell_text_line_paddingright) {
                linePaddingRight = a.getDimensionPixelSize(attr, 0);
            } else if (attr == R.styleable.BmCellTextView_cell_text_line_isshow) {
                lineShow = a.getBoolean(attr, true);
            } else if (attr == R.styleable.BmCellTextView_cell_text_paddingleft) {
                paddingLeft = a.getDimensionPixelSize(attr, -1);
            } else if (attr == R.styleable.BmCellTextView_cell_text_paddingright) {
                paddingRight = a.getDimensionPixelSize(attr, -1);
            }
        }
        a.recycle();
    }

    /**
     * Only values given in XML change the layout: sizes and heights above 0, non-zero colours,
     * paddings of 0 or more.
     */
    private void initView() {
        // A null title or content, when not given in XML, shows as empty text.
        titleView.setText(title);
        contentView.setText(content);
        if (titleSize > 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
        if (contentSize > 0) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
        }
        if (titleColor != 0) {
            titleView.setTextColor(titleColor);
        }
        if (contentColor != 0) {
            contentView.setTextColor(contentColor);
        }
        if (titleBold) {
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        if (contentBold) {
            contentView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        if (minHeight > 0) {
            setMinimumHeight(minHeight);
        }
        // These paddings apply to the whole cell. With paddingLeft 16 and paddingRight -1, the
        // call is setPadding(16, top, current right, bottom).
        if (paddingLeft >= 0 || paddingRight >= 0) {
            setPadding(paddingLeft >= 0 ? paddingLeft : getPaddingLeft(), getPaddingTop(),
                    paddingRight >= 0 ? paddingRight : getPaddingRight(), getPaddingBottom());
        }
        // GONE rather than INVISIBLE, so a hidden line takes no space.
        lineView.setVisibility(lineShow ? View.VISIBLE : View.GONE);
        if (lineBg != 0) {
            lineView.setBackgroundColor(lineBg);
        }
        ViewGroup.LayoutParams params = lineView.getLayoutParams();
        if (lineHeight > 0) {
            params.height = lineHeight;
        }
        if (params instanceof ViewGroup.MarginLayoutParams) {
            // Only margins above 0 are applied, so an XML value of 0 cannot clear a margin set in
            // the layout.
            if (linePaddingLeft > 0) {
                ((ViewGroup.MarginLayoutParams) params).leftMargin = linePaddingLeft;
            }
            if (linePaddingRight > 0) {
                ((ViewGroup.MarginLayoutParams) params).rightMargin = linePaddingRight;
            }
        }
        // The params are set again even when unchanged, which requests a layout.
        lineView.setLayoutParams(params);
    }

    public void setContentText(String text) {
        contentView.setText(text);
    }
}
