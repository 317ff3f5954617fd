/*
 * A background service with no binding that only logs when it is created and destroyed, and asks
 * the system to restart it after the process is killed.
 */
package cn.com.daltator.om.utils.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.com.daltator.om.utils.LogUtil;

/**
 * 个推推送核心服务：PushManager.initialize 启动它，常驻后台保持推送通道（不提供绑定）
 */
public class BMPushService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d("BMPushService onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // 被系统回收后重新启动
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so the service is only ever started.
        return null;
    }

    @Override
    public void onDestroy() {
        LogUtil.d("BMPushService onDestroy");
        super.onDestroy();
    }
}
