/*
 * Draws content under the status bar and colours the bar. immersive configures the window, and
 * setPaddingSmart then pushes a top view's content down by the status bar height so it is not
 * covered. Behaviour depends on the Android version: full colour from 5.0, a translucent bar only
 * on 4.4, and nothing below.
 */
package cn.com.daltator.om.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏：内容延伸到状态栏下，状态栏着色；顶部控件用 setPaddingSmart 让出状态栏高度
 */
public class StatusBarUtil {

    /**
     * 沉浸状态栏，状态栏颜色为 color 按 alpha 的透明度（5.0 以上；4.4 只能设为半透明）
     */
    public static void immersive(Activity activity, int color, float alpha) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag would make the system draw its own scrim over the bar, so it is
            // cleared before colouring.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setStatusBarColor has an effect only while the window draws the system bar
            // backgrounds itself.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mixAlpha(color, alpha));
            int visibility = window.getDecorView().getSystemUiVisibility();
            // Extends layout under the status bar while keeping the bar visible; LAYOUT_STABLE
            // keeps the insets from changing when bars hide.
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(visibility);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 4.4 has no status bar colour, so the bar is only made translucent and the alpha and
            // colour are not used.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 控件顶部加状态栏高度的内边距，固定高度的控件同时加高，内容不被状态栏挡住（4.4 以上）
     */
    public static void setPaddingSmart(Context context, View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusHeight = ViewUtil.getStatusHeight(context);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Only a fixed pixel height grows; MATCH_PARENT and WRAP_CONTENT are negative
            // constants and stay as they are. A 144 px bar with a 72 px status bar becomes 216 px,
            // leaving its content area unchanged. Calling twice on one view adds the height twice.
            if (lp != null && lp.height > 0) {
                lp.height += statusHeight;
            }
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusHeight,
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    /**
     * color 的透明度乘以 alpha
     */
    private static int mixAlpha(int color, float alpha) {
        // Scales the colour's own alpha: black with alpha 255 and 0.1 gives 25, kept as an int by
        // truncation.
        int a = (int) (Color.alpha(color) * alpha);
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }
}
