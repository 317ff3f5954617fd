/*
 * Exercises alice's list screens against a BackendServer started for the class: my courses,
 * followed lecturers, three favourite tabs, footprints and messages. Each test builds its activity
 * through build, which records the controller so tearDown can destroy it. It then finds the
 * RecyclerView with id view_refresh and waits for the adapter to reach an expected count. Where
 * paging matters it scrolls to the end, and it checks which activity a tapped row starts. requests
 * counts the server's logged requests by path, so tests can check how many pages were fetched.
 */
package cn.com.daltator.om.module.account;

import static cn.com.daltator.om.module.account.AccountFragmentTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.After;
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
import cn.com.daltator.om.R;
import cn.com.daltator.om.TestSupport;
import cn.com.daltator.om.module.account.adapter.FocusListAdapter;
import cn.com.daltator.om.module.account.fragment.CollectCourseFragment;
import cn.com.daltator.om.module.account.fragment.CollectInfoFragment;
import cn.com.daltator.om.module.account.fragment.CollectPlayBackFragment;
import cn.com.daltator.om.module.column.AdvisoryDetailActivity;
import cn.com.daltator.om.module.column.LectureDetailActivity;
import cn.com.daltator.om.module.course.CourseDetailActivity;
import cn.com.daltator.om.module.course.courseware.CourseWareDetailActivity;
import cn.com.daltator.om.module.live.PlaybackActivity;

/** All my courses, follows, favourites, footprints and messages: each pages from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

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
        // Reset before each test because a test in any class may point this shared property
        // somewhere else.
        System.setProperty("om.api", server.apiUrl());
        AccountFragmentTest.loginAt(server, "alice", "alice1234");
    }

    /**
     * Every controller built in the current test; JUnit 4 makes a new instance for each test, so
     * this list starts empty each time.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    private <T extends Activity> T build(Class<T> cls) {
        ActivityController<T> c = Robolectric.buildActivity(cls).setup();
        opened.add(c);
        return c.get();
    }

    @After
    public void tearDown() throws InterruptedException {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy(); // cancels their requests
        }
        Thread.sleep(600); // the next test's first tap must not count as a double tap
    }

    private static RecyclerView list(View root) {
        return root.findViewById(R.id.view_refresh);
    }

    private static int count(RecyclerView rv) {
        // Zero while no adapter is attached, so waits can poll before the first page arrives.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Scrolls to the end, as the user does to load the next page. */
    private static void scrollToEnd(RecyclerView rv) {
        TestSupport.waitUntil(() -> true);
        // A scroll far longer than any list here lands on the last row, which is what makes these
        // screens fetch the next page.
        rv.scrollBy(0, 100000);
        TestSupport.waitUntil(() -> true);
    }

    private static View row(RecyclerView rv, int position) {
        // Scrolling first gets the row bound, since findViewHolderForAdapterPosition returns null
        // for positions without a bound view holder.
        rv.scrollToPosition(position);
        TestSupport.waitUntil(() -> true);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static long requests(String path) {
        // Matches the path anywhere in the logged request line, so longer paths that contain it
        // also count.
        return server.requests().stream().filter(r -> r.contains(path)).count();
    }

    /**
     * Confirms the latest dialog with its positive button and lets the resulting work run.
     */
    private static void pressOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> true);
    }

    @Test
    public void myCoursesPageAndOpenTheCourse() {
        StudyListActivity a = build(StudyListActivity.class);
        RecyclerView rv = list(a.getWindow().getDecorView());
        TestSupport.waitUntil(() -> count(rv) == 1);
        // The first page is asked for with pageSize=10, and alice's study list gives one row.
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("/my/getUserStudyList") && r.contains("pageSize=10")));
        row(rv, 0).performClick();
        assertEquals(CourseDetailActivity.class, next(a));
    }

    @Test
    public void followedLecturersToggleAndOpenTheLecturer() {
        // Live reference into the server's data for alice, read after each toggle to see the
        // change the server made.
        JSONArray follows = AccountFragmentTest.user(server, "alice").getJSONArray("follows");
        FocusListActivity a = build(FocusListActivity.class);
        RecyclerView rv = list(a.getWindow().getDecorView());
        TestSupport.waitUntil(() -> count(rv) == 1);
        View cb = row(rv, 0).findViewById(R.id.cb_attention);
        // Unchecking asks for confirmation; only after OK does the server drop the lecturer and
        // the row's isConcern turn false.
        cb.performClick();
        TestSupport.waitUntil(() -> true);
        pressOk();
        FocusListAdapter adapter = (FocusListAdapter) rv.getAdapter();
        TestSupport.waitUntil(() -> follows.isEmpty() && !adapter.getData().get(0).isConcern);
        // Checking again is not followed by any confirm here, and the server list regains LEC01.
        cb.performClick();
        TestSupport.waitUntil(() -> follows.contains("LEC01"));
        row(rv, 0).performClick();
        assertEquals(LectureDetailActivity.class, next(a));
    }

    @Test
    public void favouritesInThreeTabs() throws InterruptedException {
        CollectListActivity a = build(CollectListActivity.class);
        ViewPager pager = a.findViewById(R.id.pager);
        // tabs[i] and opens[i] pair each pager page with the fragment class expected on it and the
        // activity its first row opens.
        Class<?>[] tabs = {CollectPlayBackFragment.class, CollectCourseFragment.class, CollectInfoFragment.class};
        Class<?>[] opens = {PlaybackActivity.class, CourseWareDetailActivity.class, AdvisoryDetailActivity.class};
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i);
            TestSupport.waitUntil(() -> true);
            Fragment f = null;
            // The fragment manager can hold more than the current page, so the fragment is picked
            // by class, not by position.
            for (Fragment g : a.getSupportFragmentManager().getFragments()) {
                if (tabs[i].isInstance(g)) {
                    f = g;
                }
            }
            RecyclerView rv = list(f.getView());
            TestSupport.waitUntil(() -> count(rv) == 1);
            row(rv, 0).performClick();
            Class<?>[] started = new Class<?>[1];
            // The started activity is polled for and kept in a one-element array, since the tap
            // may start it only after a delay.
            TestSupport.waitUntil(() -> (started[0] = next(a)) != null);
            assertEquals(opens[i], started[0]);
            // Pauses between tabs, like tearDown, so the next tab's tap is not taken as a double
            // tap.
            Thread.sleep(600);
        }
    }

    @Test
    public void footprintsGroupedByDatePageAndClearAfterConfirm() {
        JSONArray prints = AccountFragmentTest.user(server, "alice").getJSONArray("footprints");
        // at noon five days ago, so that the ten visits fall on one day whatever the time of the run
        long old = TestSupport.noonDaysAgo(5);
        // Ten visits a minute apart, all on one day five days back, added after whatever
        // footprints alice already has.
        for (int i = 0; i < 10; i++) {
            JSONObject f = new JSONObject();
            f.put("footprintType", "course");
            f.put("footprintCode", "C01");
            f.put("footprintTitle", "Old visit " + i);
            f.put("icon", prints.getJSONObject(0).get("icon"));
            f.put("createDate", old - i * 60_000L);
            prints.add(f);
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Distinct calendar days over all footprints; the list shows one header row per day, so
        // the expected row count is footprints plus days.
        Set<String> days = new HashSet<>();
        for (Object o : prints) {
            days.add(day.format(((JSONObject) o).getLongValue("createDate")));
        }
        FootPrintListActivity a = build(FootPrintListActivity.class);
        RecyclerView rv = list(a.getWindow().getDecorView());
        TestSupport.waitUntil(() -> count(rv) > 0);
        scrollToEnd(rv);
        // For example, 12 footprints over 2 days would give 14 rows.
        TestSupport.waitUntil(() -> count(rv) == prints.size() + days.size());
        // One request for the first page and one for the page that scrolling loaded.
        assertEquals(2, requests("/my/getAllFootprint"));
        // Newest first, so the old day's ten visits are the last rows and its header sits eleven
        // from the end.
        assertEquals(day.format(old), ((TextView) row(rv, count(rv) - 11).findViewById(R.id.txt_head_title)).getText().toString());
        assertEquals("Old visit 9", ((TextView) row(rv, count(rv) - 1).findViewById(R.id.txt_title)).getText().toString());
        row(rv, count(rv) - 1).performClick();
        assertEquals(CourseDetailActivity.class, next(a));

        TextView clear = a.findViewById(R.id.tv_right);
        assertEquals(a.getString(R.string.clear_record), clear.getText().toString());
        TestSupport.assertAtRightEdge(clear);
        // The first tap only opens the confirm dialog; the footprints stay until OK is pressed.
        clear.performClick();
        TestSupport.waitUntil(() -> true);
        assertFalse(prints.isEmpty());
        pressOk();
        TestSupport.waitUntil(() -> prints.isEmpty() && "History cleared".equals(ShadowToast.getTextOfLatestToast()));
        // After clearing, the clear button is hidden and the list is fetched once more, making
        // three footprint requests in all.
        TestSupport.waitUntil(() -> clear.getVisibility() == View.GONE && requests("/my/getAllFootprint") == 3);
    }

    @Test
    public void messagesPage() {
        JSONArray msgs = server.data().getJSONArray("messages");
        // Thirty days back, each message one millisecond older than the one before, so Notice 11
        // is the oldest.
        long month = System.currentTimeMillis() - 86400_000L * 30;
        for (int i = 0; i < 12; i++) {
            JSONObject m = new JSONObject();
            m.put("userCode", "U1001");
            m.put("msgContent", "Notice " + i);
            m.put("pushTime", month - i);
            msgs.add(m);
        }
        // Counts every U1001 message, including any already in the data, as the expected total
        // after paging.
        long mine = msgs.stream().filter(m -> "U1001".equals(((JSONObject) m).getString("userCode"))).count();
        MessageListActivity a = build(MessageListActivity.class);
        RecyclerView rv = list(a.getWindow().getDecorView());
        // The first page holds ten; scrolling to the end loads the rest.
        TestSupport.waitUntil(() -> count(rv) == 10);
        scrollToEnd(rv);
        TestSupport.waitUntil(() -> count(rv) == mine);
        // Newest first, so the oldest added message is the last row.
        assertEquals("Notice 11", ((TextView) row(rv, (int) mine - 1).findViewById(R.id.txt_title)).getText().toString());
        assertEquals(2, requests("/message/getMessageList"));
    }
}
