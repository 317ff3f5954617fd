/*
 * Keeps the one Application object in a static field, so getInstance returns null until onCreate
 * has run. onCreate then sets up the HTTP client and caches the screen size, the per-install id
 * and the package info. After that it starts the database, X5, NetEase IM with any saved login,
 * UMeng sharing and the token refresh. The id and the package info are loaded lazily and kept in
 * fields. Calling them early in onCreate means later reads come from the cache.
 */
package cn.com.daltator.om;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import bluemoon.com.lib_x5.X5SDk;

import cn.com.daltator.om.api.ApiHttpClient;
import cn.com.daltator.om.db.manager.DBHelper;
import cn.com.daltator.om.module.live.nim.AppIMCache;
import cn.com.daltator.om.module.live.nim.AuthPreferences;
import cn.com.daltator.om.module.live.nim.module.CustomAttachParser;
import cn.com.daltator.om.utils.manager.TokenManager;

import com.loopj.android.http.AsyncHttpClient;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.umeng.socialize.UMShareAPI;

import java.util.UUID;

/**
 * 全局应用程序类：单例，启动时初始化网络请求、数据库和各SDK，并缓存屏幕尺寸、设备标识和包信息。
 */
public class AppContext extends Application {

    private static final String PROPERTY_FILE = "app_config";
    private static final String APP_UNIQUEID = "APP_UNIQUEID";

    private static AppContext instance;

    private int displayWidth;
    private int displayHeight;
    private String appId;
    private PackageInfo packageInfo;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any of the init steps below, so that code they reach can already use
        // getInstance.
        instance = this;
        // 网络请求客户端，必须最先设置，否则所有请求都会因client为null而失败
        ApiHttpClient.setHttpClient(new AsyncHttpClient());
        // 屏幕尺寸、设备标识、包信息
        DisplayMetrics dm = getResources().getDisplayMetrics();
        displayWidth = dm.widthPixels;
        displayHeight = dm.heightPixels;
        getAppId();
        getPackageInfo();
        // 数据库
        DBHelper.init(this);
        // X5内核
        X5SDk.init(this, BuildConfig.RELEASE);
        // 云信IM，有保存的帐号时自动登录
        AppIMCache.setContext(this);
        // getIMLoginInfo returns null when no account is saved, and the SDK then starts without
        // logging in.
        NIMClient.init(this, getIMLoginInfo(), new SDKOptions());
        // 点赞等自定义消息的附件解析
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        // 友盟分享
        UMShareAPI.get(this);
        // 登录token即将过期时刷新
        TokenManager.refreshToken();
    }

    /**
     * 上次登录保存的IM帐号和token，没有时为null
     */
    private LoginInfo getIMLoginInfo() {
        String account = AuthPreferences.getUserAccount();
        String token = AuthPreferences.getUserToken();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
            return null;
        }
        // Only stored when both account and token exist, and this happens before the SDK receives
        // the login info.
        AppIMCache.setAccount(account);
        return new LoginInfo(account, token);
    }

    /**
     * 屏幕宽度（px）
     */
    public int getDisplayWidth() {
        return displayWidth;
    }

    /**
     * 屏幕高度（px）
     */
    public int getDisplayHeight() {
        return displayHeight;
    }

    /**
     * 本应用在此设备上的唯一标识，首次取时生成并保存
     */
    public String getAppId() {
        // The value is read or created once per process; later calls return the cached field.
        if (appId == null) {
            SharedPreferences sp = getSharedPreferences(PROPERTY_FILE, Context.MODE_PRIVATE);
            appId = sp.getString(APP_UNIQUEID, null);
            if (appId == null) {
                appId = UUID.randomUUID().toString();
                // commit writes synchronously, so the new id is saved before it is returned. Later
                // launches then read the same id instead of making a new one.
                sp.edit().putString(APP_UNIQUEID, appId).commit();
            }
        }
        return appId;
    }

    /**
     * 本应用的包信息（versionName、versionCode）
     */
    public PackageInfo getPackageInfo() {
        if (packageInfo == null) {
            try {
                packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return packageInfo;
    }

    /**
     * 读取保存的配置项，没有时为null
     */
    public String getProperty(String key) {
        // This reads the same preferences file as getAppId, so the key "APP_UNIQUEID" returns the
        // stored install id.
        return getSharedPreferences(PROPERTY_FILE, Context.MODE_PRIVATE).getString(key, null);
    }
}
