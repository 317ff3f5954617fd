/*
 * Stores and queries the video screen mode as an integer in ClientStateManager: 0 is small, 1 is
 * full, 2 is maximum. Each setter overwrites the single stored state, so at most one isX check is
 * true at a time.
 */
package cn.com.daltator.om.module.live.utils;

import android.content.res.Resources;

import cn.com.daltator.om.utils.manager.ClientStateManager;

/**
 * 视频屏幕状态：小屏（竖屏 16:9）、全屏（横屏）、最大化（竖屏铺满，竖屏视频用），
 * 保存在 ClientStateManager 的视频横竖屏状态里。
 */
public class ScreenUtil {

    private static final int SMALL = 0;
    private static final int FULL = 1;
    private static final int MAXIMUM = 2;

    public static void setSmall() {
        ClientStateManager.setScreenState(SMALL);
    }

    public static void setFull() {
        ClientStateManager.setScreenState(FULL);
    }

    public static void setMaximum() {
        ClientStateManager.setScreenState(MAXIMUM);
    }

    public static boolean isSmall() {
        return ClientStateManager.getScreenState() == SMALL;
    }

    public static boolean isFull() {
        return ClientStateManager.getScreenState() == FULL;
    }

    public static boolean isMaximum() {
        return ClientStateManager.getScreenState() == MAXIMUM;
    }

    /**
     * dp 转 px（按系统屏幕密度）
     */
    public static int dip2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, which truncates to 28 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
