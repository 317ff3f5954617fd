/*
 * Gives a text view the same press effect: on API 21 and later, touch down sets translationZ to
 * 2dp and up or cancel sets it to 6dp, before TextView handles the event.
 */
package cn.com.daltator.lib.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 带按压反馈的 TextView：按下时降低 translationZ（2dp），抬起时恢复（6dp），同 om 的 RoundedImageViewForClick。
 */
public class TextViewForClick extends TextView {
    public TextViewForClick(Context context) {
        super(context);
    }

    public TextViewForClick(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewForClick(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Older devices skip the Z change because setTranslationZ needs API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setTranslationZ(dp(2));
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                setTranslationZ(dp(6));
            }
        }
        return super.onTouchEvent(event);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
