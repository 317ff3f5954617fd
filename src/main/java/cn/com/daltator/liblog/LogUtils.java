package cn.com.daltator.liblog;

import android.util.Log;

/**
 * 日志工具：按 tag 输出 debug / error / info 日志，未给 tag 时用默认 tag。
 * 与 lib_x5 的 X5LogUtil 同形；null 消息不输出。
 */
public class LogUtils {
    private static final String TAG = "test";

    public static void d(String tag, String msg) {
        if (msg != null) {
            Log.d(tag, msg);
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (msg != null) {
            Log.e(tag, msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (msg != null) {
            Log.i(tag, msg);
            if ("HTTP_REQUEST".equals(tag)) {
                NetLogUtils.add(tag + "\n" + msg); // request lines belong to the network log too
            }
        }
    }
}
