/*
 * A text view whose setColor resolves one color resource and uses it for both the text and a 1dp
 * rounded outline over a transparent fill; the constructors only pass through to TextView.
 */
package cn.com.daltator.om.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 彩色标签：文字和圆角边框同一种颜色（如课件类型：文档、音频、视频）
 */
public class ColorTextView extends TextView {

    public ColorTextView(Context context) {
        super(context);
    }

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param colorRes 颜色资源 id
     */
    public void setColor(int colorRes) {
        // The argument must be a resource id, not an ARGB value, because it is looked up in
        // resources.
        int color = getResources().getColor(colorRes);
        setTextColor(color);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        drawable.setStroke(dp2px(1), color);
        drawable.setCornerRadius(dp2px(2));
        setBackground(drawable);
    }

    private int dp2px(float dp) {
        // Converts dp to pixels using the screen density and truncates, so 1dp at density 2.75
        // gives 2.75, which becomes 2 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
