/*
 * Holds the current IM account and the application Context in static fields, and looks up that
 * account's user info from the NIM UserService using whatever account was last set.
 */
package cn.com.daltator.om.module.live.nim;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * IM 缓存：当前 IM 帐号与应用 Context（应用启动时 setContext）。
 */
public class AppIMCache {

    private static Context context;

    private static String account;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        // Keeps the application context rather than the one passed in, so an Activity handed in
        // here is not held; passing null clears it.
        AppIMCache.context = context == null ? null : context.getApplicationContext();
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        AppIMCache.account = account;
    }

    /**
     * 当前帐号的 IM 用户资料，可能为 null
     */
    public static NimUserInfo getUserInfo() {
        return NIMClient.getService(UserService.class).getUserInfo(account);
    }
}
