/*
 * A TextView badge that hides itself for empty or "0" text and otherwise sizes its background to
 * the digit count. setText decides visibility and calls resetWidth on the first visible text or
 * when the number of characters changes. resetWidth rebuilds the background as a rounded rectangle
 * whose corner radius is half the layout height. One digit therefore draws a circle, and longer
 * text draws a pill.
 */
package cn.com.daltator.om.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.daltator.lib_widget.utils.WidgeUtil;
import cn.com.daltator.om.utils.ViewUtil;

/**
 * 带背景颜色的圆点
 */
public class CircleView extends TextView {

    /**
     * True until the first non-empty, non-zero text forces a width reset.
     */
    boolean isFirst;

    public CircleView(Context context) {
        super(context);
        init();
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        isFirst = true;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        String num = text.toString();
        if (TextUtils.isEmpty(num) || num.equals("0")) {
            ViewUtil.setViewVisibility(this, GONE);
        } else {
            ViewUtil.setViewVisibility(this, VISIBLE);

            //如果是第一次显示或者数字位数发生变化，重置宽度
            if (isFirst || num.length() != getText().toString().length()) {
                resetWidth(num);
                isFirst = false;
            }
        }
        // This runs last, so the length check above compares against the previous text. The text
        // is stored even when the view is hidden.
        super.setText(text, type);
    }

    private void resetWidth(String num) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Without layout params, such as before the view is added to a parent, no resize happens.
        if (layoutParams != null) {
            int width;
            int length = num.length();

            ColorDrawable colorDrawable = null;
            GradientDrawable gradientDrawable = null;
            try {
                // The color is reused from a ColorDrawable background. After the first reset
                // the background is a GradientDrawable, which is reused with its color.
                if (getBackground() instanceof GradientDrawable) {
                    // mutate() gives this view its own drawable state, so changing shape and
                    // radius does not alter other views sharing the same background.
                    gradientDrawable = (GradientDrawable) getBackground().mutate();
                } else {
                    colorDrawable = (ColorDrawable) getBackground();
                    gradientDrawable = new GradientDrawable();
                    gradientDrawable.setColor(colorDrawable.getColor());
                }
            } catch (Exception e) {
                // A background that is neither kind, or is missing, makes the cast or getColor
                // throw. The exception is printed and the fixed fallback color below is used.
                e.printStackTrace();
            }

            if (gradientDrawable == null) {
                gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(0xc00085ff);
            }

            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(layoutParams.height / 2f);

            if (length <= 1) {
                width = layoutParams.height;
            } else {
                // With a height of 40 px, one digit gives 40, and three digits give 40 / 2 * 3 =
                // 60 plus 2 dp in pixels. Integer division halves first, so a height of 41 also
                // uses 20 per digit.
                width = layoutParams.height / 2 * length + WidgeUtil.dip2px(getContext(), 2);
            }

            layoutParams.width = width;
            // setBackground exists only from API 16, so older releases use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < 16) {
                setBackgroundDrawable(gradientDrawable);
            } else {
                setBackground(gradientDrawable);
            }

            setLayoutParams(layoutParams);
        }
    }
}
