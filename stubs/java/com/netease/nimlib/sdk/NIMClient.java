/*
 * Stand-in for the NetEase IM SDK (NIM): not the real library, a small in-process replacement
 * written from the app's calls. Chat rooms live in this process; callbacks run on the main looper.
 */
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceImpl;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomHub;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceImpl;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceImpl;

/**
 * Entry of the IM SDK: init once at application start, then getService for each service.
 */
public class NIMClient {

    private static Context context;

    /**
     * Keeps the application context; with a saved LoginInfo the client logs in automatically.
     */
    public static void init(Context ctx, LoginInfo loginInfo, SDKOptions options) {
        context = ctx == null ? null : ctx.getApplicationContext();
        if (loginInfo != null) {
            getService(AuthService.class).login(loginInfo);
        }
    }

    public static Context getContext() {
        return context;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        if (clazz == AuthService.class) {
            return (T) AuthServiceImpl.getInstance();
        } else if (clazz == ChatRoomService.class || clazz == ChatRoomServiceObserver.class) {
            return (T) ChatRoomHub.getInstance();
        } else if (clazz == MsgService.class) {
            return (T) MsgServiceImpl.getInstance();
        } else if (clazz == UserService.class) {
            return (T) UserServiceImpl.getInstance();
        }
        throw new IllegalArgumentException("no such service: " + clazz);
    }
}
