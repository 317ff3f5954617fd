package cn.com.daltator.om.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import backend.BackendServer;
import bluemoon.com.lib_x5.X5WebView;
import bluemoon.com.lib_x5.widget.WebViewActionBar;
import cn.com.daltator.om.MainTabActivity;
import cn.com.daltator.om.R;
import cn.com.daltator.om.TestSupport;
import cn.com.daltator.om.event.ScanEvent;
import cn.com.daltator.om.module.college.CollegeFragment;
import cn.com.daltator.om.module.scan.ScanActivity;
import cn.com.daltator.om.module.speech.VoiceActivity;
import cn.com.daltator.om.module.search.SearchActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeWebFragmentTest {

    /**
     * Kept so tearDown can destroy the screen; null when a test never built one.
     */
    private ActivityController<MainTabActivity> controller;
    /**
     * Set only by the test that empties the module list, so the shared server's data is never
     * changed.
     */
    private BackendServer own;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (own != null) {
            own.stop();
            TestSupport.server();
        }
    }

    /**
     * Waits until a visible fragment of the class exists and has a view, then returns it; the view
     * check matters because web() reads through getView().
     */
    private <T extends Fragment> T tab(Class<T> cls) {
        TestSupport.waitUntil(() -> find(cls) != null && find(cls).getView() != null);
        return find(cls);
    }

    /**
     * Returns the first fragment of the class that is not hidden, or null; hidden instances are
     * skipped so only the tab on display matches.
     */
    private <T extends Fragment> T find(Class<T> cls) {
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && !f.isHidden()) {
                return cls.cast(f);
            }
        }
        return null;
    }

    private static WebView web(Fragment page) {
        // X5WebView wraps an inner view; getView() returns it, cast to the platform WebView so
        // Robolectric's shadow can report loads and evaluated script.
        return (WebView) ((X5WebView) page.getView().findViewById(R.id.web_view)).getView();
    }

    private static void waitForUrl(Fragment page, String url) {
        // Waits until the WebView's most recent load equals url.
        TestSupport.waitUntil(() -> url.equals(shadowOf(web(page)).getLastLoadedUrl()));
    }

    private static String pageUrl(String path) {
        // om.api is a format pattern with one %s for the path; a base ending in "/%s" turns
        // "files/lesson.mp3" into that base with "/files/lesson.mp3".
        return String.format(System.getProperty("om.api"), path);
    }

    @Test
    public void homeLoadsTheFirstModulesPageCollegeItsOwnAndSearchIsThere() {
        TestSupport.login("alice", "alice1234");
        // The request count is taken before the screen starts, so the check below looks only at
        // requests made while it opens.
        int before = TestSupport.server().requests().size();
        controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        HomeWebFragment home = tab(HomeWebFragment.class);
        waitForUrl(home, pageUrl("FE/online/modulePage/detail/M_HOME"));
        // The home page is chosen from the index module list, which must have been fetched.
        assertTrue(TestSupport.server().requests().subList(before, TestSupport.server().requests().size())
                .contains("GET /om-control/1.0.3/module/getModuleList?moduleType=index"));
        // With a module present, the view over the page stays hidden.
        assertEquals(View.GONE, home.getAboveView().getVisibility());

        WebViewActionBar bar = home.getView().findViewById(R.id.title_bar);
        assertEquals(controller.get().getString(R.string.tab_home), bar.getTitleView().getText().toString());
        assertEquals(View.VISIBLE, bar.getImgRightView().getVisibility());
        bar.getImgRightView().performClick();
        Intent search = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());

        ((android.view.ViewGroup) controller.get().findViewById(R.id.tab_layout)).getChildAt(2).performClick();
        // Index 2 of the tab layout was tapped above; the college tab loads its own module page
        // rather than a module detail.
        CollegeFragment college = tab(CollegeFragment.class);
        waitForUrl(college, pageUrl("FE/online/modulePage?moduleType=college"));
    }

    @Test
    public void withoutAModuleTheEmptyViewOffersRetry() {
        // A private server, so its module list can be emptied without touching the shared server's
        // data.
        own = BackendServer.start();
        // om.api is pointed at the private server so pageUrl formats against it.
        System.setProperty("om.api", own.apiUrl());
        JSONArray modules = own.data().getJSONArray("modules");
        // modules is the server's own array, so clear() and addAll() change what it returns; the
        // text copy lets the list be put back.
        String saved = modules.toJSONString();
        modules.clear();
        TestSupport.login(own, "alice", "alice1234");
        controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        HomeWebFragment home = tab(HomeWebFragment.class);
        TestSupport.waitUntil(() -> home.getAboveView().getVisibility() == View.VISIBLE);
        // With no module, no page is loaded at all.
        assertNull(shadowOf(web(home)).getLastLoadedUrl());

        modules.addAll(JSON.parseArray(saved));
        // With the data restored, a tap on the view over the page fetches the module list again
        // and loads the home page.
        home.getAboveView().performClick();
        waitForUrl(home, pageUrl("FE/online/modulePage/detail/M_HOME"));
        assertEquals(View.GONE, home.getAboveView().getVisibility());
    }

    /**
     * Reads the last JavaScript run in the page, which must be callback(...), and parses the text
     * between the parentheses as JSON; onScan({"data":"SHELF-1"}) gives an object whose data is
     * SHELF-1. Only the latest script is seen, so each call must directly follow the action that
     * produced it.
     */
    private static JSONObject sent(WebView web, String callback) {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith(callback + "("));
        return JSON.parseObject(js.substring(callback.length() + 1, js.length() - 1));
    }

    /** The user grants all that the tab screen's permission dialog asks, and the system hands the answer back. */
    private static void grant(MainTabActivity tabs) {
        // A platform permission request appears as a started-for-result intent with
        // ACTION_REQUEST_PERMISSIONS; the names it asks for are granted in the shadow app before
        // the answer goes back.
        Intent dialog = shadowOf(tabs).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, dialog.getAction());
        String[] asked = dialog.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The results array is new int[n], all zeros, and 0 is PERMISSION_GRANTED, so every asked
        // permission reads as granted.
        shadowOf(tabs).receiveResult(dialog, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[asked.length]));
    }

    /** The tab page opens the scan screen through the tab screen, which hands the code back, and asks for permissions itself; a download waits for storage. */
    @Test
    public void theHomePageGetsScansLocationAndSpeechBack() {
        TestSupport.login("alice", "alice1234");
        controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity tabs = controller.get();
        // The screen's own permission request is answered first, so the later started-activity
        // checks find the scan screen rather than this dialog.
        grant(tabs);
        HomeWebFragment home = tab(HomeWebFragment.class);
        waitForUrl(home, pageUrl("FE/online/modulePage/detail/M_HOME"));
        WebView web = web(home);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Camera and audio are granted directly, so scanning and speech start without a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);

        client.shouldOverrideUrlLoading(web, "om://moonMall?method=scan&callback=onScan");
        ShadowActivity.IntentForResult scan = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scan result goes to the tab screen under the result key, not to the fragment.
        shadowOf(tabs).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "SHELF-1"));
        assertEquals("SHELF-1", sent(web, "onScan").getString("data"));
        // continuous scanning: each code the scan screen reads comes back at once
        client.shouldOverrideUrlLoading(web, "om://moonMall?method=scan&callback=onScan&isContinue=true");
        // Continuous scanning starts with a plain startActivity carrying isContinue, so codes come
        // back through EventBus rather than as an activity result.
        assertTrue(shadowOf(tabs).getNextStartedActivity().getBooleanExtra("isContinue", false));
        EventBus.getDefault().post(new ScanEvent("SHELF-9"));
        // Lets the posted event be delivered before the callback is read.
        TestSupport.waitUntil(() -> true);
        assertEquals("SHELF-9", sent(web, "onScan").getString("data"));

        // Location asks for permission first; after the grant the callback still reports isSuccess
        // false.
        client.shouldOverrideUrlLoading(web, "om://moonMall?method=getLocation&callback=onPlace");
        grant(tabs);
        TestSupport.waitUntil(() -> true);
        assertFalse(sent(web, "onPlace").getBooleanValue("isSuccess"));

        client.shouldOverrideUrlLoading(web, "om://moonMall?method=speechRecognition&callback=onSpeech");
        ShadowActivity.IntentForResult voice = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(VoiceActivity.class.getName(), voice.intent.getComponent().getClassName());
        shadowOf(tabs).receiveResult(voice.intent, Activity.RESULT_OK,
                new Intent().putExtra(VoiceActivity.EXTRA_RESULT, "live classes"));
        assertEquals("live classes", sent(web, "onSpeech").getString("result"));

        // a download asked before storage is granted starts once the user grants it
        DownloadManager dm = (DownloadManager) tabs.getSystemService(Context.DOWNLOAD_SERVICE);
        // The file URL is percent-encoded so it stays a single query value.
        client.shouldOverrideUrlLoading(web, "om://moonMall?method=downloadAttachment&callback=onDown&url="
                + Uri.encode(pageUrl("files/lesson.mp3")));
        // No request while storage is not granted.
        assertEquals(0, shadowOf(dm).getRequestCount());
        grant(tabs);
        // Granting storage queues the waiting download at once, with no looper run in between.
        assertEquals(1, shadowOf(dm).getRequestCount());
    }
}
