/*
 * Builds a form row of a title, an input field, a tappable code label and a password-reveal icon
 * above a divider line. init inflates getLayoutId into this view, looks up the children by id, and
 * routes code taps and text changes to the OMFieldListener. It then applies XML attributes through
 * the public setters, so a subclass layout must keep the same ids and view types. Input limits are
 * added as InputFilters next to the field's existing ones and never removed, so repeated setDigits
 * or setMaxLength calls narrow the input further.
 */
package cn.com.daltator.om.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.daltator.lib_widget.module.form.interf.BMEditTextListener;
import cn.com.daltator.lib_widget.utils.WidgeUtil;
import cn.com.daltator.om.AppContext;
import cn.com.daltator.om.R;
import cn.com.daltator.om.utils.PublicUtil;
import cn.com.daltator.om.utils.ViewUtil;

public class OMFieldTextView extends FrameLayout implements View.OnClickListener {
    protected LinearLayout layoutMain;
    protected TextView txtTitle;
    protected OMEditText etContent;
    protected TextView txtCode;
    protected ImageView imgRight;
    protected View lineBottom;
    /**
     * Null until setListener is called; every callback checks for it.
     */
    protected OMFieldListener listener;

    public OMFieldTextView(Context context) {
        super(context);
        init(null);
    }

    public OMFieldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    protected void init(AttributeSet attrs) {
        // attachToRoot true places the inflated layout inside this FrameLayout.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        layoutMain = (LinearLayout) findViewById(R.id.layout_main);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        // The layout's et_center view must be an OMEditText.
        etContent = (OMEditText) findViewById(R.id.et_center);
        txtCode = (TextView) findViewById(R.id.txt_code);
        imgRight = (ImageView) findViewById(R.id.img_right);
        lineBottom = findViewById(R.id.line_bottom);

        // Both clickable children share onClick, which tells them apart by identity.
        imgRight.setOnClickListener(this);
        txtCode.setOnClickListener(this);

        etContent.setCleanable(true);
        etContent.setListener(new BMEditTextListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // The listener gets this row itself as the view, so one listener can serve several
                // rows.
                if (listener != null)
                    listener.afterTextChanged(OMFieldTextView.this, s.toString());
            }
        });
        initAttrs(attrs);
    }

    protected void initAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.OMFieldTextView);
            // getIndexCount counts only attributes set in XML, so only those are visited. Both
            // et_password and et_digits add character filters, so when both are set both character
            // sets apply.
            final int N = array.getIndexCount();
            for (int i = 0; i < N; ++i) {
                int attr = array.getIndex(i);
                if (attr == R.styleable.OMFieldTextView_title) {
                    // Title and code labels are made visible only when their attribute is present.
                    setTitle(array.getText(attr));
                    ViewUtil.setViewVisibility(txtTitle, View.VISIBLE);
                } else if (attr == R.styleable.OMFieldTextView_title_width) {
                    setTitleMinWidth(array.getDimensionPixelOffset(attr, 0));
                } else if (attr == R.styleable.OMFieldTextView_height) {
                    setHeight(array.getDimensionPixelOffset(attr, WidgeUtil.dip2px(getContext(), 55)));
                } else if (attr == R.styleable.OMFieldTextView_width) {
                    setWidth(array.getDimensionPixelOffset(attr, AppContext.getInstance().getDisplayWidth()));
                } else if (attr == R.styleable.OMFieldTextView_et_drawableLeft) {
                    setEtDrawableLeft(array.getResourceId(attr, -1));
                } else if (attr == R.styleable.OMFieldTextView_et_drawablePadding) {
                    setEtDrawablePadding(array.getDimensionPixelOffset(attr, 0));
                } else if (attr == R.styleable.OMFieldTextView_hint) {
                    setHint(array.getText(attr));
                } else if (attr == R.styleable.OMFieldTextView_et_password) {
                    setEtPassword(array.getBoolean(attr, false));
                } else if (attr == R.styleable.OMFieldTextView_code) {
                    setTxtCode(array.getText(attr));
                    ViewUtil.setViewVisibility(txtCode, View.VISIBLE);
                } else if (attr == R.styleable.OMFieldTextView_et_maxLength) {
                    setMaxLength(array.getInt(attr, Integer.MAX_VALUE));
                } else if (attr == R.styleable.OMFieldTextView_line_color) {
                    setLineColor(array.getColor(attr, 0));
                } else if (attr == R.styleable.OMFieldTextView_line_marginLeft) {
                    setLineMarginLeft(array.getDimensionPixelOffset(attr, -1));
                } else if (attr == R.styleable.OMFieldTextView_line_marginRight) {
                    setLineMarginRight(array.getDimensionPixelOffset(attr, -1));
                } else if (attr == R.styleable.OMFieldTextView_line_visible) {
                    setLineVisible(array.getBoolean(attr, true));
                } else if (attr == R.styleable.OMFieldTextView_et_digits) {
                    setDigits(array.getString(attr));
                }
            }
            array.recycle();
        }
    }

    public void setListener(OMFieldListener listener) {
        this.listener = listener;
    }

    /**
     * Sizes the inner layout_main, not this FrameLayout.
     */
    public void setHeight(int height) {
        ViewGroup.LayoutParams lp = layoutMain.getLayoutParams();
        lp.height = height;
        layoutMain.setLayoutParams(lp);
    }

    public void setWidth(int width) {
        ViewGroup.LayoutParams lp = layoutMain.getLayoutParams();
        lp.width = width;
        layoutMain.setLayoutParams(lp);
    }

    public void setMargins(int left, int top, int right, int bottom) {
        // The cast needs layout_main's parent to supply MarginLayoutParams.
        ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) layoutMain.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        layoutMain.setLayoutParams(lp);
    }

    public void setTitle(CharSequence title) {
        txtTitle.setText(title);
    }

    public void setTitleMinWidth(int width) {
        txtTitle.setMinWidth(width);
    }

    /**
     * -1 means no drawable; the top, right and bottom compound drawables are kept.
     */
    public void setEtDrawableLeft(int resId) {
        if (resId != -1) {
            Drawable[] drawables = etContent.getCompoundDrawables();
            etContent.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(resId), drawables[1], drawables[2], drawables[3]);
        }
    }

    public void setEtDrawablePadding(int drawablePadding) {
        etContent.setCompoundDrawablePadding(drawablePadding);
    }

    /**
     * Passing false changes nothing. Passing true sets a visible-password input type but masks the
     * text, shows the reveal icon, and adds a letters-and-digits filter and an 18-character limit.
     */
    public void setEtPassword(boolean isPassword) {
        if (isPassword) {
            setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            etContent.setTransformationMethod(PasswordTransformationMethod.getInstance());
            ViewUtil.setViewVisibility(imgRight, View.VISIBLE);
            setDigits("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLIMNOPQRSTUVWXYZ");
            setMaxLength(18);
        }
    }

    /**
     * Null adds no filter. Each call adds another filter, so setDigits("abc") followed by
     * setDigits("bcd") lets only b and c through.
     */
    public void setDigits(final String digits) {
        if (digits != null) {
            addFilters(new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    StringBuffer stringBuffer = new StringBuffer();
                    boolean changed = false;
                    // Keeps only the allowed characters of the inserted range, in order; with digits
                    // "123", the input "a1b2" becomes "12". Null keeps an input that loses nothing.
                    for (int i = start; i < end; i++) {
                        if (digits.indexOf(source.charAt(i)) >= 0)
                            stringBuffer.append(source.charAt(i));
                        else
                            changed = true;
                    }
                    return changed ? stringBuffer : null;
                }
            });
        }
    }

    public void setTxtCode(CharSequence code) {
        txtCode.setText(code);
    }

    public void setHint(CharSequence hint) {
        etContent.setHint(hint);
    }

    public void setContent(CharSequence content) {
        etContent.setText(content);
        // Moves the cursor to the end of the new text.
        etContent.setSelection(etContent.length());
    }

    public void setLineColor(@ColorInt int color) {
        lineBottom.setBackgroundColor(color);
    }

    public void setLineMarginLeft(int marginLeft) {
        // -1, the XML default, leaves the margin unchanged.
        if (marginLeft != -1) {
            MarginLayoutParams lp = (MarginLayoutParams) lineBottom.getLayoutParams();
            lp.leftMargin = marginLeft;
            lineBottom.setLayoutParams(lp);
        }
    }

    public void setLineMarginRight(int marginRight) {
        if (marginRight != -1) {
            MarginLayoutParams lp = (MarginLayoutParams) lineBottom.getLayoutParams();
            lp.rightMargin = marginRight;
            lineBottom.setLayoutParams(lp);
        }
    }

    public void setLineVisible(boolean visible) {
        // Hidden lines use GONE, so they take no space.
        ViewUtil.setViewVisibility(lineBottom, visible ? VISIBLE : GONE);
    }

    public void setMaxLength(int maxLength) {
        // Length filters stack and the smallest limit rules; a password row later given 11 accepts
        // at most 11 characters.
        addFilters(new InputFilter.LengthFilter(maxLength));
    }

    public String getContent() {
        // Leading and trailing whitespace is dropped, so a field of spaces returns an empty
        // string.
        return etContent.getText().toString().trim();
    }

    public void setInputType(int type) {
        etContent.setInputType(type);
    }

    protected int getLayoutId() {
        return R.layout.layout_om_field_text;
    }

    private void addFilters(InputFilter... filters) {
        // Filters set by earlier calls or by the layout are kept.
        InputFilter[] inputFilters = etContent.getFilters();
        // Only an explicit null array takes this branch, which sets the current filters again.
        if (filters == null) {
            etContent.setFilters(inputFilters);
        } else {
            etContent.setFilters(PublicUtil.concat(inputFilters, filters));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == txtCode) {
            if (listener != null)
                listener.onClickCode(txtCode);
        } else if (v == imgRight) {
            // Selected means revealed: the first tap shows plain text and the next masks it again.
            imgRight.setSelected(!imgRight.isSelected());
            etContent.setTransformationMethod(imgRight.isSelected() ?
                    HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance());
        }
    }

    public interface OMFieldListener {
        /**
         * Called with the code label when it is tapped.
         */
        void onClickCode(TextView txtCode);

        /**
         * view is the whole row and content the untrimmed text.
         */
        void afterTextChanged(View view, String content);
    }

}
