// Stand-in for the Getui push SDK (com.igexin.sdk, 2.x API): only the members this app calls. There is no push
// server here: the client id is made and kept on the device.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Entry of the push SDK. {@link #initialize} starts the app's push service; once an intent service
 * is registered, it receives the client id (a random id kept in the app's SharedPreferences) in
 * onReceiveClientId, on the main looper.
 */
public class PushManager {

    private static final String PREFS = "igexin_push";
    private static final String KEY_CLIENT_ID = "clientid";

    private static PushManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private Class intentServiceClass;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /** Starts the given service and hands out the client id. */
    public void initialize(Context context, Class serviceClass) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        context.startService(new Intent(context, serviceClass));
        deliverClientId();
    }

    /** Records the app's receiver of push events. */
    public void registerPushIntentService(Context context, Class userIntentService) {
        if (this.context == null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        this.intentServiceClass = userIntentService;
        deliverClientId();
    }

    private String getClientId() {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String cid = sp.getString(KEY_CLIENT_ID, null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_CLIENT_ID, cid).apply();
        }
        return cid;
    }

    private void deliverClientId() {
        if (context == null || intentServiceClass == null) {
            return;
        }
        final Context appContext = context;
        final Class serviceClass = intentServiceClass;
        final String cid = getClientId();
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    GTIntentService service = (GTIntentService) serviceClass.newInstance();
                    service.attach(appContext);
                    service.onReceiveClientId(appContext, cid);
                } catch (InstantiationException e) {
                    throw new RuntimeException(e);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
