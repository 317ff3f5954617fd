/*
 * Runs push handling against a server of its own, started once for the class and stopped after it.
 * Starting AppStartActivity must store the client id that the push library saved in the
 * igexin_push preferences and start BMPushService; a later login must send that id as the user's
 * channelid. A pass-through message handed to BMIntentService must then post exactly one
 * notification. Its tap intent starts AppStartActivity with the message's view when the app is
 * closed, and starts nothing once the app is running again.
 */
package cn.com.daltator.om.utils.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import cn.com.daltator.om.AppStartActivity;
import cn.com.daltator.om.TestSupport;
import cn.com.daltator.om.module.account.AccountFragmentTest;
import cn.com.daltator.om.utils.manager.ActivityManager;
import cn.com.daltator.om.utils.manager.ClientStateManager;

/** Push: the client id reaches the app and the log-in, a pass-through message is shown and opens the app. */
@RunWith(RobolectricTestRunner.class)
public class BMIntentServiceTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = AccountFragmentTest.ownServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void clientIdReachesTheLogInAndAMessageBecomesANotificationThatStartsTheApp() throws Exception {
        // The API address must point at this server before the first activity starts loading.
        System.setProperty("om.api", server.apiUrl());
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<AppStartActivity> start = Robolectric.buildActivity(AppStartActivity.class).setup();
        String cid = app.getSharedPreferences("igexin_push", Context.MODE_PRIVATE).getString("clientid", null);
        // The client id reaches ClientStateManager asynchronously, so wait for it before
        // comparing.
        TestSupport.waitUntil(() -> !ClientStateManager.getClientId().isEmpty());
        assertEquals(cid, ClientStateManager.getClientId());
        // getNextStartedService takes the intent off the queue.
        assertEquals(BMPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        AccountFragmentTest.loginAt(server, "bob", "bob12345");
        assertEquals(cid, AccountFragmentTest.user(server, "bob").getString("channelid"));
        start.pause().stop().destroy();
        // Closing every activity makes the app count as not running when the message and the first
        // tap arrive.
        ActivityManager.getInstance().finishAllActivity();

        String payload = "{\"title\":\"Live at eight\",\"description\":\"Handling difficult customers starts soon\","
                + "\"contParam\":{\"view\":\"live\",\"url\":\"L003\"}}";
        // contParam carries the view to open ("live") and its target code.
        new BMIntentService().onReceiveMessageData(app, new GTTransmitMessage(payload.getBytes(StandardCharsets.UTF_8)));
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals("Live at eight", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Handling difficult customers starts soon", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        n.contentIntent.send();
        // One pass of the main looper lets the pending intent's start be recorded.
        TestSupport.waitUntil(() -> true);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AppStartActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("live", started.getStringExtra("view"));
        // NEW_TASK is needed because the start comes from outside any activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // while the app runs, tapping starts nothing more
        ActivityController<AppStartActivity> running = Robolectric.buildActivity(AppStartActivity.class, started).setup();
        // Draining everything the running activity started leaves the queue empty, so the null
        // check below sees only what the second tap starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            TestSupport.waitUntil(() -> true);
        }
        n.contentIntent.send();
        TestSupport.waitUntil(() -> true);
        assertNull(shadowOf(app).getNextStartedActivity());
        running.pause().stop().destroy();
    }
}
