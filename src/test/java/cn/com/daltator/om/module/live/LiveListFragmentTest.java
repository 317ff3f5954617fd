package cn.com.daltator.om.module.live;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.*;
import com.youth.banner.Banner;

import java.time.Duration;
import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.com.daltator.om.*;
import cn.com.daltator.om.api.*;
import cn.com.daltator.om.common.WebViewActivity;
import cn.com.daltator.om.module.course.CourseDetailActivity;
import cn.com.daltator.om.module.live.adapter.LiveItemAdapter;

/** The live hall (the Live tab of the main screen); helpers shared by the live tests. */
@RunWith(RobolectricTestRunner.class)
public class LiveListFragmentTest {

    private BackendServer server;

    /** A stand-in of the caller's own (its tests change state), logged in as the user. */
    public static BackendServer ownServer(String user, String password) {
        BackendServer s = BackendServer.start();
        TestSupport.login(s, user, password);
        return s;
    }

    /** Eight more finished lives with replays (in the live column too): lists of two pages (10 + 4). */
    public static void addReplays(BackendServer server) {
        JSONArray lives = server.data().getJSONArray("lives");
        JSONObject model = lives.getJSONObject(5);
        for (int i = 1; i <= 8; i++) {
            JSONObject l = JSON.parseObject(model.toJSONString());
            l.put("liveCode", "LX0" + i);
            l.put("startTime", model.getLongValue("startTime") - i * 86400000L);
            l.put("endTime", model.getLongValue("endTime") - i * 86400000L);
            lives.add(l);
            server.data().getJSONArray("columns").getJSONObject(3).getJSONArray("items").add("LX0" + i);
        }
    }

    public static JSONObject find(BackendServer s, String list, String key, String value) {
        return (JSONObject) s.data().getJSONArray(list).stream().filter(o -> value.equals(((JSONObject) o).getString(key))).findFirst().get();
    }

    /** The screen opened last (the queue is emptied). */
    public static Intent lastStarted(Activity act) {
        Intent last = null;
        for (Intent i; (i = shadowOf(act).getNextStartedActivity()) != null; ) last = i;
        return last;
    }

    public static void waitForStart(Activity act, Class<?> cls, String code) {
        Intent[] got = new Intent[1];
        TestSupport.waitUntil(() -> (got[0] = lastStarted(act)) != null);
        assertEquals(cls.getName(), got[0].getComponent().getClassName());
        assertEquals(code, got[0].getStringExtra("code"));
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the row of a live after scrolling it into view (and waiting out the double-tap guard). */
    public static void tapRow(RecyclerView rv, String liveCode) {
        LiveItemAdapter a = (LiveItemAdapter) rv.getAdapter();
        int pos = -1;
        for (int i = 0; i < a.getData().size(); i++) if (a.getData().get(i).liveCode.equals(liveCode)) pos = i + a.getHeaderLayoutCount();
        rv.scrollToPosition(pos);
        layout(rv);
        sleep(550);
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    public static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String rowText(RecyclerView rv, int pos, int id) {
        rv.scrollToPosition(pos);
        layout(rv);
        return ((TextView) rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id)).getText().toString();
    }

    /** Checks a countdown row, then that it has moved on a second later. */
    public static void countsDown(RecyclerView rv, int pos) {
        String countdown = rowText(rv, pos, R.id.time_tv);
        assertTrue(countdown, countdown.matches("0\\d分\\d\\d秒后开播"));
        sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotEquals(countdown, rowText(rv, pos, R.id.time_tv));
    }

    /** Scrolls to the end until no more pages are asked for. */
    public static void loadAll(BackendServer s, RecyclerView rv, String path) {
        for (int asked = -1; asked != requests(s, path).size(); ) {
            asked = requests(s, path).size();
            layout(rv);
            rv.scrollBy(0, 100000);
            sleep(500);
            TestSupport.waitUntil(() -> true);
        }
    }

    public static List<String> requests(BackendServer s, String path) {
        return s.requests().stream().filter(r -> r.startsWith("GET /om-control/1.0.3" + path)).toList();
    }

    /** Pulls the list down as a finger would, far enough to refresh. */
    public static void pullDown(View refreshLayout) {
        long t = SystemClock.uptimeMillis();
        float x = refreshLayout.getWidth() / 2f;
        int[][] moves = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}};
        for (int[] m : moves) refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], x, m[1], 0));
    }

    @Before
    public void setUp() {
        server = ownServer("alice", "alice1234");
        addReplays(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void browseTheLiveHall() {
        Intent intent = MainTabActivity.getStartIntent(RuntimeEnvironment.getApplication(), 1);
        MainTabActivity act = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
        View tab = act.getSupportFragmentManager().getFragments().stream()
                .filter(x -> x instanceof LiveListFragment).findFirst().get().getView();
        RecyclerView rv = tab.findViewById(R.id.view_refresh);
        LiveItemAdapter a = (LiveItemAdapter) rv.getAdapter();
        TestSupport.waitUntil(() -> a.getData().size() == 10);
        lastStarted(act);

        // the banner header with the stand-in's four banners (plus the two wrap-around pages)
        assertEquals(1, a.getHeaderLayoutCount());
        ViewPager pager = (ViewPager) ((Banner) a.getHeaderLayout().findViewById(R.id.view_banner)).getChildAt(0);
        assertEquals(4 + 2, pager.getAdapter().getCount());

        // live now, upcoming (ten minutes: a countdown; two days: the start time), replays
        assertEquals("直播中", rowText(rv, 1, R.id.status_tv));
        assertEquals("156人在看", rowText(rv, 1, R.id.number_tv));
        assertEquals("预告", rowText(rv, 2, R.id.status_tv));
        assertEquals("22人预约", rowText(rv, 2, R.id.number_tv));
        // the live starting soon on the top visible row
        ((LinearLayoutManager) rv.getLayoutManager()).scrollToPositionWithOffset(2, 0);
        layout(rv);
        assertEquals(2, ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition());
        countsDown(rv, 2);
        assertTrue(rowText(rv, 3, R.id.time_tv).matches("\\d{4}年\\d\\d月\\d\\d日 \\d\\d:\\d\\d"));
        assertEquals("回放", rowText(rv, 4, R.id.status_tv));

        // load more: page 2 holds the last four, an empty page 3 ends it
        loadAll(server, rv, "/live/getLiveList");
        assertEquals(14, a.getData().size());
        assertEquals(List.of("GET /om-control/1.0.3/live/getLiveList?pageFlag=0&pageSize=10",
                "GET /om-control/1.0.3/live/getLiveList?pageFlag=2&pageSize=10",
                "GET /om-control/1.0.3/live/getLiveList?pageFlag=3&pageSize=10"), requests(server, "/live/getLiveList"));
        // a live that ended without a replay is not shown as live
        int ended = 0;
        while (!"L005".equals(a.getData().get(ended).liveCode)) ended++;
        assertEquals("回放", rowText(rv, ended + a.getHeaderLayoutCount(), R.id.status_tv));
        // a tap asks for the state and opens its screen: finished without a replay → watching screen
        tapRow(rv, "L005");
        waitForStart(act, AudienceActivity.class, "L005");

        // pull to refresh: the banner, then the first page again
        rv.scrollToPosition(0);
        layout(rv);
        pullDown(tab.findViewById(R.id.layout_refresh));
        TestSupport.waitUntil(() -> a.getData().size() == 10);
        assertEquals(2, requests(server, "/live/getBannerList").size());
        assertTrue(server.requests().get(server.requests().size() - 1).contains("getLiveList?pageFlag=0"));

        tapRow(rv, "L001");
        waitForStart(act, AudienceActivity.class, "L001");
        tapRow(rv, "L002");
        waitForStart(act, AdvanceNoticeActivity.class, "L002");
        tapRow(rv, "L004");
        waitForStart(act, PlaybackActivity.class, "L004");

        // banners: a jump to a live routes by state, another jump opens its page, a link a web screen, an alert toasts
        clickBanner(pager, 0);
        waitForStart(act, AudienceActivity.class, "L001");
        clickBanner(pager, 1);
        waitForStart(act, CourseDetailActivity.class, "C01");
        clickBanner(pager, 2);
        Intent web = lastStarted(act);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/FE/online/modulePage?moduleType=college"));
        clickBanner(pager, 3);
        assertEquals("Holiday season sign-ups open next week.", ShadowToast.getTextOfLatestToast());
    }

    private static void clickBanner(ViewPager pager, int index) {
        ((View) pager.getAdapter().instantiateItem(pager, index + 1)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
