/*
 * An EditText that swaps its right compound drawable between a clear icon and the right icon it
 * was inflated with. updateClear alone decides which one shows. It runs after every text change,
 * focus change and setCleanable call, and touches the drawables only when the result differs from
 * isShowClear. onTouchEvent turns a release inside the right icon's strip into a right click,
 * which goes to BMEditTextListener.
 */
package cn.com.daltator.lib_widget.module.form;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import cn.com.daltator.lib_widget.R;
import cn.com.daltator.lib_widget.module.form.interf.BMEditTextListener;

/**
 * 带清除按钮的输入框：可清除时，有焦点且有内容就在右侧显示清除图标，点击清空；
 * 文字变化、焦点变化和右侧图标点击都交给 BMEditTextListener
 */
public class BMEditText extends EditText {

    private BMEditTextListener listener;
    private boolean cleanable;
    private Drawable clearDrawable;
    /** 布局里原有的右侧图标，不显示清除图标时还原 */
    private Drawable rightDrawable;
    /**
     * The state last applied by updateClear, compared on each update and passed to onRightClick.
     */
    private boolean isShowClear;

    public BMEditText(Context context) {
        super(context);
        init();
    }

    public BMEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BMEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 is the right drawable in left, top, right, bottom order. It is captured before
        // any swap so it can be put back.
        rightDrawable = getCompoundDrawables()[2];
        clearDrawable = getResources().getDrawable(R.drawable.ic_clear);
        // setCompoundDrawables uses a drawable's existing bounds, so without these bounds the icon
        // would have zero size.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClear();
                if (listener != null) {
                    listener.afterTextChanged(s);
                }
            }
        });
    }

    public void setListener(BMEditTextListener listener) {
        this.listener = listener;
    }

    /** 是否显示清除图标 */
    public void setCleanable(boolean cleanable) {
        this.cleanable = cleanable;
        updateClear();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClear();
        if (listener != null) {
            listener.onFocusChange(this, focused);
        }
    }

    /**
     * A tap released on the right icon counts as a right click: the listener decides what happens
     * (its default clears the text when the clear icon shows); without a listener the clear icon
     * clears the text.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable right = getCompoundDrawables()[2];
            // The hit strip runs from the icon's left edge, padding included, to the right edge:
            // with width 600, paddingRight 20 and a 40 px icon, x from 540 to 600 counts.
            if (right != null && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()
                    && event.getX() <= getWidth()) {
                if (listener != null) {
                    listener.onRightClick(this, isShowClear);
                } else if (isShowClear) {
                    setText("");
                }
                // Returning true consumes the release, so super does not also handle it as an
                // ordinary tap.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private void updateClear() {
        if (clearDrawable == null) {
            // Text set by the super constructor arrives before init.
            return;
        }
        // For example, with cleanable on, focus held and text "a", show is true; losing focus
        // makes it false and restores rightDrawable.
        boolean show = cleanable && hasFocus() && getText() != null && getText().length() > 0;
        // Comparing with the last state keeps every keystroke from resetting the drawables.
        if (show != isShowClear) {
            isShowClear = show;
            Drawable[] drawables = getCompoundDrawables();
            setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : rightDrawable, drawables[3]);
        }
    }
}
