/*
 * Records whether this is a release build and starts X5 core initialisation through QbSdk. Each
 * call to init overwrites the public static RELEASE; the two SDK callbacks only log their
 * progress.
 */
package bluemoon.com.lib_x5;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

import bluemoon.com.lib_x5.utils.X5LogUtil;

/**
 * X5 库的全局设置：是否正式包（正式包不打日志）和 X5 内核初始化
 */
public class X5SDk {

    /** 正式包为 true，此时 X5LogUtil 不输出日志 */
    public static boolean RELEASE = false;

    /**
     * 在 Application 中调用：记下是否正式包并初始化 X5 内核；内核加载失败时 WebView 使用系统内核
     */
    public static void init(Context context, boolean release) {
        // RELEASE is set before the SDK call, so anything that reads it during initialisation sees
        // the value passed in.
        RELEASE = release;
        // The application context is handed on instead of the caller's, so an Activity passed in
        // here is not kept by the SDK.
        QbSdk.initX5Environment(context.getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                X5LogUtil.d("x5 core init finished");
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                // isX5 tells whether the X5 core or the system web view ended up in use.
                X5LogUtil.d("x5 view init finished, x5 core: " + isX5);
            }
        });
    }
}
