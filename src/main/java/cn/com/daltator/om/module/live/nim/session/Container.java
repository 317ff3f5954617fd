/*
 * Immutable bundle of the host Activity, session id, session type and an optional ModuleProxy,
 * handed to panels such as ChatRoomMsgListPanel so they share one session context.
 */
package cn.com.daltator.om.module.live.nim.session;

import android.app.Activity;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 会话上下文：所在页面、会话 id（聊天室为 roomId）、会话类型及发送代理（可为 null）。
 */
public class Container {

    public final Activity activity;
    public final String account;
    public final SessionTypeEnum sessionType;
    public final ModuleProxy proxy;

    public Container(Activity activity, String account, SessionTypeEnum sessionType, ModuleProxy proxy) {
        this.activity = activity;
        this.account = account;
        this.sessionType = sessionType;
        this.proxy = proxy;
    }
}
