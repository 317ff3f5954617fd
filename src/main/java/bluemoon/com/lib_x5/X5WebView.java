/*
 * A WebView subclass whose two constructors, one for code and one for XML inflation, apply the
 * same settings right after the superclass is built. Every instance starts with scripts, DOM
 * storage, database, file access, default caching and wide-viewport layout turned on.
 */
package bluemoon.com.lib_x5;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * X5 内核的 WebView（内核不可用时由 SDK 退回系统 WebView），预设好 JS、DOM 存储、文件访问和缓存
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
        initSettings();
    }

    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initSettings();
    }

    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        // LOAD_DEFAULT uses cached responses as their HTTP cache headers allow.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Wide viewport together with overview mode makes a page that declares a wide layout fit
        // the screen width on first load.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
