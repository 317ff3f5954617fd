/*
 * Static helpers shared across screens: a global guard against repeated clicks, routing of a
 * live-stream state to its screen, the scan screen launcher, opening a link in an external app,
 * reading push extras, network checks and small conversions. The only mutable state is the time of
 * the last accepted click, shared by every caller of isFastDoubleClick. The remaining methods
 * depend only on their arguments and system services.
 */
package cn.com.daltator.om.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.view.Gravity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import cn.com.daltator.lib_widget.module.choice.entity.RadioItem;
import cn.com.daltator.om.module.live.AdvanceNoticeActivity;
import cn.com.daltator.om.module.live.AudienceActivity;
import cn.com.daltator.om.module.live.PlaybackActivity;
import cn.com.daltator.om.module.scan.ScanActivity;
import cn.com.daltator.om.utils.manager.ActivityManager;

/**
 * 公共方法：防重复点击、直播详情跳转、扫一扫、外部浏览器、推送参数、网络状态等
 */
public class PublicUtil {

    /** 推送参数的 key，见 AppStartActivity.getStartIntent */
    private static final String KEY_VIEW = "view";
    private static final String KEY_URL = "url";

    /** 两次点击的最小间隔（毫秒） */
    private static final long CLICK_INTERVAL = 500;

    /**
     * Starts at 0, so the first click after launch is never treated as a repeat.
     */
    private static long lastClickTime;

    /**
     * 是否快速重复点击（500 毫秒内）
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long interval = time - lastClickTime;
        // A negative interval means the clock went backwards, and that click is accepted.
        if (interval >= 0 && interval < CLICK_INTERVAL) {
            return true;
        }
        // Only accepted clicks move the mark: with clicks at 0, 300 and 600 ms, the one at 300 is
        // rejected and the one at 600 is accepted, since it is 600 ms after 0.
        lastClickTime = time;
        return false;
    }

    /**
     * 按直播状态打开详情：预告 → 预告页；直播中、已结束 → 观看页；回放 → 回放页
     */
    public static void toLiveDetail(Context context, String code, String state) {
        // Constants sit on the left so a null state is allowed; an unknown or null state opens
        // nothing.
        if ("wait_live".equals(state)) {
            AdvanceNoticeActivity.actStart(context, code);
        } else if ("on_living".equals(state) || "end_live".equals(state)) {
            AudienceActivity.actStart(context, code);
        } else if ("play_back".equals(state)) {
            PlaybackActivity.actStart(context, code);
        }
    }

    /**
     * 打开扫一扫，结果回到 aty.onActivityResult(requestCode)
     *
     * @param isContinue 是否连续扫描
     * @param isScanner  是否扫码枪模式
     */
    public static void openScanCard(Activity aty, String title, boolean isContinue, boolean isScanner, int requestCode) {
        ScanActivity.actStart(aty, title, isContinue, isScanner, requestCode);
    }

    /**
     * 用外部浏览器打开链接
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A non-Activity context has no task to join, so starting an activity from it needs
        // NEW_TASK. If no app can open the URI, the ActivityNotFoundException is not caught here.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static String getPushView(Intent intent) {
        return intent == null ? null : intent.getStringExtra(KEY_VIEW);
    }

    public static String getPushUrl(Intent intent) {
        return intent == null ? null : intent.getStringExtra(KEY_URL);
    }

    /**
     * 应用是否在运行：本进程的界面栈里还有界面
     */
    public static boolean isAppRunning(Context context) {
        return !ActivityManager.getInstance().isEmpty();
    }

    /**
     * 更新说明：服务端的 "\n" 字样换成换行
     */
    public static String getCheckVersionDescription(String description) {
        if (description == null) {
            return "";
        }
        // Replaces the two characters backslash and n with a real line break, so "a\nb" as sent
        // becomes two lines.
        return description.replace("\\n", "\n");
    }

    /**
     * 相机是否可用：6.0 以上看运行时权限，以下试着打开一次相机
     */
    public static boolean checkCameraAuthority(Activity aty) {
        // From Android 6.0 the runtime permission decides; below it permissions are granted at
        // install, so the only test is to open the camera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(aty, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED;
        }
        Camera camera = null;
        try {
            camera = Camera.open();
            // Reading parameters forces real access to the device. Camera.open returns null when
            // there is no back camera, and the resulting exception is caught as false.
            camera.getParameters();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                // Runs after the return value has been chosen too, so the camera is released in
                // every case.
                camera.release();
            }
        }
    }

    /**
     * 合并两组输入过滤器
     */
    public static InputFilter[] concat(InputFilter[] first, InputFilter[] second) {
        // Neither array may be null; filters from first run before those from second.
        InputFilter[] result = new InputFilter[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * 本机号码（去掉 +86），取不到时为空字符串
     */
    public static String getPhoneNumber(Context context) {
        String phone = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                phone = tm.getLine1Number();
            }
        } catch (SecurityException e) {
            LogUtil.e("getPhoneNumber: " + e.getMessage());
        }
        if (phone == null) {
            return "";
        }
        // Only the "+86" prefix is removed; a number without it, or an empty string from the SIM,
        // is returned unchanged.
        if (phone.startsWith("+86")) {
            phone = phone.substring(3);
        }
        return phone;
    }

    /**
     * 文字列表转成未选中的单选项，值和文字都是该文字
     */
    public static List<RadioItem> getRadioItem(List<String> list) {
        List<RadioItem> items = new ArrayList<>();
        if (list != null) {
            for (String text : list) {
                // The text is used as both value and label; the 0 matches the unselected state
                // described above.
                items.add(new RadioItem(text, text, 0));
            }
        }
        return items;
    }

    /**
     * 是否有可用网络
     */
    public static boolean hasIntenet(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前是否连着 WiFi
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network gives null, which both callers treat
        // as not connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 自定义位置的 toast
     *
     * @param isCenter true 显示在屏幕中间，false 用默认位置
     */
    public static void showCustomToast(Context context, String msg, boolean isCenter) {
        // The application context keeps the toast from holding a reference to an activity.
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        if (isCenter) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
