/*
 * Builds and shows push notifications that send a "click_action" broadcast, carrying the view and
 * url extras, when tapped. A static counter supplies fresh numbers, both for each notification's
 * PendingIntent request code and for each notification id. createChannel runs before building and
 * before showing, so a channel exists on Android 8.0 and above before the first notification is
 * posted.
 */
package cn.com.daltator.om.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import cn.com.daltator.om.R;
import cn.com.daltator.om.utils.service.BMNotificationReceiver;

/**
 * 推送通知：点击时发广播 "click_action"（带 view 和 url）给 BMNotificationReceiver
 */
public class NotificationUtil {

    /** 8.0 起通知必须属于一个渠道 */
    private static final String CHANNEL_ID = "om_push";

    /** 每条通知的 id 不同，后一条不覆盖前一条 */
    private static int notifyId = 0;

    /**
     * 生成点击可打开应用的通知
     *
     * @param menuCode 页面码，广播中的 "view"
     * @param url      链接，广播中的 "url"
     */
    public static Notification getClickNotify(Context context, String title, String content, String menuCode, String url) {
        createChannel(context);
        Intent intent = new Intent(context, BMNotificationReceiver.class);
        intent.setAction("click_action");
        intent.putExtra("view", menuCode);
        intent.putExtra("url", url);
        // A fresh request code keeps each PendingIntent distinct: PendingIntents with the same
        // request code and action match each other, and FLAG_UPDATE_CURRENT would then replace an
        // earlier notification's view and url extras with these.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, nextId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .build();
    }

    /**
     * 显示通知
     */
    public static void showNotification(Context context, Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        createChannel(context);
        // A new id on every call means each notification is added beside the earlier ones instead
        // of replacing the last.
        manager.notify(nextId(), notification);
    }

    /**
     * synchronized so two threads never get the same number; the first call returns 1.
     */
    private static synchronized int nextId() {
        return ++notifyId;
    }

    private static void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating the channel only when absent makes the repeated calls cheap and leaves any
            // importance the user changed untouched.
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
    }
}
