/*
 * Turns dp or sp values into whole pixels by multiplying by the display density, or by the
 * font-scaled density for sp, and rounding.
 */
package cn.com.daltator.lib_widget.utils;

import android.content.Context;

/**
 * 控件工具类：dp、sp 与 px 的换算
 */
public class WidgeUtil {

    /**
     * dp 转 px，四舍五入到整数像素
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds a positive value: 3.5 dp at density 1.5 gives 5.25
        // + 0.5 = 5.75, which becomes 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * sp 转 px，随系统字体缩放
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
