/*
 * Covers the settings screen with a BackendServer started for the class and the client state
 * cleared before each test. open builds SettingActivity and waits until the cache size text is
 * filled in. dialog waits for the latest AlertDialog to be showing, and press taps one of its
 * buttons. Tests check live reminders synced to the user's server settings, the mobile-data switch
 * kept in ClientStateManager, cache sizing and clearing, and the manual update check. They also
 * check the three HTML pages, and log-out with its effect on the main tabs.
 */
package cn.com.daltator.om.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.com.daltator.lib.utils.LibCacheUtil;
import cn.com.daltator.om.MainTabActivity;
import cn.com.daltator.om.R;
import cn.com.daltator.om.TestSupport;
import cn.com.daltator.om.utils.FileUtil;
import cn.com.daltator.om.utils.manager.ClientStateManager;

/** Settings: live reminders, mobile data, cache, updates, about pages and log-out. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = AccountFragmentTest.ownServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        System.setProperty("om.api", server.apiUrl());
        // Each test starts logged out; tests that need a user log in themselves.
        ClientStateManager.clearData();
    }

    private static SettingActivity open() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The cache size is filled in after the screen opens, so an empty text means the screen is
        // not ready yet.
        TestSupport.waitUntil(() -> !((TextView) a.findViewById(R.id.txt_clear)).getText().toString().isEmpty());
        return a;
    }

    private static AlertDialog dialog() {
        // Checks both type and isShowing, because right after a tap the latest dialog can still be
        // one from an earlier step.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        TestSupport.waitUntil(() -> true);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static WebView webView(View v) {
        // Depth-first; returns the first WebView in child order, or null if the tree holds none.
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    @Test
    public void liveRemindersSaveAndGoBackWhenTheSaveFails() {
        SettingActivity out = open();
        // When logged out, the live-reminder row and the log-out button are hidden.
        assertEquals(View.GONE, out.findViewById(R.id.layout_live).getVisibility());
        assertEquals(View.GONE, out.findViewById(R.id.btn_logout).getVisibility());

        AccountFragmentTest.loginAt(server, "alice", "alice1234");
        JSONObject settings = AccountFragmentTest.user(server, "alice").getJSONObject("settings");
        // Set on the server before opening, so the switch can only be checked if the screen loaded
        // it.
        settings.put("liveRemind", true);
        SettingActivity a = open();
        SwitchCompat live = a.findViewById(R.id.switch_live);
        TestSupport.waitUntil(live::isChecked);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_live).getVisibility());
        live.performClick();
        // Turning it off is saved to the server's settings object.
        TestSupport.waitUntil(() -> !settings.getBooleanValue("liveRemind"));
        assertFalse(live.isChecked());

        // Later requests go to a local address where the test expects them to fail.
        System.setProperty("om.api", "http://127.0.0.1:1/%s");
        live.performClick();
        // The switch flips at once; when the save fails it is turned back, and the server value
        // stays false.
        assertTrue(live.isChecked());
        TestSupport.waitUntil(() -> !live.isChecked());
        assertFalse(settings.getBooleanValue("liveRemind"));
    }

    @Test
    public void playbackOnMobileDataIsKept() {
        // Starts from a known off state; the last line restores it for other tests.
        ClientStateManager.setPlayWithNet(false);
        SettingActivity a = open();
        SwitchCompat net = a.findViewById(R.id.switch_net);
        assertFalse(net.isChecked());
        net.performClick();
        assertTrue(ClientStateManager.isPlayWithNet());
        // A freshly opened screen reads the stored value, so its switch is on too.
        assertTrue(((SwitchCompat) open().findViewById(R.id.switch_net)).isChecked());
        ClientStateManager.setPlayWithNet(false);
    }

    @Test
    public void clearTheCacheShowsTheRealSizeAndEmptiesTheFolders() throws Exception {
        FileUtil.init();
        SettingActivity probe = open();
        // The folders whose sizes the screen is expected to total: the app cache, the webview
        // folder and the FileUtil cache path.
        File[] dirs = {probe.getCacheDir(), probe.getDir("webview", 0), new File(FileUtil.getPathCache())};
        long total = 0;
        for (int i = 0; i < dirs.length; i++) {
            File sub = new File(dirs[i], "sub" + i);
            sub.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(sub, "f.bin"))) {
                // Writes 3000, 6000 and 9000 zero bytes, one file per folder inside a subfolder,
                // so nested contents are counted too.
                out.write(new byte[3000 * (i + 1)]);
            }
        }
        for (File d : dirs) {
            // Summed after writing, so any files already present are part of the expected total.
            total += LibCacheUtil.getFolderSize(d);
        }
        SettingActivity a = open();
        TextView size = a.findViewById(R.id.txt_clear);
        assertEquals(LibCacheUtil.getFormatSize(total), text(size));
        a.findViewById(R.id.layout_clear).performClick();
        // The negative button is the one that runs the clear in this dialog.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(a.getString(R.string.cache_clear_success), ShadowToast.getTextOfLatestToast());
        for (File d : dirs) {
            assertEquals(d.getPath(), 0, LibCacheUtil.getFolderSize(d));
        }
        // The label refreshes after clearing, to LibCacheUtil's zero format.
        TestSupport.waitUntil(() -> "0.0B".equals(text(size)));
        a.findViewById(R.id.layout_clear).performClick();
        TestSupport.waitUntil(() -> true);
        // With nothing left, a second tap only toasts that there is no cache.
        assertEquals(a.getString(R.string.cache_no), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkForUpdatesByHand() {
        JSONObject v = server.data().getJSONArray("versions").getJSONObject(0);
        // With the server's newest version at 1.0.3, the app reports it is up to date and shows no
        // new-version marker.
        v.put("version", "1.0.3");
        SettingActivity a = open();
        a.findViewById(R.id.layout_version).performClick();
        AlertDialog newest = dialog();
        assertEquals(a.getString(R.string.newest_version_content),
                text(newest.findViewById(android.R.id.message)));
        newest.dismiss();
        assertEquals(View.GONE, a.findViewById(R.id.txt_new).getVisibility());

        // Raising it to 1.0.4 makes the next check offer an update whose notes include Offline
        // handouts.
        v.put("version", "1.0.4");
        TestSupport.waitUntil(() -> true);
        a.findViewById(R.id.layout_version).performClick();
        AlertDialog update = dialog();
        // A new dialog, not the one dismissed above.
        assertTrue(update != newest);
        assertTrue(text(update.findViewById(android.R.id.message)).contains("Offline handouts"));
        press(update, DialogInterface.BUTTON_NEGATIVE);
        // Once the update dialog is answered, the new-version marker shows and the flag is stored;
        // the last line resets it for other tests.
        assertEquals(View.VISIBLE, a.findViewById(R.id.txt_new).getVisibility());
        assertTrue(ClientStateManager.hasNewVersion());
        ClientStateManager.setNewVersion(false);
    }

    @Test
    public void aboutContactAndTermsShowTheStandInsHtml() {
        SettingActivity a = open();
        JSONObject about = server.data().getJSONObject("aboutus");
        // rows[i] pairs with types[i], the aboutus key whose HTML that page must load.
        int[] rows = {R.id.txt_about, R.id.txt_contact, R.id.txt_term};
        String[] types = {"aboutus", "contactus", "law"};
        for (int i = 0; i < 3; i++) {
            a.findViewById(rows[i]).performClick();
            TestSupport.waitUntil(() -> true);
            Intent it = shadowOf(a).getNextStartedActivity();
            assertEquals(AboutActivity.class.getName(), it.getComponent().getClassName());
            AboutActivity page = Robolectric.buildActivity(AboutActivity.class, it).setup().get();
            WebView web = webView(page.getWindow().getDecorView());
            // Waits for the page to hand HTML to loadDataWithBaseURL, which the WebView shadow
            // records.
            TestSupport.waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
            // The loaded markup must equal the server's text for that key.
            assertEquals(about.getString(types[i]), shadowOf(web).getLastLoadDataWithBaseURL().data);
        }
    }

    @Test
    public void logOutAfterTheConfirmDropsTheTabsToMine() {
        AccountFragmentTest.loginAt(server, "bob", "bob12345");
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        ViewGroup bar = main.get().findViewById(R.id.tab_layout);
        // Four tabs while bob is logged in.
        TestSupport.waitUntil(() -> bar.getChildCount() == 4);
        // on the Mine tab: bob's nickname as its title and the unread dot on the tab
        bar.getChildAt(3).performClick();
        // The Mine tab's content loads after the tap, so the title view may not exist yet; the
        // wait checks it is there before reading it.
        TestSupport.waitUntil(() -> main.get().findViewById(R.id.txt_main_title) != null
                && "Bob".equals(text(main.get().findViewById(R.id.txt_main_title)))
                && mineIcon(bar) instanceof LayerDrawable);
        SettingActivity a = open();
        a.findViewById(R.id.btn_logout).performClick();
        AlertDialog confirm = dialog();
        assertEquals(a.getString(R.string.logout_sure), text(confirm.findViewById(android.R.id.message)));
        press(confirm, DialogInterface.BUTTON_NEGATIVE);
        TestSupport.waitUntil(a::isFinishing);
        // Log-out must send a DELETE to the token path.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("DELETE ") && r.contains("/auth/token")));
        assertTrue(android.text.TextUtils.isEmpty(ClientStateManager.getLoginToken()));
        assertNull(ClientStateManager.getUserInfo());
        // After log-out the tab bar drops to one tab, and that tab's icon loses the unread dot.
        TestSupport.waitUntil(() -> bar.getChildCount() == 1);
        assertFalse(mineIcon(bar) instanceof LayerDrawable);
        assertEquals(a.getString(R.string.tab_account), text(main.get().findViewById(R.id.txt_main_title)));
        main.pause().stop().destroy();
    }

    private static Drawable mineIcon(ViewGroup bar) {
        // The last tab's icon; with the unread dot it is a LayerDrawable.
        return ((ImageView) bar.getChildAt(bar.getChildCount() - 1).findViewById(R.id.img_tab)).getDrawable();
    }
}
