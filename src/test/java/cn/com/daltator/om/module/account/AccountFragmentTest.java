/*
 * Checks the account page, the last tab of MainTabActivity, against a backend server started once
 * for the class whose data the tests edit directly. openMine builds the main screen, idles, then
 * clicks the last tab. When logged in, the page shows the user's summary, counters, unread badge,
 * reserved lives and courses, and its rows open the matching screens. When logged out, the head
 * and counter rows open the login screen, while settings still opens. setUp points om.api at the
 * class's server and clears client state; tearDown destroys the screen and clears state again.
 */
package cn.com.daltator.om.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import cn.com.daltator.om.MainTabActivity;
import cn.com.daltator.om.R;
import cn.com.daltator.om.TestSupport;
import cn.com.daltator.om.module.course.CourseDetailActivity;
import cn.com.daltator.om.module.login.LoginActivity;
import cn.com.daltator.om.utils.manager.ClientStateManager;

@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {

    /**
     * Shared by every test here; started in startServer and stopped in stopServer.
     */
    private static BackendServer server;
    private ActivityController<MainTabActivity> controller;

    /** A stand-in of this class's own (its data is changed here); om.api points at it. */
    public static BackendServer ownServer() {
        // The caller owns the returned server and must stop it.
        BackendServer s = BackendServer.start();
        System.setProperty("om.api", s.apiUrl());
        return s;
    }

    /** Logs in at the caller's own stand-in with nothing kept from an earlier user. */
    public static void loginAt(BackendServer s, String user, String password) {
        ClientStateManager.clearData();
        TestSupport.login(s, user, password);
    }

    public static JSONObject user(BackendServer s, String name) {
        // Returns the users entry in the server data itself, so edits to it change what the server
        // answers; an unknown name fails with the name as message.
        for (Object o : s.data().getJSONArray("users")) {
            if (name.equals(((JSONObject) o).getString("userName"))) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError(name);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks and idles: ButterKnife's click listeners ignore further clicks until the looper runs. */
    static void click(View v) {
        v.performClick();
        TestSupport.waitUntil(() -> true);
    }

    /**
     * Returns the class of the next started activity, printing and skipping intents that have no
     * component; null when none is left.
     */
    static Class<?> next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        while (i != null && i.getComponent() == null) {
            System.out.println("started without component: " + i);
            i = shadowOf(a).getNextStartedActivity();
        }
        return i == null ? null : shadowOf(i).getIntentClass();
    }

    @BeforeClass
    public static void startServer() {
        server = ownServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // Set again before each test, since any other call to ownServer repoints the property.
        System.setProperty("om.api", server.apiUrl());
        ClientStateManager.clearData();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ClientStateManager.clearData();
    }

    private MainTabActivity openMine() {
        controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity activity = controller.get();
        TestSupport.waitUntil(() -> true);
        ViewGroup bar = activity.findViewById(R.id.tab_layout);
        // The last child of the tab layout is the account tab.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        TestSupport.waitUntil(() -> true);
        return activity;
    }

    @Test
    public void loggedInShowsMySummaryReservedLivesAndCourses() {
        JSONArray follows = user(server, "alice").getJSONArray("follows");
        // Pads the user's follows to 1000 entries, so the count passes the display limit and is
        // shown as 999+.
        for (int i = follows.size(); i < 1000; i++) {
            follows.add("X" + i);
        }
        int unread = 0;
        // The expected badge is the number of unread messages for user code U1001 in the server
        // data.
        for (Object m : server.data().getJSONArray("messages")) {
            JSONObject msg = (JSONObject) m;
            if ("U1001".equals(msg.getString("userCode")) && !msg.getBooleanValue("read")) {
                unread++;
            }
        }
        loginAt(server, "alice", "alice1234");
        MainTabActivity a = openMine();
        String badge = String.valueOf(unread);
        // Waits for every part that is filled in asynchronously: name, study adapter, visible live
        // section, non-zero collect count and badge.
        TestSupport.waitUntil(() -> "Alice".equals(text(a, R.id.txt_name))
                && ((RecyclerView) a.findViewById(R.id.study_recycler_view)).getAdapter() != null
                && a.findViewById(R.id.layout_live).getVisibility() == View.VISIBLE
                && !"0".equals(text(a, R.id.txt_collect_num))
                && badge.equals(text(a, R.id.txt_main_message)));
        assertEquals("Member", text(a, R.id.txt_hint));
        assertEquals("999+", text(a, R.id.txt_focus_num));
        assertEquals("3", text(a, R.id.txt_collect_num));
        assertEquals("3", text(a, R.id.txt_track_num));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_message).getVisibility());
        TestSupport.assertBadge(a.findViewById(R.id.txt_main_message), String.valueOf(unread));
        assertTrue(unread > 0);
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.live_recycler_view)).getAdapter().getItemCount());

        RecyclerView study = a.findViewById(R.id.study_recycler_view);
        assertEquals(1, study.getAdapter().getItemCount());
        View studyTitle = a.findViewById(R.id.layout_study_title);
        TextView more = studyTitle.findViewById(R.id.txt_more);
        assertEquals(a.getString(R.string.account_study_more, "1"), more.getText().toString());
        more.performClick();
        assertEquals(StudyListActivity.class, next(a));
        // Measuring and laying out the RecyclerView creates its item views, so the first item can
        // be clicked.
        study.measure(0, 0);
        study.layout(0, 0, 1000, 1000);
        study.getChildAt(0).performClick();
        assertEquals(CourseDetailActivity.class, next(a));

        click(a.findViewById(R.id.layout_head));
        assertEquals(PersonActivity.class, next(a));
        click(a.findViewById(R.id.layout_message));
        assertEquals(MessageListActivity.class, next(a));
    }

    @Test
    public void loggedOutShowsTheLogInHeaderAndRowsOpenLogIn() {
        MainTabActivity a = openMine();
        assertEquals(a.getString(R.string.account_no_login), text(a, R.id.txt_name));
        assertEquals(a.getString(R.string.account_click_to_login), text(a, R.id.txt_hint));
        assertEquals(View.GONE, a.findViewById(R.id.layout_message).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_live).getVisibility());
        // Logged out, each of these rows opens login; click idles between rows, so every click is
        // taken.
        for (int id : new int[]{R.id.layout_head, R.id.layout_focus, R.id.layout_collect, R.id.layout_track}) {
            click(a.findViewById(id));
            assertEquals(LoginActivity.class, next(a));
        }
        // Settings opens without a login.
        click(a.findViewById(R.id.layout_setting));
        assertEquals(SettingActivity.class, next(a));
    }
}
