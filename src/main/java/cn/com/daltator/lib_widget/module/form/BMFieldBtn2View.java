/*
 * Builds a form row from an inflated layout with a title, a cleanable input field, a Button on the
 * right and a bottom line. Construction inflates the layout and looks up the children. It then
 * wires the row click and the text watcher and applies the default hint, then XML attributes, and
 * only then hooks up the button's click. Row taps, button taps and text changes go to one optional
 * FieldBtn2Listener and are dropped when none is set. The child views are protected fields, so
 * subclasses can reach them directly, and getLayoutId and getDefaultHint can be overridden.
 */
package cn.com.daltator.lib_widget.module.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.com.daltator.lib_widget.R;
import cn.com.daltator.lib_widget.base.BaseBMView;
import cn.com.daltator.lib_widget.module.form.interf.BMEditTextListener;

public class BMFieldBtn2View extends BaseBMView implements View.OnClickListener {

    protected View layoutMain;
    protected TextView txtTitle;
    protected BMEditText etContent;
    protected View lineBottom;
    protected FieldBtn2Listener listener;
    protected Button btnRight;

    public BMFieldBtn2View(Context context) {
        super(context);
        init(null);
    }

    public BMFieldBtn2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    protected int getLayoutId() {
        return R.layout.layout_bm_field_btn2;
    }

    /**
     * Runs from both constructors, so the overridable getLayoutId and getDefaultHint are called
     * before any subclass fields are set. attrs is null for the code-only constructor, leaving
     * just the defaults.
     */
    protected void init(AttributeSet attrs) {
        // The layout must contain each id looked up below, with btn_right a Button, et_content a
        // BMEditText and txt_title a TextView, or the casts or later calls throw.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        layoutMain = findViewById(R.id.layout_main);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        etContent = (BMEditText) findViewById(R.id.et_content);
        btnRight = (Button) findViewById(R.id.btn_right);
        lineBottom = findViewById(R.id.line_bottom);

        layoutMain.setOnClickListener(this);
        etContent.setCleanable(true);
        // Forwards each edit as this view plus the text as a String; during construction listener
        // is still null, so nothing is forwarded from text set by attributes.
        etContent.setListener(new BMEditTextListener() {

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.afterTextChanged(BMFieldBtn2View.this, s.toString());
                }
            }
        });
        // Applied before initAttrs so that a field_btn2_hint attribute replaces this default
        // prompt.
        setHint(getDefaultHint());
        initAttrs(attrs);
        // Registering the click listener marks the button clickable, but a
        // field_btn2_btn_clickable="false" applied above still blocks taps because that attribute
        // goes through setEnabled.
        btnRight.setOnClickListener(this);
    }

    /**
     * Only attributes actually written in XML are visited, through getIndexCount and getIndex;
     * unset ones keep the layout's own values.
     */
    protected void initAttrs(AttributeSet attrs) {
        if (null != attrs) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.BMFieldBtn2View);
            int M = a.getIndexCount();
            for (int i = 0; i < M; i++) {
                int attr = a.getIndex(i);
                if (attr == R.styleable.BMFieldBtn2View_field_btn2_title) {
                    CharSequence cs = a.getText(attr);
                    setTitle(cs);
                } else if (attr == R.styleable.BMFieldBtn2View_field_btn2_title_color) {
                    int color = a.getColor(attr, 0);
                    setTitleColor(color);
                } else if (attr == R.styleable.BMFieldBtn2View_field_btn2_title_size) {
                    // The -1 fallback is never used here; the pixel size becomes a float applied
                    // as raw pixels, so 16sp at density 2 and font scale 1 arrives as 32.
                    float size = a.getDimensionPixelSize(attr, -1);
                    setTitleSize(size);
                } else if (attr == R.styleable.BMFieldBtn2View_field_btn2_hint) {
                    CharSequence cs = a.getText(attr);
                    setHint(cs);
                } else if (attr == R.styleable.BMFieldBtn2View_field_btn2_hint_color) {
                    int color = a.getColor(attr, 0);
                    setHintColor(color);
                } else if (attr == R.styleable.BMFieldBtn2View_field_btn2_content) {
                    CharSequence cs = a.getText(attr);
                    setContent(cs);
                } else if (attr == R.styleable.BMFieldBtn2View_field_btn2_content_color) {
                    int color = a.getColor(attr, 0);
                    setContentColor(color);
                } else if (attr == R.styleable.BMFieldBtn2View_field_btn2_content_size) {
                    float size = a.getDimensionPixelSize(attr, -1);
                    setContentSize(size);
                } else if (attr == R.styleable.BMFieldBtn2View_field_btn2_line_color) {
                    int color = a.getColor(attr, 0);
                    setLineColor(color);
                } else if (attr == R.styleable.BMFieldBtn2View_field_btn2_line_padding_left) {
                    int leftPadding = a.getDimensionPixelOffset(attr, -1);
                    // For example, field_btn2_line_padding_left="12px" yields 12, which becomes
                    // the line's left margin; -1 is the value setLineMarginLeft skips.
                    setLineMarginLeft(leftPadding);
                } else if (attr == R.styleable.BMFieldBtn2View_field_btn2_line_padding_right) {
                    int rightPadding = a.getDimensionPixelOffset(attr, -1);
                    setLineMarginRight(rightPadding);
                } else if (attr == R.styleable.BMFieldBtn2View_field_btn2_btn_bg) {
                    // The -1 fallback is unreachable for the same reason; the attribute must
                    // reference a drawable resource, which replaces the button's background.
                    setBtnRight(
                            a.getResourceId(attr, -1));
                } else if (attr == R.styleable.BMFieldBtn2View_field_btn2_btn_clickable) {
                    // Drives enabled state, not just clickability, so false leaves the button
                    // disabled and onClickRight is never reported.
                    setBtnEnable(a.getBoolean(attr, false));
                } else if (attr == R.styleable.BMFieldBtn2View_field_btn2_btn_txt_color) {
                    setBtnColor(a.getColor(attr, 0));
                } else if (attr == R.styleable.BMFieldBtn2View_field_btn2_btn_txt_size) {
                    setBtnSize(a.getDimensionPixelOffset(attr, -1));
                } else if (attr == R.styleable.BMFieldBtn2View_field_btn2_btn_txt) {
                    setBtnTxt(a.getText(attr));
                }
            }
            // Returns the TypedArray to the framework; it must not be read after this.
            a.recycle();
        }
    }

    public void setListener(FieldBtn2Listener listener) {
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

    public void setInputType(int type) {
        etContent.setInputType(type);
    }

    /**
     * -1 means leave the margin unchanged. The cast requires the line's parent to supply
     * MarginLayoutParams, and writing the params back requests a new layout pass.
     */
    public void setLineMarginLeft(int paddingLeft) {
        if (paddingLeft != -1) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) lineBottom.getLayoutParams();
            layoutParams.leftMargin = paddingLeft;
            lineBottom.setLayoutParams(layoutParams);
        }
    }

    /**
     * Same rule for the right margin: -1 is skipped, and any other value is written back so the
     * line is laid out again.
     */
    public void setLineMarginRight(int paddingRight) {
        if (paddingRight != -1) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) lineBottom.getLayoutParams();
            layoutParams.rightMargin = paddingRight;
            lineBottom.setLayoutParams(layoutParams);
        }
    }

    public void setBtnRight(int drawableRes) {
        btnRight.setBackgroundResource(drawableRes);
    }

    /**
     * Returns the current input text as a String, empty when nothing has been typed.
     */
    public String getContent() {
        return etContent.getText().toString();
    }

    /**
     * setEnabled rather than setClickable, so a disabled button ignores taps even though a click
     * listener is registered.
     */
    public void setBtnEnable(boolean btnClickable) {
        btnRight.setEnabled(btnClickable);
    }

    public void setBtnTxt(CharSequence btnTxt) {
        btnRight.setText(btnTxt);
    }

    /**
     * Colours only the button text; unlike BMFieldBtn1View there is no divider to keep in step.
     */
    public void setBtnColor(int btnTxtColor) {
        btnRight.setTextColor(btnTxtColor);
    }

    /**
     * Takes pixels, matching the dimension values initAttrs reads, not sp.
     */
    public void setBtnSize(float btnSize) {
        btnRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnSize);
    }

    protected String getDefaultHint() {
        return getContext().getString(R.string.please_input);
    }

    /**
     * Tells the sources apart by identity: the row container reports onClickLayout and btnRight
     * onClickRight; with no listener set, both are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == layoutMain) {
            if (listener != null) {
                listener.onClickLayout(this);
            }
        } else if (v == btnRight) {
            if (listener != null) {
                listener.onClickRight(this);
            }
        }
    }

    /**
     * The click callbacks receive this field view itself, typed as View; afterTextChanged gets it
     * with its concrete type plus the current text.
     */
    public interface FieldBtn2Listener {
        void afterTextChanged(BMFieldBtn2View view, String content);

        void onClickLayout(View view);

        void onClickRight(View view);
    }

}
