package cn.com.daltator.om.utils;

import cn.com.daltator.liblog.LogUtils;

/**
 * 应用日志：follows cn.com.daltator.liblog.LogUtils (same calls, same tag and switch),
 * every method hands on to it.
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
