/*
 * Tests the search screen: hot keys and history, typed suggestions, per-user history rows in the
 * database, and voice input through the platform speech recognizer. setUp logs in and sets user
 * U1001; tests open screens through open, which records each controller in OPEN, and restore puts
 * back the server's hot keys and tears those screens down. Answers arrive on other threads, so
 * await and idle advance the paused main looper while waiting, and texts, find and tap walk the
 * view tree by shown text. searched reads keywords back from the server's request log, which is
 * how the tests tell that a search really went out.
 */
package cn.com.daltator.om.module.search;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import backend.BackendServer;
import cn.com.daltator.lib.utils.PermissionsUtil;
import cn.com.daltator.om.R;
import cn.com.daltator.om.TestSupport;
import cn.com.daltator.om.api.model.user.UserInfo;
import cn.com.daltator.om.db.entity.HistoryItem;
import cn.com.daltator.om.db.manager.HistoryDaoManager;
import cn.com.daltator.om.utils.manager.ClientStateManager;

/** Hot keys and history, suggestions while typing, and voice search on the search screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class SearchActivityTest {
    /** Open screens, closed after each test so that their panels stop receiving the app's search events. */
    static final List<ActivityController<?>> OPEN = new ArrayList<>();
    /**
     * Static because the static helpers searched and lastSearched read its request log.
     */
    static BackendServer server;
    private JSONArray hotKeys;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // Kept so restore can put the original list back after a test replaces it.
        hotKeys = (JSONArray) server.data().getJSONArray("hotKeys").clone();
        TestSupport.login("alice", "alice1234");
        asUser("U1001");
    }

    @After
    public void restore() {
        server.data().put("hotKeys", hotKeys);
        closeAll();
    }

    static void closeAll() {
        // Outstanding requests finish first, then each screen is paused, stopped and destroyed in
        // that lifecycle order; clearing the list keeps the next test from touching destroyed
        // controllers.
        TestSupport.finishRequests();
        for (ActivityController<?> c : OPEN) c.pause().stop().destroy();
        OPEN.clear();
    }

    /** The user the app keeps after reading the profile (AccountFragment stores it). */
    static void asUser(String userCode) {
        UserInfo u = new UserInfo();
        // Only userCode is set on a fresh UserInfo; the history checks below look rows up by this
        // code.
        u.userCode = userCode;
        ClientStateManager.setUserInfo(u);
    }

    /** Opens the screen as SearchActivity.actStart does (file access granted), in touch mode as after a finger tap. */
    static SearchActivity open() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionsUtil.PERMISSION_FILE);
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class).setup();
        OPEN.add(c);
        SearchActivity a = c.get();
        // Touch mode makes focus and clicks behave as after a finger tap rather than keyboard
        // navigation.
        a.getWindow().getDecorView().getViewRootImpl().touchModeChanged(true);
        // Returns only once the fragment manager holds four fragments, so panel can find any of
        // them.
        await(() -> a.getSupportFragmentManager().getFragments().size() == 4);
        return a;
    }

    /** Runs the main looper, frames included, until the condition holds (answers come from other threads). */
    static void await(BooleanSupplier cond) {
        // Deadline 15 seconds ahead, in nanoseconds.
        long end = System.nanoTime() + 15_000_000_000L;
        while (!cond.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out waiting");
            // Each round advances 20 ms of looper time to run posted and delayed work, then sleeps
            // 10 ms of real time so other threads can deliver.
            idle(20);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle after the condition holds runs work the answer just posted, such as
        // binding views.
        idle(20);
    }

    static void idle(long ms) {
        // idleFor moves the paused looper's clock forward by ms and runs each task due within that
        // span, so delayed actions fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Texts of the shown TextViews under v, in order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A hidden view hides its whole subtree, so nothing under it is collected; empty TextViews
        // are skipped, and order is depth-first with parents before children.
        if (!v.isShown()) return out;
        if (v instanceof TextView && ((TextView) v).length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    static TextView find(View v, String text) {
        // Depth-first: returns the first shown TextView with exactly this text, or null if there
        // is none.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** Taps the shown text: the nearest clickable view holding it (a chip, a row, a button). */
    static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("not shown: " + text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        // 600 ms of looper time lets the click's posted and delayed work run.
        idle(600);
    }

    static View panel(SearchActivity a, Class<?> cls) {
        // Takes the first fragment that is an instance of cls; get throws if there is none.
        return a.getSupportFragmentManager().getFragments().stream().filter(cls::isInstance).findFirst().get().getView();
    }

    /** Types into the search box and presses the keyboard's search key. */
    static void search(SearchActivity a, String text) {
        EditText et = a.findViewById(R.id.et_search);
        et.requestFocus();
        et.setText(text);
        // Calling onEditorAction with the search action runs the same editor-action listener the
        // keyboard's search key does.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(600);
    }

    /** The keywords of the searches that reached the stand-in, in order. */
    static List<String> searched() {
        // Only requests containing /search? count, so /search/hotkeys and /search/autoComplete are
        // left out; for example ...search?keyword=window%20displays&page=1 yields
        // window%20displays, decoded to window displays.
        return server.requests().stream().filter(r -> r.contains("/search?")).map(r -> r.replaceAll(".*[?&]keyword=([^&]*).*", "$1"))
                .map(k -> URLDecoder.decode(k, StandardCharsets.UTF_8)).collect(Collectors.toList());
    }

    static String lastSearched() {
        List<String> s = searched();
        // null when no search has been sent yet.
        return s.isEmpty() ? null : s.get(s.size() - 1);
    }

    static void searchAndWait(SearchActivity a, String text, String expected) {
        search(a, text);
        // expected can differ from the typed text, as when an empty box searches the first hot
        // key.
        await(() -> expected.equals(lastSearched()));
    }

    /** Taps the text box and empties it: the history panel comes back. */
    static void clearBox(SearchActivity a) {
        EditText et = a.findViewById(R.id.et_search);
        et.requestFocus();
        et.setText("");
        idle(400);
    }

    static List<String> history(SearchActivity a) {
        RecyclerView list = panel(a, SearchHistoryFragment.class).findViewById(R.id.recycler_view);
        // Reads the adapter's data rather than the views, so rows off screen are counted too.
        return ((SearchHistoryFragment.SearchHistoryAdapter) list.getAdapter()).getData().stream().map(HistoryItem::getText).collect(Collectors.toList());
    }

    @Test
    public void hotKeysAndHistory() {
        SearchActivity a = open();
        View hist = panel(a, SearchHistoryFragment.class);
        // Hot keys load asynchronously; waiting on the last one means all of them are bound.
        await(() -> find(hist, "stock") != null);
        // The header first, then the hot keys in the server's order.
        assertEquals(Arrays.asList("热门搜索", "store", "customer", "display", "holiday", "stock"), texts(hist));

        // Searching with nothing typed takes the first hot key.
        searchAndWait(a, "", "store");
        assertTrue(panel(a, SearchResultFragment.class).isShown());
        assertFalse(hist.isShown());

        // Back on the text box the history panel shows the search; a chip searches its text.
        clearBox(a);
        assertTrue(hist.isShown());
        // The empty search was recorded under the keyword it used, the first hot key.
        assertEquals(Arrays.asList("store"), history(a));
        assertNotNull(find(hist, "搜索历史"));
        tap(hist, "holiday");
        await(() -> "holiday".equals(lastSearched()));
        assertEquals("holiday", ((EditText) a.findViewById(R.id.et_search)).getText().toString());

        // Each search waits until the server saw it, so they enter the history in this order.
        for (String s : new String[] {"team", "display", "orders", "coaching", "survey", "uniform", "window"}) searchAndWait(a, s, s);
        // Nine distinct keywords have now been searched, store, holiday and these seven; the panel
        // keeps the 7 newest, dropping store and holiday.
        clearBox(a);
        // The 7 latest of this user, newest first.
        assertEquals(Arrays.asList("window", "uniform", "survey", "coaching", "orders", "display", "team"), history(a));

        // A history row searches its text and moves to the top.
        tap(hist.findViewById(R.id.recycler_view), "orders");
        await(() -> "orders".equals(lastSearched()));
        clearBox(a);
        assertEquals(Arrays.asList("orders", "window", "uniform", "survey", "coaching", "display", "team"), history(a));

        ((View) find(hist, "survey").getParent()).findViewById(R.id.img_delete).performClick();
        idle(100);
        assertFalse(history(a).contains("survey"));
        // The row is gone from the database as well, not just from the list.
        assertFalse(HistoryDaoManager.getListByUserId("U1001").stream().anyMatch(h -> h.getText().equals("survey")));

        tap(hist, "清空");
        assertTrue(history(a).isEmpty());
        assertNull(find(hist, "搜索历史"));
        // Clearing also empties the current user's rows in the database.
        assertTrue(HistoryDaoManager.getUserHistory().isEmpty());
    }

    /** An empty search (no hot key to fall back on) sends nothing; each user sees and trims only their own history. */
    @Test
    public void emptySearchAndHistoryPerUser() {
        // With no hot keys there is nothing for an empty search to fall back on.
        server.data().put("hotKeys", new JSONArray());
        SearchActivity a = open();
        // Waits until the hot-key request is the latest one, so it has been sent before the search
        // count is taken.
        await(() -> server.requests().get(server.requests().size() - 1).contains("/search/hotkeys"));
        int before = searched().size();
        // Spaces alone count as empty: a toast, no search request and no history row.
        search(a, "   ");
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(before, searched().size());
        assertTrue(history(a).isEmpty());

        searchAndWait(a, "customers", "customers");
        // Switching users before opening the second screen makes it show that user's empty
        // history.
        asUser("U1002");
        SearchActivity b = open();
        assertTrue(history(b).isEmpty());
        searchAndWait(b, "stock", "stock");
        clearBox(b);
        assertEquals(Arrays.asList("stock"), history(b));
        tap(panel(b, SearchHistoryFragment.class), "清空");
        asUser("U1001");
        // Clearing in the second screen removed only that user's rows; the first user's customers
        // row survived.
        assertEquals(Arrays.asList("customers"), HistoryDaoManager.getUserHistory().stream().map(HistoryItem::getText).collect(Collectors.toList()));

        // Trimming a history of more than 20 rows keeps the other users' rows.
        asUser("U1002");
        HistoryDaoManager.addHistory("stock");
        asUser("U1001");
        // The first user goes from 1 row to 22, past 20; afterwards 7 remain for this user while
        // the second user's single row is untouched.
        for (int i = 0; i < 21; i++) HistoryDaoManager.addHistory("k" + i);
        assertEquals(7, HistoryDaoManager.getUserHistory().size());
        assertEquals(1, HistoryDaoManager.getListByUserId("U1002").size());
    }

    @Test
    public void suggestionsWhileTyping() {
        SearchActivity a = open();
        // Counted first so only requests from this test are compared.
        long asked = server.requests().stream().filter(r -> r.contains("/search/autoComplete")).count();
        EditText et = a.findViewById(R.id.et_search);
        et.requestFocus();
        // Three keystrokes 100 ms apart followed by 300 ms of quiet; only the last text is
        // expected to be asked for.
        for (String s : new String[] {"s", "st", "sto"}) {
            et.setText(s);
            idle(100);
        }
        idle(300);
        View like = panel(a, SearchLikeFragment.class);
        await(() -> find(like, "Stock and orders") != null);
        // One request, for the text as it stood when typing paused.
        List<String> asks = server.requests().stream().filter(r -> r.contains("/search/autoComplete")).collect(Collectors.toList());
        assertEquals(asked + 1, asks.size());
        // Worked example: s, st and sto were typed and the single request carried prefix=sto.
        assertTrue(asks.get(asks.size() - 1).endsWith("?prefix=sto"));
        assertFalse(panel(a, SearchHistoryFragment.class).isShown());
        assertEquals("store", texts(like).get(0));

        // Tapping a suggestion searches its text and swaps the suggestions panel for the results.
        tap(like, "Stock and orders");
        await(() -> "Stock and orders".equals(lastSearched()));
        assertFalse(like.isShown());
        assertTrue(panel(a, SearchResultFragment.class).isShown());
    }

    @Test
    public void voiceSearch() {
        // Permission and recognizer are in place before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        recognizerInstalled();
        SearchActivity a = open();
        View speak = panel(a, SearchSpeakFragment.class);
        assertTrue(speak.isShown());
        SpeechRecognizer r = press(speak);
        // The result callback carries the recognized text, which fills the box and is searched.
        shadowOf(r).triggerOnResults(results("window displays"));
        await(() -> "window displays".equals(lastSearched()));
        assertEquals("window displays", ((EditText) a.findViewById(R.id.et_search)).getText().toString());
        assertTrue(panel(a, SearchResultFragment.class).isShown());
        assertFalse(speak.isShown());
    }

    /** Without the microphone permission it is asked for; "no match" is quiet, other errors are shown; nothing heard searches nothing. */
    @Test
    public void voiceRules() {
        recognizerInstalled();
        SearchActivity a = open();
        View speak = panel(a, SearchSpeakFragment.class);
        // Resets the latest recognizer so press returns null unless this press creates one.
        ShadowSpeechRecognizer.reset();
        // Without the microphone permission no recognizer listens and the screen requests
        // RECORD_AUDIO.
        assertNull(press(speak));
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Cleared so that a null toast afterwards proves no-match showed nothing.
        ShadowToast.reset();
        shadowOf(press(speak)).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        idle(100);
        assertNull(ShadowToast.getTextOfLatestToast());
        // The talk button's idle label is back after the error.
        assertNotNull(find(speak, "按住说话"));
        shadowOf(press(speak)).triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        idle(100);
        // Other errors toast their error code in parentheses.
        assertEquals("语音识别出错(" + SpeechRecognizer.ERROR_NETWORK + ")", ShadowToast.getTextOfLatestToast());
        int before = searched().size();
        // An empty recognition searches nothing and leaves the voice panel in place.
        shadowOf(press(speak)).triggerOnResults(results(""));
        idle(600);
        assertEquals(before, searched().size());
        assertTrue(speak.isShown());
    }

    static Bundle results(String text) {
        Bundle b = new Bundle();
        // A one-element list under RESULTS_RECOGNITION, the key the speech recognizer's result
        // bundles use.
        b.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(text)));
        return b;
    }

    /** Presses and releases the talk button; returns the recognizer that listened (null if none). */
    static SpeechRecognizer press(View speak) {
        TextView button = find(speak, "按住说话");
        // Down at time 0 and up at 500 ms, both at (10, 10), a press and release inside the
        // button.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        SpeechRecognizer r = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // The held label is checked only when a recognizer started listening.
        if (r != null) assertEquals("松开结束", button.getText().toString());
        button.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(100);
        return r;
    }

    /** A speech recognition service is present on the device. */
    static void recognizerInstalled() {
        ResolveInfo ri = new ResolveInfo();
        ri.serviceInfo = new ServiceInfo();
        // Package and class names are arbitrary; only the resolve entry matters.
        ri.serviceInfo.packageName = "speech.service";
        ri.serviceInfo.name = "speech.service.Recognizer";
        // SpeechRecognizer.isRecognitionAvailable asks the package manager for services handling
        // this intent, so registering one makes recognition look available.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), ri);
    }
}
