/*
 * Static helpers for the bridge between the web page and native code. A page asks for native work
 * by loading a URL whose query carries method, callback and arguments. getBMJSParams splits and
 * decodes that query, the caller does the work, and runJsMethod turns the outcome into
 * callback(json) and runs it in the page through loadJs. addJsWebBack and resetWebBack work as a
 * pair so that history.back closes the screen when there is nothing left to go back to. The launch
 * helpers share one startActivity that adds NEW_TASK for non-Activity contexts.
 */
package bluemoon.com.lib_x5.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.tencent.smtt.sdk.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import bluemoon.com.lib_x5.R;
import bluemoon.com.lib_x5.bean.BaseParam;
import bluemoon.com.lib_x5.widget.X5AlertDialog;

/**
 * JS 桥工具：解析 H5 调起原生的 URL 参数，把结果以 javascript:callback(json) 回传给 H5；
 * 以及相机权限检查、拨号、打开微信、打开浏览器、客服对话框、渐变背景等
 */
public class JsUtil {

    /** 注入到页面的返回对象名，见 addJsWebBack */
    private static final String JS_WEB_BACK = "x5WebBack";

    /**
     * The package whose launch intent openWeChat looks up.
     */
    private static final String WE_CHAT_PACKAGE = "com.tencent.mm";

    /**
     * A single static for the whole process, shared by every caller of isFastDoubleClick. One
     * accepted click anywhere blocks a click anywhere else within the interval.
     */
    private static long lastClickTime;

    /**
     * 相机是否可用：6.0 以上看运行时权限，以下尝试打开一次相机
     */
    public static boolean checkCameraAuthority(Context context) {
        // From API 23 the runtime permission answers the question. Below that, the method opens
        // the camera once and treats any exception as no access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED;
        }
        Camera camera = null;
        try {
            camera = Camera.open();
            // Some ROMs open the camera without permission but fail on the parameters.
            camera.getParameters();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // The camera is released on every path; a camera left open cannot be opened again by
            // later calls or by other apps.
            if (camera != null) {
                camera.release();
            }
        }
    }

    /** 执行无参 JS 方法：jsMethod() */
    public static void runJsMethod(WebView webView, String jsMethod) {
        // Example: jsMethod "refresh" runs refresh() in the page.
        loadJs(webView, jsMethod + "()");
    }

    /** 回调 H5，参数为已经是 JSON 的字符串 */
    public static void runJsMethod(WebView webView, String callback, String json) {
        // With no callback name there is no function to call, so the result is dropped without a
        // sound.
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        // json is inserted as-is and must already be a valid JavaScript expression; callback fn
        // with json {"x":1} runs fn({"x":1}).
        loadJs(webView, callback + "(" + json + ")");
    }

    /** 回调 H5，参数对象转 JSON */
    public static void runJsMethod(WebView webView, String callback, BaseParam param) {
        // The param is serialised with fastjson; its public fields become the keys of the object
        // passed to the callback.
        runJsMethod(webView, callback, JSON.toJSONString(param));
    }

    /** 回调 H5，只带是否成功 */
    public static void runJsMethod(WebView webView, String callback, boolean isSuccess) {
        runJsMethod(webView, callback, new BaseParam(isSuccess));
    }

    /** 回调 H5，带是否成功和信息 */
    public static void runJsMethod(WebView webView, String callback, boolean isSuccess, String msg) {
        runJsMethod(webView, callback, new BaseParam(isSuccess, msg));
    }

    private static void loadJs(WebView webView, String js) {
        // A null web view turns every runJsMethod variant into a no-op.
        if (webView == null) {
            return;
        }
        // From API 19, evaluateJavascript runs the script in the current page without navigating.
        // Older versions load it as a javascript: URL instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(js, null);
        } else {
            webView.loadUrl("javascript:" + js);
        }
    }

    /**
     * 打开微信；结果写入 param（为空时新建）并返回，供回调 H5
     */
    public static BaseParam openWeChat(Context context, BaseParam param) {
        // The passed object is filled in and then returned, so a caller can set other fields on it
        // first and send the whole object back to the page.
        if (param == null) {
            param = new BaseParam();
        }
        // A null launch intent means the package is not installed or has no launcher activity. It
        // is reported with the same message as a failed start.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(WE_CHAT_PACKAGE);
        if (intent == null) {
            param.setResult(false, context.getString(R.string.not_found_activity));
            return param;
        }
        try {
            startActivity(context, intent);
            param.setResult(true);
        } catch (ActivityNotFoundException e) {
            param.setResult(false, context.getString(R.string.not_found_activity));
        }
        return param;
    }

    /**
     * Returns null instead of throwing when the app's own package cannot be found.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 用外部浏览器（或能处理该链接的应用）打开 */
    public static void openUrl(Context context, String url) {
        try {
            // Uri.parse does no checking, so a bad url shows up only when no activity accepts the
            // intent, and that case ends in a toast.
            startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            ToastUtil.toast(context, R.string.not_found_activity);
        }
    }

    /**
     * 打开拨号界面并填好号码；号码为空或没有拨号应用时返回 false
     */
    public static boolean callPhone(Context context, String phone) {
        // A null or empty number returns false with no toast; only the missing-dialer case below
        // shows one.
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        try {
            // ACTION_DIAL only fills in the dialer and needs no call permission; spaces around the
            // number are trimmed.
            startActivity(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim())));
            return true;
        } catch (ActivityNotFoundException e) {
            ToastUtil.toast(context, R.string.not_found_activity);
            return false;
        }
    }

    /**
     * 在线客服对话框：拨打客服电话或打开微信
     */
    public static void showMessageService(final Context context) {
        // The service number comes from resources. It is both shown in the message and dialled by
        // the positive button.
        final String phone = context.getString(R.string.service_phone);
        String message = context.getString(R.string.service_call, phone) + "\n"
                + context.getString(R.string.service_weixin);
        new X5AlertDialog.Builder(context)
                .setTitle(R.string.service_dialog_title)
                .setMessage(message)
                .setPositiveButton(R.string.service_call_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callPhone(context, phone);
                    }
                })
                .setNegativeButton(R.string.service_weixin_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // openWeChat gets null, so it makes its own result object. There is no
                        // page to answer here, so a failure is shown as a toast.
                        BaseParam param = openWeChat(context, null);
                        if (!param.isSuccess) {
                            ToastUtil.toast(context, param.responesMsg);
                        }
                    }
                })
                .show();
    }

    /** 从左到右的渐变背景 */
    @SuppressWarnings("deprecation")
    public static void setBackgrounds(View view, int startColor, int endColor) {
        // The colours run left to right: red to blue gives red at the left edge fading into blue
        // at the right.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{startColor, endColor});
        // setBackground exists only from API 16; the deprecated call covers older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 给页面注入返回对象：页面调用 x5WebBack.back() 时，能后退就后退，否则关闭所在 Activity
     */
    public static void addJsWebBack(Context context, WebView webView) {
        // Must come before resetWebBack, whose script only replaces history.back when
        // window.x5WebBack exists.
        webView.addJavascriptInterface(new JsWebBack(context, webView), JS_WEB_BACK);
    }

    /**
     * addJsWebBack 注入的对象；public 类，WebView 才能通过反射调用它的方法
     */
    public static class JsWebBack {
        private final Context context;
        private final WebView webView;

        JsWebBack(Context context, WebView webView) {
            this.context = context;
            this.webView = webView;
        }

        /**
         * From API 17 the annotation is required for page script to see the method.
         */
        @JavascriptInterface
        public void back() {
            // Called on a JS thread; the web view may only be touched on the main thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Going back inside the web view comes first. The Activity is closed only when
                    // there is no history, and a non-Activity context leaves the screen as it is.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
        }
    }

    /**
     * 每页加载完后重新接管 history.back，使页面无法后退时关闭页面（需先 addJsWebBack）
     */
    public static void resetWebBack(WebView webView) {
        // The guard on window.x5WebBack makes the script do nothing on a page without the
        // interface. It has to run again after every load, because each new page gets a fresh
        // window object.
        loadJs(webView, "if(window." + JS_WEB_BACK + "){window.history.back=function(){"
                + JS_WEB_BACK + ".back();};}");
    }

    /** 距上次调用不足 ms 毫秒时返回 true（防止重复点击） */
    public static boolean isFastDoubleClick(long ms) {
        // elapsedRealtime only counts upward, so changing the wall clock does not affect the
        // interval.
        long time = SystemClock.elapsedRealtime();
        // A lastClickTime of 0 means no earlier call, so the first call returns false. With ms
        // 500, calls at 1000 and 1300 give false then true. The blocked call does not move
        // lastClickTime, so a call at 1600 gives false.
        if (lastClickTime > 0 && time - lastClickTime < ms) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /** URL 中 ? 之后的参数（不解码） */
    public static HashMap<String, String> getUrlParams(String url) {
        // Values stay percent-encoded: ?a=b%20c gives a → b%20c.
        return parseParams(url, false);
    }

    /**
     * H5 调起原生的 URL（如 om://moonMall?method=scan&callback=fn&title=...）的参数，值已解码；
     * 其中 method 为方法名、callback 为回调的 JS 函数名
     */
    public static Map<String, String> getBMJSParams(String url) {
        // Parsed the same way as getUrlParams, but keys and values are decoded: title=a%20b or
        // title=a+b both give title → a b.
        return parseParams(url, true);
    }

    private static HashMap<String, String> parseParams(String url, boolean decode) {
        HashMap<String, String> params = new HashMap<>();
        if (url == null) {
            return params;
        }
        // Only the first ? starts the query; any later ? stays inside a value.
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        String query = url.substring(start + 1);
        // A fragment is not part of the query and is cut off: ?a=1#top gives a → 1.
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            // Empty pieces from && or a trailing & are skipped.
            if (pair.length() == 0) {
                continue;
            }
            // Only the first = splits the pair, so a=b=c gives a → b=c, and a bare key gets an
            // empty value. A repeated key keeps its last value.
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (decode) {
                key = decode(key);
                value = decode(value);
            }
            params.put(key, value);
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** 解析失败或为空时返回 0 */
    public static float parseFloat(String value) {
        // Example: " 2.5 " gives 2.5, while "abc", "" and null give 0.
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void startActivity(Context context, Intent intent) {
        // Starting an activity from a non-Activity context, such as the application context, needs
        // NEW_TASK or the framework throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
