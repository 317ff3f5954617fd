/*
 * Builds a form row from an inflated layout with a title, a cleanable input field, a tappable text
 * button with a divider, and a bottom line. Construction inflates the layout and looks up the
 * children. It then wires the click and text listeners and applies the default hint, then any XML
 * attributes through the same public setters that clients call later. Row taps, button taps and
 * text changes all go to one optional FieldButtonListener, and are dropped when none is set.
 * Subclasses can swap the layout, default hint and input gravity through protected hooks.
 */
package cn.com.daltator.lib_widget.module.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.daltator.lib_widget.R;
import cn.com.daltator.lib_widget.base.BaseBMView;
import cn.com.daltator.lib_widget.module.form.interf.BMEditTextListener;

public class BMFieldBtn1View extends BaseBMView implements View.OnClickListener {

    private View layoutMain;
    private TextView txtTitle;
    private BMEditText etContent;
    private View lineBottom;
    private FieldButtonListener listener;
    private TextView tvBtn;
    private View vDiv;

    public BMFieldBtn1View(Context context) {
        super(context);
        init(null);
    }

    public BMFieldBtn1View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Runs from both constructors, so getLayoutId, getDefaultHint and getEtGravity are called
     * while a subclass is still being constructed and must not depend on its fields. attrs is null
     * for the code-only constructor, which leaves just the defaults.
     */
    protected void init(AttributeSet attrs) {
        // The layout must contain each id looked up below, with et_content a BMEditText and
        // txt_title and txt_btn TextViews, or the casts or later calls throw.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        layoutMain = findViewById(R.id.layout_main);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        etContent = (BMEditText) findViewById(R.id.et_content);
        lineBottom = findViewById(R.id.line_bottom);
        tvBtn = (TextView) findViewById(R.id.txt_btn);
        vDiv = findViewById(R.id.v_div);

        layoutMain.setOnClickListener(this);
        tvBtn.setOnClickListener(this);
        etContent.setGravity(getEtGravity());
        etContent.setCleanable(true);
        // Forwards each edit as this view plus the text as a String; if text set during
        // construction reaches here, listener is still null and nothing is forwarded.
        etContent.setListener(new BMEditTextListener() {

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.afterTextChanged(BMFieldBtn1View.this, s.toString());
                }
            }
        });
        // Set before initAttrs so that a field_btn1_hint attribute, applied later, replaces this
        // default prompt.
        setHint(getDefaultHint());
        initAttrs(attrs);
    }

    /**
     * Because the loop uses getIndexCount and getIndex, only attributes actually written in XML
     * are applied; unset ones keep the layout's own values.
     */
    protected void initAttrs(AttributeSet attrs) {
        if (null != attrs) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.BMFieldBtn1View);
            int M = a.getIndexCount();
            for (int i = 0; i < M; i++) {
                int attr = a.getIndex(i);
                if (attr == R.styleable.BMFieldBtn1View_field_btn1_title) {
                    CharSequence cs = a.getText(attr);
                    setTitle(cs);
                } else if (attr == R.styleable.BMFieldBtn1View_field_btn1_title_color) {
                    int color = a.getColor(attr, 0);
                    setTitleColor(color);
                } else if (attr == R.styleable.BMFieldBtn1View_field_btn1_title_size) {
                    // The -1 fallback is never used, since only present indices are visited; the
                    // pixel size becomes a float applied as raw pixels, so 14sp on a density-3
                    // screen at font scale 1 arrives as 42.
                    float size = a.getDimensionPixelSize(attr, -1);
                    setTitleSize(size);
                } else if (attr == R.styleable.BMFieldBtn1View_field_btn1_hint) {
                    CharSequence cs = a.getText(attr);
                    setHint(cs);
                } else if (attr == R.styleable.BMFieldBtn1View_field_btn1_hint_color) {
                    int color = a.getColor(attr, 0);
                    setHintColor(color);
                } else if (attr == R.styleable.BMFieldBtn1View_field_btn1_content) {
                    CharSequence cs = a.getText(attr);
                    setContent(cs);
                } else if (attr == R.styleable.BMFieldBtn1View_field_btn1_content_color) {
                    int color = a.getColor(attr, 0);
                    setContentColor(color);
                } else if (attr == R.styleable.BMFieldBtn1View_field_btn1_content_size) {
                    float size = a.getDimensionPixelSize(attr, -1);
                    setContentSize(size);
                } else if (attr == R.styleable.BMFieldBtn1View_field_btn1_line_color) {
                    int color = a.getColor(attr, 0);
                    setLineColor(color);
                } else if (attr == R.styleable.BMFieldBtn1View_field_btn1_line_padding_left) {
                    // For example, field_btn1_line_padding_left="16px" yields 16, which becomes
                    // the line's left margin; -1 is the value setLineMarginLeft skips.
                    int leftPadding = a.getDimensionPixelOffset(attr, -1);
                    setLineMarginLeft(leftPadding);
                } else if (attr == R.styleable.BMFieldBtn1View_field_btn1_line_padding_right) {
                    int rightPadding = a.getDimensionPixelOffset(attr, -1);
                    setLineMarginRight(rightPadding);
                } else if (attr == R.styleable.BMFieldBtn1View_field_btn1_btn_txt_color) {
                    setBtnColor(a.getColor(attr, 0));
                } else if (attr == R.styleable.BMFieldBtn1View_field_btn1_btn_txt_size) {
                    setBtnSize(a.getDimensionPixelOffset(attr, -1));
                } else if (attr == R.styleable.BMFieldBtn1View_field_btn1_btn_txt) {
                    setBtnTxt(a.getText(attr));
                }
            }
            a.recycle();
        }
    }

    /**
     * Colours both the button text and the divider so the two stay matched.
     */
    public void setBtnColor(int btnColor) {
        tvBtn.setTextColor(btnColor);
        vDiv.setBackgroundColor(btnColor);
    }

    /**
     * Takes pixels, matching the dimension values initAttrs reads, not sp.
     */
    public void setBtnSize(float btnSize) {
        tvBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnSize);
    }

    public void setBtnTxt(CharSequence btnTxt) {
        tvBtn.setText(btnTxt);
    }

    /**
     * Holds a single listener; a new call replaces the old one and null stops all forwarding.
     */
    public void setListener(FieldButtonListener listener) {
        this.listener = listener;
    }

    public void setTitle(CharSequence title) {
        txtTitle.setText(title);
    }

    public void setTitleColor(int color) {
        txtTitle.setTextColor(color);
    }

    public void setTitleSize(float size) {
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setHint(CharSequence hint) {
        etContent.setHint(hint);
    }

    public void setHintColor(int color) {
        etContent.setHintTextColor(color);
    }

    public void setContent(CharSequence content) {
        etContent.setText(content);
    }

    public void setContentColor(int color) {
        etContent.setTextColor(color);
    }

    public void setContentSize(float size) {
        etContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setLineColor(int color) {
        lineBottom.setBackgroundColor(color);
    }

    /**
     * -1 means leave the margin unchanged, so a real -1px margin cannot be set this way. The cast
     * requires the line's parent to supply MarginLayoutParams, and writing the params back
     * requests a new layout pass.
     */
    public void setLineMarginLeft(int paddingLeft) {
        if (paddingLeft != -1) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) lineBottom.getLayoutParams();
            layoutParams.leftMargin = paddingLeft;
            lineBottom.setLayoutParams(layoutParams);
        }
    }

    public void setLineMarginRight(int paddingRight) {
        if (paddingRight != -1) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) lineBottom.getLayoutParams();
            layoutParams.rightMargin = paddingRight;
            lineBottom.setLayoutParams(layoutParams);
        }
    }

    public String getContent() {
        return etContent.getText().toString();
    }

    public void setInputType(int type) {
        etContent.setInputType(type);
    }

    /**
     * Affects only the text button: with false, taps on it stop reaching onClick, while the row
     * itself stays clickable.
     */
    public void setRightClickable(boolean clickable) {
        tvBtn.setClickable(clickable);
    }

    /**
     * Subclasses may return another layout, but it must hold the same ids that init looks up.
     */
    protected int getLayoutId() {
        return R.layout.layout_bm_field_btn1;
    }

    protected String getDefaultHint() {
        return getContext().getString(R.string.please_input);
    }

    protected int getEtGravity() {
        return Gravity.RIGHT | Gravity.CENTER_VERTICAL;
    }

    /**
     * Tells the sources apart by identity: the row container reports onClickLayout and the text
     * button onClickRight; with no listener set, both are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == layoutMain) {
            if (listener != null) {
                listener.onClickLayout(this);
            }
        } else if (v == tvBtn) {
            if (listener != null) {
                listener.onClickRight(this);
            }
        }
    }

    /**
     * The click callbacks receive this field view itself, typed as View.
     */
    public interface FieldButtonListener {
        void afterTextChanged(BMFieldBtn1View view, String content);

        void onClickLayout(View view);

        void onClickRight(View view);
    }

}
