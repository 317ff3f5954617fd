/*
 * Drives PlaybackActivity under Robolectric against a BackendServer that each test starts and
 * stops, covering resume from a saved position, the intro tab, collecting, likes, posting comments
 * and comment paging. Each test edits the server's JSON data first, then open() builds the
 * activity, broadcasts connectivity and waits for the intro's view count. The helpers reach the
 * pager's fragments by index (0 intro, 2 comments) and read server state back (collects,
 * praiseNum) to confirm the requests arrived. The playback position passes through
 * ClientStateManager's play time, which is set before opening and read after a pause.
 */
package cn.com.daltator.om.module.live;

import static cn.com.daltator.om.module.live.LiveListFragmentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.*;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.alibaba.fastjson.*;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import backend.BackendServer;
import cn.com.daltator.om.*;
import cn.com.daltator.om.api.model.course.CommentInfoListBean;
import cn.com.daltator.om.module.live.adapter.LiveFragmentAdapter;
import cn.com.daltator.om.module.live.media.PlayBackVideoView;
import cn.com.daltator.om.utils.manager.ClientStateManager;

/** Watch a playback, comment on it and collect it. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackActivityTest {

    private BackendServer server;
    private ActivityController<PlaybackActivity> controller;

    @Before
    public void setUp() {
        server = ownServer("alice", "alice1234");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the device as connected on Wi-Fi before any activity is built, so code that
        // queries the active network during setup sees a connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The device reports its network (on a device this broadcast is sticky and reaches the player at once). */
    private static void networkUp() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the receivers the broadcast reached, which are delivered on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PlaybackActivity open(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaybackActivity.class).putExtra("code", code);
        controller = Robolectric.buildActivity(PlaybackActivity.class, intent).setup();
        // Sent after setup() so that receivers registered while the activity was created and
        // resumed are there to get it.
        networkUp();
        PlaybackActivity act = controller.get();
        // The view count is filled in only once the detail response is bound, so a non-empty text
        // marks the screen as loaded.
        TestSupport.waitUntil(() -> text(tab(act, 0), R.id.txt_view_number).length() > 0);
        return act;
    }

    private static View tab(PlaybackActivity act, int i) {
        return ((LiveFragmentAdapter) act.pager.getAdapter()).getItem(i).getView();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static List<String> rows(RecyclerView rv) {
        // Comment texts in adapter order, which is the order the assertions compare against.
        return ((BaseQuickAdapter<CommentInfoListBean, ?>) rv.getAdapter()).getData().stream().map(c -> c.commentContent).toList();
    }

    private boolean collected() {
        synchronized (server) { // the stand-in changes its lists under this lock
            // True while alice's collects hold a playback entry for L004; the test waits on it
            // both to turn false and to turn true.
            return find(server, "users", "userName", "alice").getJSONArray("collects").stream()
                    .anyMatch(o -> "playback".equals(((JSONObject) o).getString("moduleType")) && "L004".equals(((JSONObject) o).getString("code")));
        }
    }

    private int likes() {
        // Server-side like count of CM6, which the like steps expect to move 6 → 7 → 6 as row 0 is
        // toggled.
        return find(server, "comments", "commentId", "CM6").getIntValue("praiseNum");
    }

    private CheckBox likeBox(RecyclerView rv) {
        // Lays the list out first so that a holder exists for position 0, including after
        // notifyDataSetChanged.
        layout(rv);
        return rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_comment_praise);
    }

    @Test
    public void watchCommentOnAndCollectAPlayback() throws Exception {
        // Saved play time in seconds; the check that the position is at least 42000 ms confirms
        // playback resumed from it.
        ClientStateManager.setPlayTime(42);
        // the hour-long live two days ago, from noon, so that it falls on one day whatever the time of the run
        long noon = TestSupport.noonDaysAgo(2);
        JSONObject live = find(server, "lives", "liveCode", "L004");
        live.put("startTime", noon);
        live.put("endTime", noon + 3600_000L);
        PlaybackActivity act = open("L004");

        // the player opens the replay and goes on from the saved position
        PlayBackVideoView video = act.findViewById(R.id.video_view);
        TestSupport.waitUntil(video::isPlaying);
        // Reads the private path field of the player's media player by reflection, to check which
        // file is being played.
        Field path = video.getMediaPlayer().getClass().getDeclaredField("path");
        path.setAccessible(true);
        assertTrue(((String) path.get(video.getMediaPlayer())).endsWith("/files/lesson.mp4"));
        assertTrue(video.getCurrentPosition() >= 42000);

        // the intro: title, the time range on one day, watch count, the collect box (collected)
        View intro = tab(act, 0);
        assertEquals("Handling difficult customers", text(intro, R.id.txt_title));
        // Expects the start date and time, a dash, one or more spaces and only the end time, e.g.
        // "…日 12:00 - 13:00", because both ends fall on the same day.
        assertTrue(text(intro, R.id.txt_time).matches("\\d{4}年\\d\\d月\\d\\d日 \\d\\d:\\d\\d - +\\d\\d:\\d\\d"));
        assertEquals("已结束", text(intro, R.id.txt_state_text));
        assertEquals("846", text(intro, R.id.txt_view_number));
        CheckBox collect = intro.findViewById(R.id.cb_collect);
        assertEquals(View.VISIBLE, collect.getVisibility());
        assertEquals("已收藏", collect.getText().toString());
        // The box starts checked, so the first tap uncollects; the wait is on server state, then
        // the label is checked.
        collect.performClick();
        TestSupport.waitUntil(() -> !collected());
        assertEquals("收藏", collect.getText().toString());
        collect.performClick();
        TestSupport.waitUntil(this::collected);
        assertEquals("已收藏", collect.getText().toString());

        // the comments tab: the one comment, then the chat history fills the page
        act.pager.setCurrentItem(2);
        View comments = tab(act, 2);
        RecyclerView rv = comments.findViewById(R.id.view_refresh);
        // One comment plus three chat messages.
        TestSupport.waitUntil(() -> rows(rv).size() == 4);
        assertEquals(List.of("The role plays were great.", "Hello everyone!", "What if the customer will not calm down?",
                "Offer a quiet place to talk."), rows(rv));
        // The requested chat page size of 9 matches a ten-row page minus the one comment already
        // shown.
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("getChatList?pageFlag=0&pageSize=9")));

        // a like counts once, also after the row is drawn again; a second tap takes it back
        likeBox(rv).performClick();
        // The count changes at once, before the server reaches 7.
        assertEquals("7", likeBox(rv).getText().toString());
        TestSupport.waitUntil(() -> likes() == 7);
        // Rebinding every row checks that the liked state survives a redraw.
        rv.getAdapter().notifyDataSetChanged();
        assertTrue(likeBox(rv).isChecked());
        likeBox(rv).performClick();
        assertEquals("6", likeBox(rv).getText().toString());
        TestSupport.waitUntil(() -> likes() == 6);

        // a new comment goes to the top; an empty one and the 141st character are refused
        EditText input = comments.findViewById(R.id.et_import);
        View send = comments.findViewById(R.id.btn_send);
        input.setText("   ");
        // A whitespace-only comment must not be posted; the single commentSave request counted at
        // the end proves it.
        send.performClick();
        input.setText("x".repeat(150));
        // The input holds at most 140 characters, so 150 are cut to 140.
        assertEquals(140, input.getText().length());
        input.setText("Useful replay, thanks.");
        send.performClick();
        TestSupport.waitUntil(() -> rows(rv).size() == 5);
        assertEquals("Useful replay, thanks.", rows(rv).get(0));
        assertEquals("Comment posted", ShadowToast.getTextOfLatestToast());
        // The input is cleared after a successful post.
        assertEquals("", input.getText().toString());
        assertEquals(1, server.requests().stream().filter(r -> r.contains("/comment/commentSave")).count());
    }

    @Test
    public void savedPositionAndCommentPaging() {
        // ten comments on L006: a full page, then the chat history after them
        JSONArray all = server.data().getJSONArray("comments");
        for (int i = 1; i <= 10; i++) {
            // createDate goes back i minutes, so c1 is the newest and c10 the oldest, which is why
            // c10 ends up at index 9.
            all.add(new JSONObject().fluentPut("commentId", "P" + i).fluentPut("moduleType", "playback").fluentPut("code", "L006")
                    .fluentPut("userCode", "U1002").fluentPut("commentContent", "c" + i).fluentPut("createDate", System.currentTimeMillis() - i * 60000L));
        }
        ClientStateManager.setPlayTime(0);
        PlaybackActivity act = open("L006");
        RecyclerView rv = tab(act, 2).findViewById(R.id.view_refresh);
        // The comments page loads before it is shown, so the wait comes before the tab is
        // switched.
        TestSupport.waitUntil(() -> rows(rv).size() == 10);
        act.pager.setCurrentItem(2);
        layout(rv);
        // Scrolling far past the end triggers load-more, which appends the chat history ("Nice
        // layouts.") as row 11.
        rv.scrollBy(0, 100000);
        TestSupport.waitUntil(() -> rows(rv).contains("Nice layouts."));
        assertEquals(11, rows(rv).size());
        assertEquals("c10", rows(rv).get(9));
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("getChatList?pageFlag=0&pageSize=10")));

        // paused part-way the position is kept and played from; paused at the very end, the next start is at 0
        PlayBackVideoView video = act.findViewById(R.id.video_view);
        TestSupport.waitUntil(video::isPlaying);
        // Moves the main looper clock 61 s forward, so pausing saves 61 as the play time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        controller.pause();
        assertEquals(61, ClientStateManager.getPlayTime());
        controller.resume();
        networkUp();
        TestSupport.waitUntil(() -> video.isPlaying() && video.getCurrentPosition() >= 61000);
        // After resuming from the saved position, the play time is reset to 0.
        assertEquals(0, ClientStateManager.getPlayTime());
        // Advances to half a second before 300000 ms, which the test treats as the end of the
        // replay; e.g. at position 61000 it idles 238500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300000 - video.getCurrentPosition() - 500));
        controller.pause();
        assertEquals(0, ClientStateManager.getPlayTime());
    }
}
