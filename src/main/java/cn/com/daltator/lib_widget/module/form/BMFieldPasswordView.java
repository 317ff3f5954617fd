/*
 * A password form row that inflates its own layout, wires a title, a clearable input and a mode
 * checkbox, then applies any XML attributes over the defaults. Text changes from the input and
 * clicks on the row are forwarded to one optional FieldBtn2Listener. Clicking the checkbox swaps
 * the input's transformation method, so checked shows plain text and unchecked masks it.
 */
package cn.com.daltator.lib_widget.module.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.daltator.lib_widget.R;
import cn.com.daltator.lib_widget.base.BaseBMView;
import cn.com.daltator.lib_widget.module.form.interf.BMEditTextListener;

/**
 * 密码输入项：标题、可清除的输入框，以及切换明文/密文显示的勾选框
 */
public class BMFieldPasswordView extends BaseBMView implements View.OnClickListener {
    private View layoutMain;

    private TextView txtTitle;
    private BMEditText etContent;
    private CheckBox cbMode;
    private View lineBottom;

    /**
     * Read when each event fires, so it may be set or replaced at any time after construction;
     * while null, text changes and row clicks are ignored.
     */
    private FieldBtn2Listener listener;

    public BMFieldPasswordView(Context context) {
        super(context);
        init(null);
    }

    public BMFieldPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Protected so a subclass can supply another layout, which must still contain every id looked
     * up in init and must type et_content as a BMEditText.
     */
    protected int getLayoutId() {
        return R.layout.layout_bm_field_pwd;
    }

    /**
     * Runs from the constructors; the inflated layout is attached to this view, so findViewById
     * searches it.
     */
    protected void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);

        layoutMain = findViewById(R.id.layout_main);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        etContent = (BMEditText) findViewById(R.id.et_content);
        cbMode = (CheckBox) findViewById(R.id.cb_pwd_mode);
        lineBottom = findViewById(R.id.line_bottom);

        layoutMain.setOnClickListener(this);
        etContent.setCleanable(true);
        // The anonymous callback checks the listener field on each change rather than capturing
        // it, so a listener set later still receives text updates.
        etContent.setListener(new BMEditTextListener() {
            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.afterTextChanged(BMFieldPasswordView.this, s.toString());
                }
            }
        });
        // The default hint is set before the attributes are read, so an XML hint replaces it
        // rather than being overwritten.
        setHint(getDefaultHint());

        initAttrs(attrs);

        cbMode.setOnClickListener(this);
    }


    /**
     * Only attributes actually present in the XML are visited, because getIndexCount and getIndex
     * cover just those indices; absent attributes leave the layout's own values.
     */
    protected void initAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BMFieldPwdView);
            int num = a.getIndexCount();
            for (int i = 0; i < num; i++) {
                int attr = a.getIndex(i);
                if (attr == R.styleable.BMFieldPwdView_field_pwd_title) {
                    // 标题
                    setTitle(a.getText(attr));

                } else if (attr == R.styleable.BMFieldPwdView_field_pwd_title_color) {
                    // 标题颜色
                    setTitleColor(a.getColor(attr, 0));

                } else if (attr == R.styleable.BMFieldPwdView_field_pwd_title_size) {
                    // 标题大小
                    setTitleSize(a.getDimensionPixelSize(attr, -1));

                } else if (attr == R.styleable.BMFieldPwdView_field_pwd_hint) {
                    // 提示
                    setHint(a.getText(attr));

                } else if (attr == R.styleable.BMFieldPwdView_field_pwd_hint_color) {
                    // 提示颜色
                    setHintColor(a.getColor(attr, 0));

                } else if (attr == R.styleable.BMFieldPwdView_field_pwd_content) {
                    // 内容
                    setContent(a.getText(attr));

                } else if (attr == R.styleable.BMFieldPwdView_field_pwd_content_color) {
                    // 内容颜色
                    setContentColor(a.getColor(attr, 0));

                } else if (attr == R.styleable.BMFieldPwdView_field_pwd_content_size) {
                    // 内容大小
                    setContentSize(a.getDimensionPixelSize(attr, -1));

                } else if (attr == R.styleable.BMFieldPwdView_field_pwd_line_color) {
                    // 线颜色
                    setLineColor(a.getColor(attr, 0));

                } else if (attr == R.styleable.BMFieldPwdView_field_pwd_line_padding_left) {
                    // 线左边距
                    setLineMarginLeft(a.getDimensionPixelOffset(attr, -1));

                } else if (attr == R.styleable.BMFieldPwdView_field_pwd_line_padding_right) {
                    // 线右边距
                    setLineMarginRight(a.getDimensionPixelOffset(attr, -1));

                } else if (attr == R.styleable.BMFieldPwdView_field_pwd_cb_res) {
                    // 密码方式图标
                    setModeRes(a.getResourceId(attr, -1));

                }
            }

            // Returns the TypedArray to the framework pool; it must not be used after this.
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

    /**
     * The size is in raw pixels, so 42 stays 42 px on every screen density; the XML path passes
     * getDimensionPixelSize, which has already converted dp or sp.
     */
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
     * -1 is the unset value from initAttrs and is skipped, so a margin of exactly -1 px cannot be
     * applied; the layout params must be MarginLayoutParams or the cast throws.
     */
    public void setLineMarginLeft(int left) {
        if (left != -1) {
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) lineBottom.getLayoutParams();
            mp.leftMargin = left;
            lineBottom.setLayoutParams(mp);
        }
    }

    public void setLineMarginRight(int right) {
        if (right != -1) {
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) lineBottom.getLayoutParams();
            mp.rightMargin = right;
            lineBottom.setLayoutParams(mp);
        }
    }

    /**
     * Returns the current text as a String, which is empty when nothing has been typed.
     */
    public String getContent() {
        return etContent.getText().toString();
    }

    /**
     * Passing the -1 default from initAttrs would reach setButtonDrawable unchanged, but that
     * branch only runs when the attribute is present.
     */
    public void setModeRes(int resId) {
        cbMode.setButtonDrawable(resId);
    }

    /**
     * Called from init during construction, so an override must not rely on subclass fields that
     * are not yet set.
     */
    protected String getDefaultHint() {
        return getContext().getString(R.string.please_input);
    }

    @Override
    public void onClick(View v) {
        // The row and the checkbox share this handler; it tells them apart by reference.
        if (v == layoutMain) {
            if (listener != null)
                listener.onClickLayout(this);

        } else if (v == cbMode) {
            // The checkbox state has already toggled when onClick runs, so checked means reveal:
            // HideReturns shows the characters, while Password masks them; setChecked from code
            // does not call this and leaves the display unchanged.
            if (cbMode.isChecked()) {
                etContent.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

            } else {
                etContent.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }

    /**
     * Receives row clicks and text changes; afterTextChanged gets the view and the full current
     * text after each edit.
     */
    public interface FieldBtn2Listener {

        void onClickLayout(View v);

        void afterTextChanged(BMFieldPasswordView v, String afterTxt);
    }
}
