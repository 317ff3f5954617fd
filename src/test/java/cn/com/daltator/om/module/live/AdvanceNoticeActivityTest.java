/*
 * Tests the notice screen for lives that have not started yet, against a private backend from
 * LiveListFragmentTest.ownServer whose data the tests read and edit directly. open() starts the
 * screen for a live code and waits for the reserve button to show, which marks loaded details.
 * Each tap on the reminder button is checked against the appointmentNum held in the backend's
 * lives data. The Mine tab's list is checked to refetch when resumed. Countdown timing is driven
 * by idling the main looper for set durations, so start times are set relative to the current wall
 * clock.
 */
package cn.com.daltator.om.module.live;

import static cn.com.daltator.om.module.live.LiveListFragmentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.time.Duration;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.com.daltator.om.*;

/** Preview an upcoming live and set a reminder. */
@RunWith(RobolectricTestRunner.class)
public class AdvanceNoticeActivityTest {

    private BackendServer server;

    @Before
    public void setUp() {
        // A fresh server per test, already logged in with the test account; tearDown stops it, so
        // edits to its data stay within the test.
        server = ownServer("alice", "alice1234");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private int appointments(String live) {
        // Reads the live's appointment count straight from the server data, through find from
        // LiveListFragmentTest.
        return find(server, "lives", "liveCode", live).getIntValue("appointmentNum");
    }

    private static AdvanceNoticeActivity open(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvanceNoticeActivity.class).putExtra("code", code);
        AdvanceNoticeActivity act = Robolectric.buildActivity(AdvanceNoticeActivity.class, intent).setup().get();
        // The reserve button turns visible once the details have loaded.
        TestSupport.waitUntil(() -> act.findViewById(R.id.btn3_reserve).getVisibility() == View.VISIBLE);
        return act;
    }

    @Test
    public void previewAnUpcomingLiveAndSetAReminder() {
        // the Mine tab lists the one live alice is reminded of
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class,
                MainTabActivity.getStartIntent(RuntimeEnvironment.getApplication(), 3)).setup();
        // getStartIntent with 3 opens the tab screen on the tab holding this list.
        RecyclerView reminded = main.get().findViewById(R.id.live_recycler_view);
        TestSupport.waitUntil(() -> reminded.getAdapter() != null && reminded.getAdapter().getItemCount() == 1);
        // Paused now so that the resume below makes the list refetch.
        main.pause();

        // L002 starts in ten minutes: cover, countdown, title, appointments, intro and lecturer
        AdvanceNoticeActivity act = open("L002");
        View page = act.getWindow().getDecorView();
        // The cover image was requested from the server.
        assertTrue(server.requests().contains("GET /files/cover-blue.png"));
        assertEquals("距离开播还有", text(page, R.id.txt_title));
        String countdown = text(page, R.id.txt_time);
        // Two-digit minutes starting with 0, then two-digit seconds.
        assertTrue(countdown, countdown.matches("0\\d分\\d\\d秒"));
        // Waits 1.1 s of real time, then advances the looper a second, so both the wall clock and
        // the scheduled tick have moved on before the text is compared.
        sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text(page, R.id.txt_time).matches("0\\d分\\d\\d秒") && !countdown.equals(text(page, R.id.txt_time)));
        View intro = act.findViewById(R.id.fl_parent);
        // A height above zero shows the intro was laid out.
        assertTrue(intro.getHeight() > 0);
        assertEquals("Q&A: stock counting", text(intro, R.id.txt_title));
        assertEquals("预告", text(intro, R.id.txt_state_text));
        assertEquals("22", text(intro, R.id.txt_view_number));
        assertEquals("简介：Live answers on stock counts.", text(intro, R.id.txt_intro));
        RecyclerView lecturers = act.findViewById(R.id.rv_lecturer);
        assertEquals(1, lecturers.getAdapter().getItemCount());
        assertEquals("Victor Chen", text(lecturers.getChildAt(0), R.id.txt_name));

        // remind me: the button flips, the count goes up at the stand-in
        TextView button = act.findViewById(R.id.btn3_reserve);
        assertEquals("开播提醒", button.getText().toString());
        button.performClick();
        TestSupport.waitUntil(() -> "取消提醒".equals(button.getText().toString()));
        assertEquals("We will remind you before the live starts", ShadowToast.getTextOfLatestToast());
        // The server's count goes from 22 to 23.
        assertEquals(23, appointments("L002"));

        // back on the Mine tab the list is fetched again and holds both lives
        main.resume();
        // Resumed, the list is fetched again and grows from 1 item to 2.
        TestSupport.waitUntil(() -> reminded.getAdapter().getItemCount() == 2);

        // cancel: the button flips back, the count goes down
        button.performClick();
        TestSupport.waitUntil(() -> "开播提醒".equals(button.getText().toString()));
        assertEquals("Reminder cancelled", ShadowToast.getTextOfLatestToast());
        // The count is back to 22 after the cancel.
        assertEquals(22, appointments("L002"));
    }

    @Test
    public void startTimeReminderStateAndAFailedRemind() {
        // two days ahead and already reminded: the start time and a cancel button
        View page = open("L003").getWindow().getDecorView();
        assertEquals("开播时间", text(page, R.id.txt_title));
        assertTrue(text(page, R.id.txt_time).matches("\\d{4}年\\d\\d月\\d\\d日 \\d\\d:\\d\\d"));
        assertEquals("取消提醒", text(page, R.id.btn3_reserve));

        // a countdown that runs out shows the start time
        JSONObject l005 = find(server, "lives", "liveCode", "L005");
        // startTime one minute ahead and endTime one hour ahead, set before opening so the screen
        // starts a countdown; fluentPut returns the object so put can chain.
        l005.fluentPut("startTime", System.currentTimeMillis() + 60000).put("endTime", System.currentTimeMillis() + 3600000);
        View soon = open("L005").getWindow().getDecorView();
        assertEquals("距离开播还有", text(soon, R.id.txt_title));
        // 61 s of looper time passes the start, so the title switches to the start-time label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("开播时间", text(soon, R.id.txt_title));

        // the live has begun meanwhile: the stand-in refuses, the button keeps its label
        l005.put("startTime", System.currentTimeMillis() - 1000);
        soon.findViewById(R.id.btn3_reserve).performClick();
        TestSupport.waitUntil(() -> "This live has already started".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("开播提醒", text(soon, R.id.btn3_reserve));
        // The refused request leaves the count unchanged at 15.
        assertEquals(15, appointments("L005"));
    }
}
