/*
 * Receives events from the push SDK's intent service and turns pass-through messages into
 * notifications. A message payload is decoded as text and parsed with fastjson into a PushItem.
 * getNotification then passes the item's title, description, view and url to
 * NotificationUtil.getClickNotify. The client id from the SDK is stored in ClientStateManager.
 * Process id, online state and command results are only logged.
 */
package cn.com.daltator.om.utils.service;

import android.app.Notification;
import android.content.Context;

import cn.com.daltator.om.api.model.PushItem;
import cn.com.daltator.om.utils.LogUtil;
import cn.com.daltator.om.utils.NotificationUtil;
import cn.com.daltator.om.utils.manager.ClientStateManager;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class BMIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        LogUtil.d("onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        // 透传消息的处理
        byte[] payload = gtTransmitMessage.getPayload();
        if (payload == null) {
            LogUtil.e("receiver payload = null");
        } else {
            // The bytes are decoded with the platform default charset.
            String data = new String(payload);
            LogUtil.d("receiver payload = " + data);
            // Any exception from parsing or building the notification is printed, and no
            // notification is shown for that message.
            try {
                PushItem item = JSON.parseObject(data, PushItem.class);
                if (item != null) {
                    NotificationUtil.showNotification(context, getNotification(context, item));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        ClientStateManager.setClientId(clientid);
        LogUtil.d("onReceiveClientId -> clientid = " + clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        LogUtil.d("onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        LogUtil.d("onReceiveCommandResult -> " + gtCmdMessage);
    }

    /**
     * 获取推送的定义通知
     */
    private Notification getNotification(Context context, PushItem item) {
        Notification notification = null;
        if (item != null) {
            String title = item.getTitle();
            String content = item.getDescription();
            String menuCode = item.getContParam().getView();
            String url = item.getContParam().getUrl();

            notification = NotificationUtil.getClickNotify(context, title, content, menuCode, url);
        }

        return notification;
    }
}
