/*
 * A form row made of a title, a BMEditText and a bottom line, configured once from XML in the
 * constructor. init inflates the layout from getLayoutId and sets the input's gravity from
 * getEtGravity. It turns the clear icon on and sets the default hint before reading attributes, so
 * each XML value overrides those defaults. The line "padding" attributes become margins on the
 * bottom line.
 */
package cn.com.daltator.lib_widget.module.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.daltator.lib_widget.R;
import cn.com.daltator.lib_widget.base.BaseBMView;

/**
 * 文本输入项：标题、可清除的输入框（默认靠右）和底部线。
 * 子类通过 getLayoutId、getEtGravity 换布局和输入框对齐方式
 */
public class BMFieldText1View extends BaseBMView {

    private TextView txtTitle;
    private BMEditText etContent;
    private View lineBottom;

    public BMFieldText1View(Context context) {
        super(context);
        init(null);
    }

    public BMFieldText1View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Runs from the constructor, so subclass hooks must not read the subclass's own fields. The
     * layout must provide txt_title, et_content (a BMEditText) and line_bottom.
     */
    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        etContent = (BMEditText) findViewById(R.id.et_content);
        lineBottom = findViewById(R.id.line_bottom);
        // getEtGravity runs during construction, so an override sees only its class's defaults,
        // not values set in its own constructor.
        etContent.setGravity(getEtGravity());
        // With this on, the clear icon shows whenever the input has focus and holds text.
        etContent.setCleanable(true);
        // The default hint goes first, so an XML hint replaces it.
        etContent.setHint(R.string.please_input);
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BMFieldText1View);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.BMFieldText1View_field_text1_title) {
                txtTitle.setText(a.getText(attr));
            } else if (attr == R.styleable.BMFieldText1View_field_text1_title_color) {
                txtTitle.setTextColor(a.getColor(attr, 0));
            } else if (attr == R.styleable.BMFieldText1View_field_text1_title_size) {
                txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(attr, 0));
            } else if (attr == R.styleable.BMFieldText1View_field_text1_hint) {
                etContent.setHint(a.getText(attr));
            } else if (attr == R.styleable.BMFieldText1View_field_text1_hint_color) {
                etContent.setHintTextColor(a.getColor(attr, 0));
            } else if (attr == R.styleable.BMFieldText1View_field_text1_content) {
                // This goes through the BMEditText TextWatcher; the input has no focus yet, so the
                // clear icon stays hidden.
                etContent.setText(a.getText(attr));
            } else if (attr == R.styleable.BMFieldText1View_field_text1_content_color) {
                etContent.setTextColor(a.getColor(attr, 0));
            } else if (attr == R.styleable.BMFieldText1View_field_text1_content_size) {
                etContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(attr, 0));
            } else if (attr == R.styleable.BMFieldText1View_field_text1_line_color) {
                lineBottom.setBackgroundColor(a.getColor(attr, 0));
            } else if (attr == R.styleable.BMFieldText1View_field_text1_line_padding_left) {
                setLineMargin(a.getDimensionPixelOffset(attr, 0), true);
            } else if (attr == R.styleable.BMFieldText1View_field_text1_line_padding_right) {
                setLineMargin(a.getDimensionPixelOffset(attr, 0), false);
            } else if (attr == R.styleable.BMFieldText1View_field_text1_content_maxLength) {
                // setFilters replaces any filters from the layout. With 10 the input is capped at
                // 10 characters, and with 0 it accepts none.
                etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(a.getInt(attr, 0))});
            }
        }
        a.recycle();
    }

    private void setLineMargin(int margin, boolean isLeft) {
        // The cast requires line_bottom to sit in a parent that gives MarginLayoutParams.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) lineBottom.getLayoutParams();
        if (isLeft) {
            lp.leftMargin = margin;
        } else {
            lp.rightMargin = margin;
        }
        lineBottom.setLayoutParams(lp);
    }

    protected int getLayoutId() {
        return R.layout.layout_bm_field_text1;
    }

    /** 输入框对齐方式，默认靠右、垂直居中 */
    protected int getEtGravity() {
        // The two flags are OR-ed into one gravity value: horizontal right plus vertical centre.
        return Gravity.RIGHT | Gravity.CENTER_VERTICAL;
    }
}
