/*
 * Robolectric tests of the start screen against the shared backend from TestSupport: the splash,
 * the version check, and where each answer leads. setUp takes the first entry of the backend's
 * "versions" array, keeps its JSON text, and clears the activity's static cached version by
 * reflection. Tests then put fields on that entry to make the backend report a newer or forced
 * version, and tearDown puts the saved text back. Each test builds the activity and runs the main
 * looper through TestSupport.waitUntil until a dialog or a started intent appears, then checks
 * intents, dialog text and the backend's request log.
 */
package cn.com.daltator.om;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import backend.BackendServer;
import cn.com.daltator.om.utils.FileUtil;
import cn.com.daltator.om.utils.manager.ClientStateManager;

@RunWith(RobolectricTestRunner.class)
public class AppStartActivityTest {

    private BackendServer server;
    /**
     * The entry the tests edit to change what the backend reports; tearDown replaces it
     * afterwards.
     */
    private JSONObject version;
    private String savedVersion;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        version = server.data().getJSONArray("versions").getJSONObject(0);
        // Kept as text, not as a reference, so the put calls a test makes on version cannot alter
        // the saved copy.
        savedVersion = version.toJSONString();
        // the checked version is kept in a static field for two hours: every test starts without it
        Field cached = AppStartActivity.class.getDeclaredField("versionBean");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    @After
    public void tearDown() {
        // Parses the saved text into a fresh object at index 0, undoing every field a test
        // changed.
        server.data().getJSONArray("versions").set(0, JSONObject.parseObject(savedVersion));
    }

    private Intent nextStarted(AppStartActivity activity) {
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call yields
        // the next queued intent, and null once the queue is empty.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startShowsSplashChecksVersionThenOpensMainTabs() {
        // Request count before the activity exists, so the later search looks only at requests
        // this start sent (subList from here to the end).
        int before = server.requests().size();
        long started = System.currentTimeMillis();
        AppStartActivity activity = Robolectric.setupActivity(AppStartActivity.class);
        ImageView img = activity.findViewById(R.id.img);
        assertNotNull(img.getDrawable());

        final Intent[] next = new Intent[1];
        // The intent is stored in the array as the condition runs, because the call consumes it; a
        // plain local could not be assigned inside the lambda.
        TestSupport.waitUntil(() -> (next[0] = nextStarted(activity)) != null);
        // The splash must stay up at least one second: measured from before setupActivity to the
        // moment the next screen was seen.
        assertTrue(System.currentTimeMillis() - started >= 1000);
        assertEquals(MainTabActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(server.requests().subList(before, server.requests().size()).stream()
                .anyMatch(r -> r.startsWith("GET /om-control/1.0.3/version/getLastVersion")));
        // The start screen finishes itself once it has opened the tabs.
        assertTrue(activity.isFinishing());
    }

    private AlertDialog updateDialog(AppStartActivity activity) {
        // The version answer arrives on another thread, so the dialog appears only after some
        // looper passes; it must be both the latest dialog and showing.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionDownloadsAndHandsThePackageToTheInstaller() {
        version.put("version", "1.0.4");
        // The package is saved under FileUtil.getPathTemp(), and storage is reported as mounted
        // before the activity starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppStartActivity activity = Robolectric.setupActivity(AppStartActivity.class);
        AlertDialog dialog = updateDialog(activity);
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message.contains("1.0.4"));
        assertTrue(message.contains(version.getString("fileSize")));
        // Only the first line of the description is required, since it is split on newlines and
        // index 0 is taken.
        assertTrue(message.contains(version.getString("description").split("\n")[0]));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the dialog hands the click on through its handler
        // the download runs on AsyncTask's serial executor: a task queued after it runs once it has ended
        AtomicBoolean downloaded = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> downloaded.set(true));
        TestSupport.waitUntil(downloaded::get);
        // Drains every started intent; only ACTION_VIEW ones count, and the assertNull makes a
        // second one fail the test.
        Intent install = null;
        for (Intent i; (i = nextStarted(activity)) != null; ) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) {
                assertNull("the installer is asked for once", install);
                install = i;
            }
        }
        // The saved package is compared with the backend's file by length only, found by the last
        // path segment of the intent's URI.
        assertEquals(new File("stubs/server/files/om-1.0.4.apk").length(),
                new File(FileUtil.getPathTemp(), install.getData().getLastPathSegment()).length());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A content URI from the app's FileProvider authority, with the read grant flag, lets the
        // installer open a file private to the app.
        assertEquals("content", install.getData().getScheme());
        assertEquals("cn.com.daltator.om.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void laterGoesOnAndMarksTheNewVersion() {
        version.put("version", "1.0.4");
        // With mustUpdate false the dialog's negative button lets the start go on instead of
        // closing the app.
        version.put("mustUpdate", false);
        // Cleared first, so the later hasNewVersion check proves the click set the flag.
        ClientStateManager.setNewVersion(false);
        AppStartActivity activity = Robolectric.setupActivity(AppStartActivity.class);
        updateDialog(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        final Intent[] next = new Intent[1];
        TestSupport.waitUntil(() -> (next[0] = nextStarted(activity)) != null);
        assertEquals(MainTabActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(ClientStateManager.hasNewVersion());
        // the Mine tab's settings row shows the new version's badge
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, next[0]).setup().get();
        ViewGroup bar = tabs.findViewById(R.id.tab_layout);
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        // The condition is true at once, so the wait loop is skipped and the looper is idled
        // exactly once.
        TestSupport.waitUntil(() -> true);
        TestSupport.assertBadge(tabs.findViewById(R.id.layout_setting).findViewById(R.id.txt_message), "1");
    }

    @Test
    @SuppressWarnings("removal")
    public void refusedForcedUpdateClosesTheApp() {
        version.put("version", "1.0.4");
        version.put("mustUpdate", true);
        AppStartActivity activity = Robolectric.setupActivity(AppStartActivity.class);
        AlertDialog dialog = updateDialog(activity);
        // Saved so the finally block can restore it before any assertion runs.
        SecurityManager previous = System.getSecurityManager();
        final int[] exitStatus = {-1};
        // checkPermission allows everything, so only exit is intercepted; checkExit records the
        // status and throws, which keeps the JVM running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // The click is handed on through the main looper, so the exit call and its
            // SecurityException come from this idle.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        } catch (SecurityException expected) {
            // System.exit(0) was called
        } finally {
            System.setSecurityManager(previous);
        }
        // exitStatus starts at -1, so a 0 here proves exit was called with status 0.
        assertEquals(0, exitStatus[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedCheckGoesOnWithoutAnUpdate() {
        String url = System.getProperty("om.api");
        // Points the API at a local port where nothing is expected to listen, so the version
        // request fails.
        System.setProperty("om.api", "http://127.0.0.1:1/%s");
        try {
            AppStartActivity activity = Robolectric.setupActivity(AppStartActivity.class);
            final Intent[] next = new Intent[1];
            TestSupport.waitUntil(() -> (next[0] = nextStarted(activity)) != null);
            assertEquals(MainTabActivity.class.getName(), next[0].getComponent().getClassName());
        } finally {
            // setUp has already set om.api through TestSupport.server(), so url is not null and
            // the property can be restored.
            System.setProperty("om.api", url);
        }
    }
}
