/*
 * Handles taps on push notifications. For the "click_action" broadcast, when
 * PublicUtil.isAppRunning reports the app is not running, it starts AppStartActivity with the view
 * and url extras. Other actions, and taps while the app runs, are ignored.
 */
package cn.com.daltator.om.utils.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.daltator.om.AppStartActivity;
import cn.com.daltator.om.utils.LogUtil;
import cn.com.daltator.om.utils.PublicUtil;

public class BMNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("click_action")) {
            if (!PublicUtil.isAppRunning(context)) {
                String menuCode = intent.getStringExtra("view");
                String url = intent.getStringExtra("url");
                LogUtil.d("click view===>" + menuCode + "\nurl==>" + url);
                Intent intentStart = AppStartActivity.getStartIntent(context, menuCode, url);
                // This flag is required because the activity is started from a receiver's context
                // rather than from an activity.
                intentStart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentStart);
            }
        }
    }
}
