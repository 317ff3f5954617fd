/*
 * Stores the IM account and token as strings in the private "im_auth" SharedPreferences file
 * reached through AppContext; each getter returns null when nothing has been saved under its key.
 */
package cn.com.daltator.om.module.live.nim;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.daltator.om.AppContext;

/**
 * 保存 IM 登录帐号与 token，用于下次启动时自动登录。
 */
public class AuthPreferences {

    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";

    public static void saveUserAccount(String account) {
        saveString(KEY_USER_ACCOUNT, account);
    }

    public static String getUserAccount() {
        return getString(KEY_USER_ACCOUNT);
    }

    public static void saveUserToken(String token) {
        saveString(KEY_USER_TOKEN, token);
    }

    public static String getUserToken() {
        return getString(KEY_USER_TOKEN);
    }

    private static void saveString(String key, String value) {
        // commit writes synchronously on the calling thread, and putString with a null value
        // removes the key.
        getSharedPreferences().edit().putString(key, value).commit();
    }

    private static String getString(String key) {
        return getSharedPreferences().getString(key, null);
    }

    private static SharedPreferences getSharedPreferences() {
        // The preferences are fetched on every call, so AppContext must already be initialised
        // before any save or get.
        return AppContext.getInstance().getSharedPreferences("im_auth", Context.MODE_PRIVATE);
    }
}
