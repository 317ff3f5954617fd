/*
 * Wraps ViewPager touch handling so that an IllegalArgumentException thrown while handling or
 * intercepting a touch is printed instead of crashing the app.
 */
package cn.com.daltator.lib.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 捕获触摸处理中抛出的 IllegalArgumentException（多指缩放图片时的 pointerIndex 越界）而不崩溃的 ViewPager，
 * 同 om 的 BMViewPager。
 */
public class ViewPagerFixed extends ViewPager {
    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        // After a caught exception, the event counts as not handled.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        // Returning false here lets the children keep receiving the gesture.
        return false;
    }
}
