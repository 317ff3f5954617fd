/*
 * A ViewPager whose touch handling catches IllegalArgumentException from the base class and prints
 * it. In that case it returns false, so the event counts as neither handled nor intercepted and
 * the gesture is dropped instead of propagating the exception.
 */
package cn.com.daltator.om.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BMViewPager extends ViewPager {
    public BMViewPager(Context context) {
        super(context);
    }

    public BMViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            result = super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            result = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
