/*
 * Static UI helpers: toasts that take a resource id, a string or a custom duration, a visibility
 * setter that accepts null, and status-bar helpers. initTop lets content draw under a transparent
 * status bar. setTopHead then pads a header down by the status bar height so its content is not
 * covered, and getStatusHeight2dp gives that height in dp for the page.
 */
package bluemoon.com.lib_x5.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * Toast 与界面小工具：提示、判空设置可见性、沉浸式状态栏、按状态栏高度留出顶部
 */
public class ToastUtil {

    /** 提示，默认时长 */
    public static void toast(Context context, int resId) {
        // context must be non-null here, because getString runs before the null check in the
        // three-argument toast.
        toast(context, context.getString(resId));
    }

    /** 提示，默认时长 */
    public static void toast(Context context, String msg) {
        toast(context, msg, 0);
    }

    /**
     * 提示，duration 为显示的毫秒数；0 或以下为默认时长
     */
    public static void toast(Context context, String msg, long duration) {
        if (context == null) {
            return;
        }
        // Example: 1500 shows a long toast and cancels it after 1.5 s. A duration longer than a
        // long toast cannot make it last longer.
        if (duration <= 0) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            // Toast only knows SHORT and LONG: show the long one and cancel it when the time is up.
            final Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
            toast.show();
            // Posted on the main looper, so the cancel runs on the UI thread once duration ms have
            // passed.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast.cancel();
                }
            }, duration);
        }
    }

    /** 设置可见性，view 为空时不处理 */
    public static void setViewVisibility(View view, int visibility) {
        // The call is skipped when the visibility already matches.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * 沉浸式状态栏：内容绘制到状态栏下面，状态栏透明
     */
    public static void initTop(Activity activity) {
        // Below API 19 there is no translucent status bar, so nothing changes.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = activity.getWindow();
        // From API 21 the translucent flag is cleared, layout extends under the bar, and the bar
        // is painted fully transparent. API 19 and 20 get only the translucent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 顶部留出状态栏高度（沉浸式时使用）：isTop 为 true 时顶部内边距为状态栏高度，否则为 0；
     * 固定高度的 view 同时加高（或恢复）相应高度
     */
    public static void setTopHead(View view, boolean isTop) {
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        int statusHeight = getStatusHeight(view.getContext());
        int top = isTop ? statusHeight : 0;
        // change is how far the top padding must move. With a 72 px status bar, padding 0 and
        // isTop true, change is 72; a second call gives 0 and returns, so repeated calls do not
        // stack.
        int change = top - view.getPaddingTop();
        if (change == 0) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only a fixed height grows with the padding. MATCH_PARENT and WRAP_CONTENT are negative
        // and left alone, since a wrapped height already takes in padding.
        if (lp != null && lp.height > 0) {
            lp.height += change;
            view.setLayoutParams(lp);
        }
        view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
    }

    /** 状态栏高度，单位 dp（给 H5 使用） */
    public static int getStatusHeight2dp(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest dp: 72 px at density 3.0 gives 24, and 75 px at density 2.75 gives
        // 27.27 + 0.5, which truncates to 27.
        return (int) (getStatusHeight(context) / density + 0.5f);
    }

    /** 状态栏高度，单位 px */
    private static int getStatusHeight(Context context) {
        // Looks up the framework's status_bar_height dimension by name. It gives 0 when the
        // resource is missing, so callers then add no padding.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
