package cn.com.daltator.om.utils;

import cn.com.daltator.liblog.LogUtils;

/**
 * 应用日志：follows cn.com.daltator.liblog.LogUtils (same calls, same tag and switch),
 * every method hands on to it. bluemoon.com.lib_x5.utils.X5LogUtil is the web library's twin of
 * this class; it keeps its own tag and release switch.
 */
public class LogUtil {

    public static void d(String msg) {
        LogUtils.d(msg);
    }

    public static void e(String msg) {
        LogUtils.e(msg);
    }

    public static void i(String tag, String msg) {
        LogUtils.i(tag, msg);
    }
}
