// Stand-in for the Getui push SDK (com.igexin.sdk, 2.x API): only the members this app calls. There is no push
// server here: the client id is made and kept on the device.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * The app's receiver of push events, registered with
 * {@link PushManager#registerPushIntentService(Context, Class)}.
 */
public abstract class GTIntentService extends Service {

    public GTIntentService() {
    }

    /** Gives an instance made by the push manager its application context. */
    final void attach(Context context) {
        attachBaseContext(context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);
}
