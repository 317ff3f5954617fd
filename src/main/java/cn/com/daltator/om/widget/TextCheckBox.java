/*
 * Makes a checkbox whose label switches between two XML texts: one shown when checked and one when
 * unchecked. The view registers itself as its own change listener. On each change it swaps the
 * text, then forwards the event to an optional listener supplied through setListener.
 */
package cn.com.daltator.om.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.com.daltator.om.R;

public class TextCheckBox extends CheckBox implements CompoundButton.OnCheckedChangeListener {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
    }

    public OnCheckedChangeListener listener;
    private CharSequence checked_true,checked_false;

    public TextCheckBox(Context context) {
        super(context);
        // In this constructor both texts stay null, so toggling shows an empty label.
        setOnCheckedChangeListener(this);
    }

    public TextCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public TextCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    /**
     * Use this instead of setOnCheckedChangeListener; a CompoundButton keeps only one such
     * listener, so replacing it would stop the text switching.
     */
    public void setListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    private void initAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TextCheckBox);
            final int N = typedArray.getIndexCount();
            for (int i = 0; i < N; i++) {
                int attr = typedArray.getIndex(i);
                if (attr == R.styleable.TextCheckBox_topText) {
                    checked_true = typedArray.getText(attr);
                }else if (attr == R.styleable.TextCheckBox_bottomText) {
                    checked_false = typedArray.getText(attr);
                }
            }
            typedArray.recycle();
            // The first label is set from the current checked state, because registering the
            // listener does not trigger a callback. The listener is registered only when
            // attributes are present.
            setText(isChecked()? checked_true : checked_false);
            setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked){
            setText(checked_true);
        }else {
            setText(checked_false);
        }
        // The outside listener is called after the label has been updated, so it sees the new
        // text.
        if (listener!=null)listener.onCheckedChanged(buttonView,isChecked);
    }
}
