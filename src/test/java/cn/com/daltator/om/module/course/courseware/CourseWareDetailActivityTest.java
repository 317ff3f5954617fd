/*
 * Tests CourseWareDetailActivity under Robolectric: playing a courseware's video and audio files
 * from kept positions, reading a PDF and taking the offer of the next courseware, the intro tab
 * with collect, uncollect and retry, and sharing. It extends OwnServerTest, whose server the
 * helpers read. start records every ActivityController in OPENED, and closeAll flushes pending
 * requests, destroys those screens and flushes again; CourseWareCommentTest uses both. Some
 * helpers act as the device would, sending a Wi-Fi broadcast, completing a system download or
 * swiping slowly. Others read the users, progress, timing and collects the server has stored.
 */
package cn.com.daltator.om.module.course.courseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import cn.com.daltator.om.OwnServerTest;
import cn.com.daltator.om.R;
import cn.com.daltator.om.TestSupport;
import cn.com.daltator.om.api.model.user.UserInfo;
import cn.com.daltator.om.module.course.CourseDetailActivityTest;
import cn.com.daltator.om.module.live.media.CourseAudioView;
import cn.com.daltator.om.module.live.media.ne.NEVideoView;
import cn.com.daltator.om.utils.manager.ClientStateManager;

/** Courseware video/audio, PDFs, intro with collect, sharing (own stand-in: collects, progress). */
@RunWith(RobolectricTestRunner.class)
public class CourseWareDetailActivityTest extends OwnServerTest {
    /**
     * Static list of every controller start built, shared with CourseWareCommentTest; only
     * closeAll empties it.
     */
    static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Builds and shows a screen as the system would; closeAll() destroys it after the test. */
    public static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent it) {
        // setup() takes the screen through create, start, resume and visible, so its views and
        // fragments exist when the controller is returned.
        ActivityController<T> c = Robolectric.buildActivity(cls, it).setup();
        OPENED.add(c);
        return c;
    }

    /**
     * Lets the screens a test opened take the answers on their way, destroys them (so none stays on
     * the EventBus for later tests), then waits for the answers to what closing sent.
     */
    public static void closeAll() {
        TestSupport.finishRequests();
        // Screens already destroyed are skipped; the rest go through pause, stop and destroy in
        // lifecycle order.
        for (ActivityController<?> c : OPENED) if (!c.get().isDestroyed()) c.pause().stop().destroy();
        OPENED.clear();
        TestSupport.finishRequests();
    }

    /** Opens the screen as the course outline does (actStart with course, courseware, file and the course's coursewares). */
    static ActivityController<CourseWareDetailActivity> open(String cw, String file) {
        // These three ids are the course's coursewares in order; with CW101 opened, the next
        // courseware offered is CW102.
        return start(CourseWareDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), CourseWareDetailActivity.class)
                .putStringArrayListExtra(CourseWareDetailActivity.COURSE_WARE_IDS, new ArrayList<>(Arrays.asList("CW101", "CW102", "CW103")))
                .putExtra("code", cw).putExtra(CourseWareDetailActivity.COURSE_CODE, "C01").putExtra(CourseWareDetailActivity.FILE_CODE, file));
    }

    /** The intent a column's course list or a search result uses: intro tab, no auto-play. */
    static Intent intro(String cw) {
        return new Intent(RuntimeEnvironment.getApplication(), CourseWareDetailActivity.class).putExtra("code", cw)
                .putExtra(CourseWareDetailActivity.INDEX, 0).putExtra(CourseWareDetailActivity.AUTO_PLAY, false);
    }

    /** A connectivity broadcast for Wi-Fi: a player starts on it (on a device the sticky one arrives at registration). */
    static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is set before the broadcast, so a receiver that queries
        // ConnectivityManager when it arrives sees connected Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** What the system download service does with the app's request: fetch the URL into the destination, then tell. */
    static void systemDownloads(String url) throws Exception {
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // Blocks until the app has enqueued at least one download.
        TestSupport.waitUntil(() -> shadowOf(dm).getRequestCount() > 0);
        // Starts at the request count and walks down to the highest id that still has a request,
        // which is taken as the download just asked for.
        long id = shadowOf(dm).getRequestCount();
        while (shadowOf(dm).getRequest(id) == null) id--;
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(id));
        assertEquals(url, request.getUri().toString());
        // Really fetches the file from the server over HTTP and writes it to the request's
        // destination, replacing any earlier copy, so the app's reader opens real bytes.
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, new File(request.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The status is set before the completion broadcast, so a status query made on receiving
        // it sees success.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    /** A slow finger swipe across the view, held still before lifting (no fling). */
    static void swipe(View v, float dx) {
        // Four moves 100 ms apart spread dx evenly; dx=-100 moves through x-25, x-50, x-75 and
        // x-100. The up comes at t+2000 at the last point, 1.6 s after the final move, so the
        // speed at release is near zero.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int s = 1; s <= 4; s++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + s * 100, MotionEvent.ACTION_MOVE, x + dx * s / 4, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x + dx, y, 0));
        // 2.5 s of looper time lets page settling finish before callers read the page label.
        idle(2.5);
    }

    static void idle(double seconds) {
        // Advances the main looper's clock and runs what falls due; idle(2.5) becomes 2500 ms, and
        // fractions of a millisecond are dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Index of the attachment row the list marks as playing, or -1. */
    static int marked(Activity a) {
        // Only attached children are checked and the last visible marked one wins; a child index
        // equals the row's position only while the list is unscrolled.
        RecyclerView rv = a.findViewById(R.id.rv_courseware);
        int found = -1;
        for (int i = 0; i < rv.getChildCount(); i++)
            if (rv.getChildAt(i).findViewById(R.id.view_left).getVisibility() == View.VISIBLE) found = i;
        return found;
    }

    /** The source the player was handed. */
    static String source(CourseAudioView player) throws Exception {
        // mPath is declared on NEVideoView, so the field is looked up on that class, not on the
        // player's runtime class.
        Field f = NEVideoView.class.getDeclaredField("mPath");
        f.setAccessible(true);
        return (String) f.get(player);
    }

    static String file(String name) {
        // apiUrl holds one %s; file("lesson.mp4") puts files/lesson.mp4 in its place.
        return String.format(server.apiUrl(), "files/" + name);
    }

    static long asked(String request) {
        // A substring match, so a partial path counts every request that contains it.
        return server.requests().stream().filter(r -> r.contains(request)).count();
    }

    static JSONObject user(String code) {
        // get() throws when no stored user has that code.
        return server.data().getJSONArray("users").stream().map(o -> (JSONObject) o).filter(o -> code.equals(o.getString("userCode"))).findFirst().get();
    }

    /** The stand-in's kept progress of a file for a user. */
    static JSONObject progress(String user, String file) {
        JSONObject p = user(user).getJSONObject("progress");
        // Falls back to an empty object when the user has no progress or none for that file, so
        // getLongValue on it reads 0 instead of failing.
        return p == null || p.getJSONObject(file) == null ? new JSONObject() : p.getJSONObject(file);
    }

    static Long timing(String user, String cw, String flag) {
        JSONObject t = user(user).getJSONObject("timing");
        // null when the user or courseware has no timing yet, so tests can wait for a flag to
        // appear.
        return t == null || t.getJSONObject(cw) == null ? null : t.getJSONObject(cw).getLong(flag);
    }

    static boolean collected(String user, String cw) {
        synchronized (server) { // the stand-in changes its lists under this lock
            JSONArray l = user(user).getJSONArray("collects");
            // false while the user has no collects list at all.
            return l != null && l.stream().anyMatch(o -> cw.equals(((JSONObject) o).getString("code")));
        }
    }

    /** Taps the share icon and picks the board's entry with that label (checking the board's entries). */
    static void shareTo(Activity a, String entry) {
        a.findViewById(R.id.image_share_loading).performClick();
        // The share board is taken as the latest alert dialog, so it must be the last one shown.
        ShadowAlertDialog board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        List<String> items = new ArrayList<>();
        for (CharSequence item : board.getItems()) items.add(item.toString());
        // The board must list exactly these three entries in this order before one is picked by
        // its label.
        assertEquals(Arrays.asList("\u5fae\u4fe1", "QQ", "\u590d\u5236\u94fe\u63a5"), items);
        board.clickOnItem(items.indexOf(entry));
        // The always-true wait only runs pending work, so the entry's toast and clipboard change
        // are in place for the caller.
        TestSupport.waitUntil(() -> true);
    }

    @Test
    public void playsVideoFromTheKeptPositionThenAudioWithItsControls() throws Exception {
        TestSupport.login(server, "alice", "alice1234");
        CourseWareDetailActivity a = open("CW101", "F1011").get();
        CourseAudioView player = a.findViewById(R.id.video_view);
        // Waits until a video is loaded and the server has recorded an open time for F1011,
        // showing the open reached the server before playback.
        TestSupport.waitUntil(() -> "videoondemand".equals(player.getMediaType()) && progress("U1001", "F1011").getLongValue("lastOpenTime") > 0);
        // The player starts only once it hears of Wi-Fi.
        wifi();
        TestSupport.waitUntil(() -> player.isPlaying());
        assertEquals(file("lesson.mp4"), source(player));
        // A position of 42000 ms or more shows playback resumed from the kept position, not from
        // zero.
        assertTrue(player.getCurrentPosition() >= 42000);
        assertEquals(0, marked(a));

        // at its end the video is kept as finished and the audio file starts
        idle(300);
        TestSupport.waitUntil(() -> "audio".equals(player.getMediaType()));
        assertEquals(1, marked(a));
        // A playTime of 0 for F1011 records it as finished; F1012 then gets its own open time.
        TestSupport.waitUntil(() -> progress("U1001", "F1011").getLongValue("playTime") == 0
                && progress("U1001", "F1012").getLongValue("lastOpenTime") > 0);
        wifi();
        TestSupport.waitUntil(() -> player.isPlaying());
        assertEquals(file("lesson.mp3"), source(player));
        long at = player.getCurrentPosition();
        a.findViewById(R.id.layout_forward_10).performClick();
        // Forward adds 10000 ms; the 100 ms tolerance covers playback during the click.
        assertEquals(at + 10000, player.getCurrentPosition(), 100);
        a.findViewById(R.id.layout_replay_10).performClick();
        assertEquals(at, player.getCurrentPosition(), 100);
        TextView speed = a.findViewById(R.id.txt_speed);
        List<String> speeds = new ArrayList<>();
        // Each click steps the speed: 1.2X, 1.5X, then back to 1.0X.
        for (int i = 0; i < 3; i++) {
            speed.performClick();
            speeds.add(speed.getText().toString());
            // After the second click the speed is 1.5X, so 10 s of idle moves 15000 ms of media:
            // at+15000.
            if (i == 1) {
                idle(10);
                assertEquals(at + 15000, player.getCurrentPosition(), 100);
            }
        }
        assertEquals(Arrays.asList("1.2X", "1.5X", "1.0X"), speeds);

        // previous goes back to the video, now from its start; at its end the audio resumes where it was left
        a.findViewById(R.id.layout_previous).performClick();
        TestSupport.waitUntil(() -> "videoondemand".equals(player.getMediaType()) && marked(a) == 0);
        // Leaving the audio keeps its position as 15, which is in seconds (15000 ms).
        TestSupport.waitUntil(() -> progress("U1001", "F1012").getLongValue("playTime") == 15);
        wifi();
        TestSupport.waitUntil(() -> player.isPlaying());
        // A video kept as finished restarts near its start, under 1000 ms.
        assertTrue(player.getCurrentPosition() < 1000);
        idle(300);
        TestSupport.waitUntil(() -> "audio".equals(player.getMediaType()) && marked(a) == 1);
        wifi();
        // The audio resumes from its kept 15 s, so the position is at least 15000 ms.
        TestSupport.waitUntil(() -> player.isPlaying() && player.getCurrentPosition() >= 15000);
        // next opens the PDF
        a.findViewById(R.id.layout_next).performClick();
        // Row 2 is the PDF; its document view replaces the player.
        TestSupport.waitUntil(() -> marked(a) == 2 && a.findViewById(R.id.layout_document).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, player.getVisibility());

        // leaving the screen ends the courseware's session
        assertEquals(null, timing("U1001", "CW101", "end"));
        closeAll();
        TestSupport.waitUntil(() -> timing("U1001", "CW101", "end") != null);
    }

    /** Opened on the files with auto-play and the offer of the last file, which is the one auto-play started: continuing keeps it in view. */
    @Test
    public void continuingTheFileAlreadyPlayingKeepsThePlayerShown() {
        TestSupport.login(server, "alice", "alice1234");
        // Gives the first stored user a last-open time one minute old on F1031, so the screen
        // offers to continue that file.
        server.data().getJSONArray("users").getJSONObject(0).getJSONObject("progress")
                .put("F1031", new JSONObject().fluentPut("lastOpenTime", System.currentTimeMillis() - 60000));
        // Clears earlier dialogs so the one fetched next is this screen's offer.
        ShadowDialog.reset();
        CourseWareDetailActivity a = start(CourseWareDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), CourseWareDetailActivity.class)
                .putExtra("code", "CW103").putExtra(CourseWareDetailActivity.INDEX, 1).putExtra(CourseWareDetailActivity.OPEN_LAST, true)).get();
        CourseAudioView player = a.findViewById(R.id.video_view);
        AlertDialog offer = CourseDetailActivityTest.dialog();
        // Auto-play has already loaded a video before the offer is answered.
        assertEquals("videoondemand", player.getMediaType());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work the positive button queued before the player is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals("videoondemand", player.getMediaType());
    }

    @Test
    public void readsThePdfPageByPageFullScreenAndOffersTheNextCourseware() throws Exception {
        TestSupport.login(server, "bob", "bob12345");
        // Granting storage permissions lets the download proceed without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        CourseWareDetailActivity a = open("CW101", "F1013").get();
        // Row 2 is the PDF attachment.
        TestSupport.waitUntil(() -> marked(a) == 2);
        idle(1);
        systemDownloads(file("handout.pdf"));
        // "1 / 3" shows the downloaded document opened on its first of three pages.
        TestSupport.waitUntil(() -> "1 / 3".equals(text(a, R.id.txt_page)));
        assertEquals(View.GONE, a.findViewById(R.id.video_view).getVisibility());

        // a portrait document opens full screen the first time; back returns to the small view, the button goes full again
        View nav = a.findViewById(R.id.layout_nav);
        // A hidden nav bar means full screen, which a portrait document gets the first time.
        assertEquals(View.GONE, nav.getVisibility());
        // Back leaves full screen instead of finishing the screen.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, nav.getVisibility());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.img_full).performClick();
        TestSupport.waitUntil(() -> nav.getVisibility() == View.GONE);
        a.findViewById(R.id.img_full).performClick();
        TestSupport.waitUntil(() -> nav.getVisibility() == View.VISIBLE);

        View pdf = a.findViewById(R.id.pdf_view);
        for (String page : new String[]{"2 / 3", "3 / 3"}) {
            // Up to ten small swipes of 10% of the width, stopping once the label changes; the
            // assert fails if the page is never reached.
            for (int i = 0; i < 10 && !page.equals(text(a, R.id.txt_page)); i++) swipe(pdf, -pdf.getWidth() * 0.1f);
            assertEquals(page, text(a, R.id.txt_page));
        }
        ShadowDialog.reset();
        // A long swipe on the last page goes past the end and brings up the offer of the next
        // courseware.
        swipe(pdf, -pdf.getWidth() * 0.8f);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.doc_message_next), ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for CW102's files to be requested and a video to load, showing the offer was
        // taken.
        TestSupport.waitUntil(() -> server.requests().contains("GET /om-control/1.0.3/courseware/getCoursewareFiles?coursewareCode=CW102")
                && "videoondemand".equals(((CourseAudioView) a.findViewById(R.id.video_view)).getMediaType()));
        TestSupport.waitUntil(() -> text(a, R.id.txt_class_title).equals("Stock and orders") && marked(a) == 0);
        // Moving on ends CW101's timing and starts CW102's for the same user.
        TestSupport.waitUntil(() -> timing("U1002", "CW101", "end") != null && timing("U1002", "CW102", "start") != null);
        assertEquals(View.GONE, a.findViewById(R.id.layout_document).getVisibility());
    }

    @Test
    public void showsTheIntroCollectsAndUncollectsAndOffersRetryOnError() {
        TestSupport.login(server, "bob", "bob12345");
        CourseWareDetailActivity a = start(CourseWareDetailActivity.class, intro("CW102")).get();
        // Waits for the details to fill the title before checking each field.
        TestSupport.waitUntil(() -> text(a, R.id.txt_class_title).length() > 0);
        assertEquals("Stock and orders", text(a, R.id.txt_class_title));
        assertEquals("Store operations", text(a, R.id.txt_class_kinds));
        assertEquals("Grace Lin\uff0cVictor Chen", text(a, R.id.txt_class_author));
        assertEquals("30\u5206\u949f", text(a, R.id.txt_class_time));
        assertEquals("Counting stock and placing orders.", text(a, R.id.txt_description));
        assertEquals("Never run out of best sellers.", text(a, R.id.txt_goal));
        assertTrue(CourseDetailActivityTest.html(a.findViewById(R.id.wv_outline)).contains("<li>Order rhythm</li>"));
        // no auto-play: the cover waits in the player, no file is opened
        TestSupport.waitUntil(() -> server.requests().contains("GET /files/cover-blue.png"));
        // Without auto-play the player stays in loading type, showing only the cover.
        assertEquals("loading", ((CourseAudioView) a.findViewById(R.id.video_view)).getMediaType());
        // The share icon is still hidden at this point.
        assertEquals(View.GONE, a.findViewById(R.id.image_share_loading).getVisibility());

        CheckBox collect = a.findViewById(R.id.cb_collect);
        assertFalse(collect.isChecked());
        assertEquals(a.getString(R.string.live_collect), collect.getText().toString());
        collect.performClick();
        // The label changes on click, before the server answers; the wait then checks the stored
        // collect.
        assertEquals(a.getString(R.string.account_collected), collect.getText().toString());
        TestSupport.waitUntil(() -> collected("U1002", "CW102"));
        collect.performClick();
        assertEquals(a.getString(R.string.live_collect), collect.getText().toString());
        TestSupport.waitUntil(() -> !collected("U1002", "CW102"));

        // a collect that fails: the tick goes back and the intro stays
        String api = System.getProperty("om.api");
        // Every API path moves under /missing/, so the collect request fails; a base ending in /%s
        // becomes /missing/%s.
        System.setProperty("om.api", api.replace("/%s", "/missing/%s"));
        try {
            collect.performClick();
            TestSupport.waitUntil(() -> !collect.isChecked());
        } finally {
            // Restored in finally so later requests use the real paths even if the wait times out.
            System.setProperty("om.api", api);
        }
        assertEquals(a.getString(R.string.live_collect), collect.getText().toString());
        // The intro stays shown after a failed collect.
        assertEquals(View.VISIBLE, a.findViewById(R.id.scroll_view).getVisibility());

        // a courseware the stand-in does not know: the retry view, which asks again
        CourseWareDetailActivity b = start(CourseWareDetailActivity.class, intro("CW999")).get();
        // The intro fragment of the second screen, found by type among its fragments.
        View intro = b.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CourseWareIntroduceFragment).findFirst().get().getView();
        View retry = intro.findViewById(R.id.empty_view);
        TestSupport.waitUntil(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, intro.findViewById(R.id.scroll_view).getVisibility());
        // Flushing first puts the initial failed load into the baseline count.
        TestSupport.finishRequests();
        long asked = asked("getCoursewareDetails?coursewareCode=CW999");
        // Cleared so that exactly one toast means the retry's answer.
        ShadowToast.reset();
        retry.performClick();
        // One more details request and one toast show that the retry asked again.
        TestSupport.waitUntil(() -> asked("getCoursewareDetails?coursewareCode=CW999") == asked + 1 && ShadowToast.shownToastCount() == 1);
        assertEquals("Courseware not found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, retry.getVisibility());
    }

    @Test
    public void sharesACoursewareLinkWithTheUsersShareCode() {
        TestSupport.login(server, "bob", "bob12345");
        // The userCode kept here becomes the shareCode in the link.
        UserInfo me = new UserInfo(); // as the main tabs keep it after log-in
        me.userCode = "U1002";
        ClientStateManager.setUserInfo(me);
        CourseWareDetailActivity a = start(CourseWareDetailActivity.class, intro("CW101")).get();
        // The share icon appears once the details are loaded.
        TestSupport.waitUntil(() -> a.findViewById(R.id.image_share_loading).getVisibility() == View.VISIBLE);

        // The third entry copies the link to the clipboard.
        shareTo(a, "\u590d\u5236\u94fe\u63a5");
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The link carries the courseware code and the user's share code.
        assertEquals("https://share.omapp.example/FE/online/courseware/detail?code=CW101&shareCode=U1002&jumpType=wareCourseDetail&source=h5",
                clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(a.getString(R.string.share_button_custom_link_success), ShadowToast.getTextOfLatestToast());

        // Picking either of the other two entries shows the matching install toast.
        shareTo(a, "\u5fae\u4fe1");
        assertEquals(a.getString(R.string.share_install_wx_app), ShadowToast.getTextOfLatestToast());
        shareTo(a, "QQ");
        assertEquals(a.getString(R.string.share_install_qq_app), ShadowToast.getTextOfLatestToast());
    }
}
