/*
 * Drives the live screen's courseware tab under Robolectric against the shared backend. The tab
 * queues a PDF download with the shadowed DownloadManager, and each test then completes or fails
 * that request by hand before checking the page counter, the full-screen handoff and the retry
 * path. setUp logs in and grants storage before each test. tearDown destroys whichever activities
 * a test left in its fields. No request ever finishes on its own, so systemDownloads (or a
 * hand-set status plus broadcast) must run before the slides can leave the progress view.
 * dragUntil sends synthetic swipes until a page label matches.
 */
package cn.com.daltator.om.module.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;

import backend.BackendServer;
import cn.com.daltator.om.R;
import cn.com.daltator.om.TestSupport;
import cn.com.daltator.om.module.live.AudienceActivity;
import cn.com.daltator.om.module.live.adapter.LiveFragmentAdapter;
import cn.com.daltator.om.module.live.AudienceActivityTest;

import static cn.com.daltator.om.module.live.AudienceActivityTest.text;

/** The slides of a live, inline and full screen. */
@RunWith(RobolectricTestRunner.class)
public class VerticalPDFViewFragmentTest {

    /**
     * Shared backend from TestSupport; used here only to build the expected download URL.
     */
    private BackendServer server;
    /**
     * Controllers are kept in fields so tearDown can destroy them even when an assertion fails
     * mid-test; null means the test never opened that screen.
     */
    private ActivityController<AudienceActivity> live;
    private ActivityController<PDFViewFragmentActivity> full;

    @Before
    public void setUp() {
        // The server is obtained before the log-in, which sends its requests to it.
        server = TestSupport.server();
        AudienceActivityTest.logIn("alice", "alice1234");
        // Storage is granted up front so the slides can download without a permission round trip;
        // the third test denies these again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Each controller is taken through pause, stop and destroy in lifecycle order; a null
        // field is skipped.
        if (full != null) full.pause().stop().destroy();
        if (live != null) live.pause().stop().destroy();
        // The condition is already true, so this only lets pending looper work run after the
        // destroys.
        TestSupport.waitUntil(() -> true);
    }

    /** What the system download service does with the app's request: fetch the URL into the destination, then tell. */
    private static void systemDownloads(long id) throws Exception {
        // Each step below sets what a status query for this id would read, before the completion
        // broadcast goes out.
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(id));
        // The file is written to the destination the app put in its own request.
        File dest = new File(request.getDestination().getPath());
        // The request's URL points at the running backend, so a plain stream read fetches the real
        // PDF bytes.
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Total and downloaded sizes are both set to the file length, so a progress query sees the
        // download as complete.
        request.setTotalSize(dest.length());
        request.setBytesSoFar(dest.length());
        // Status is set before the broadcast, because the intent carries only the id and any query
        // the receiver makes must already read success.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    /**
     * Scans ids downward from 100 and returns the highest one the shadow holds a request for, or 0
     * if none of 1 to 100 has one; with requests 1 and 2 queued it checks 100 down to 3, then
     * stops at 2.
     */
    private static long lastRequest(DownloadManager dm) {
        long id = 100;
        while (id > 0 && shadowOf(dm).getRequest(id) == null) id--;
        return id;
    }

    /** A finger drag across the view, repeated until the condition holds. */
    private static void dragUntil(View v, float dx, float dy, BooleanSupplier done) {
        // At most 20 drags, each starting at the view's centre; the condition is checked before
        // each drag, so none happens if it already holds.
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
            long t = SystemClock.uptimeMillis();
            float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            // Four moves 100 ms apart, each a quarter further along; with dy = -600 the finger
            // sits 150, 300, 450 and then 600 pixels above centre.
            for (int s = 1; s <= 4; s++) {
                v.dispatchTouchEvent(MotionEvent.obtain(t, t + s * 100, MotionEvent.ACTION_MOVE, x + dx * s / 4, y + dy * s / 4, 0));
            }
            // The lift comes 500 ms after the down, at the full offset, and the looper then runs
            // so the scroll can settle.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
            TestSupport.waitUntil(() -> true);
        }
        // Fails when 20 drags did not reach the condition.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void viewSlidesInlineAndFullScreen() throws Exception {
        // Wi-Fi comes first; the second test shows that without it no download is queued until the
        // slides tab is shown.
        AudienceActivityTest.wifi();
        live = AudienceActivityTest.open("L001", "on_living");
        final AudienceActivity act = live.get();

        // the courseware tab gets the PDF URL and asks the system to download it, showing progress
        DownloadManager dm = (DownloadManager) act.getSystemService(Context.DOWNLOAD_SERVICE);
        // On Wi-Fi exactly one request is queued, without the slides tab being selected.
        TestSupport.waitUntil(() -> shadowOf(dm).getRequestCount() == 1);
        long id = lastRequest(dm);
        // apiUrl carries a "/%s" path placeholder; removing it leaves the server root that the
        // file is served under.
        assertEquals(server.apiUrl().replace("/%s", "") + "/files/handout.pdf", shadowOf(shadowOf(dm).getRequest(id)).getUri().toString());
        assertEquals(View.VISIBLE, act.findViewById(R.id.layout_progress).getVisibility());
        assertEquals("正在下载...", text(act, R.id.txt_content));

        // Until this runs the request never finishes, so the slides stay on the progress view.
        systemDownloads(id);
        // The counter reads page 1 of 3 once the downloaded file has been opened.
        TestSupport.waitUntil(() -> "1 / 3".equals(text(act, R.id.txt_page)));
        assertEquals(View.GONE, act.findViewById(R.id.layout_progress).getVisibility());

        // reading on to page 2, then full screen opens the downloaded file on that page
        act.pager.setCurrentItem(1);
        final View pdf = act.findViewById(R.id.pdf_view);
        // An upward vertical swipe of 60% of the view height, repeated until page 2 shows.
        dragUntil(pdf, 0, -pdf.getHeight() * 0.6f, () -> "2 / 3".equals(text(act, R.id.txt_page)));
        AudienceActivityTest.click(act.findViewById(R.id.img_full));
        Intent intent = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(PDFViewFragmentActivity.class.getName(), intent.getComponent().getClassName());
        // The page extra is zero-based: page 2 on screen travels as 1.
        assertEquals(1, intent.getIntExtra("page", -1));
        assertTrue(new File(intent.getStringExtra("path")).isFile());

        // Robolectric only records the started intent, so the full-screen activity is built from
        // it by hand.
        full = Robolectric.buildActivity(PDFViewFragmentActivity.class, intent).setup();
        final PDFViewFragmentActivity fullAct = full.get();
        TestSupport.waitUntil(() -> "2 / 3".equals(text(fullAct, R.id.txt_page)));
        final View fullPdf = fullAct.findViewById(R.id.pdf_view);
        // Full screen pages horizontally: a leftward swipe of 60% of the width reaches page 3.
        dragUntil(fullPdf, -fullPdf.getWidth() * 0.6f, 0, () -> "3 / 3".equals(text(fullAct, R.id.txt_page)));

        // closing goes back to the live, whose slides stay where they were
        AudienceActivityTest.click(fullAct.findViewById(R.id.img_close));
        assertTrue(fullAct.isFinishing());
        // The live screen's counter still reads page 2, unaffected by paging in full screen.
        assertEquals("2 / 3", text(act, R.id.txt_page));
    }

    @Test
    public void onMobileDataWaitsForTheTabAndRetriesAFailedDownload() {
        // Unlike the first test, wifi() is not called here.
        live = AudienceActivityTest.open("L001", "on_living");
        final AudienceActivity act = live.get();
        DownloadManager dm = (DownloadManager) act.getSystemService(Context.DOWNLOAD_SERVICE);
        // A filled title shows the screen has loaded, so the zero request count below is not just
        // an early reading.
        TestSupport.waitUntil(() -> text(act, R.id.txt_title).length() > 0);
        assertEquals(0, shadowOf(dm).getRequestCount());

        // Showing the slides tab is what queues the download here.
        act.pager.setCurrentItem(1);
        TestSupport.waitUntil(() -> shadowOf(dm).getRequestCount() == 1);
        long id = lastRequest(dm);
        // The request is marked failed by hand and the completion broadcast sent, as the download
        // service does for a failure.
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        act.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        TestSupport.waitUntil(() -> "下载失败".equals(text(act, R.id.txt_content)));
        // The retry label is looked up in the PDF view's parent, which holds it next to the PDF
        // view.
        View retry = ((View) act.findViewById(R.id.pdf_view).getParent()).findViewById(R.id.txt_load);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(act.getString(R.string.down_retry), ((android.widget.TextView) retry).getText().toString());

        // A tap on retry queues a second request, bringing the count to 2, and brings back the
        // progress text.
        AudienceActivityTest.click(retry);
        assertEquals(2, shadowOf(dm).getRequestCount());
        assertEquals("正在下载...", text(act, R.id.txt_content));

        // leaving while it downloads, with a progress update already queued for the slides
        BasePDFViewFragment slides = (BasePDFViewFragment) ((LiveFragmentAdapter) act.pager.getAdapter()).getItem(1);
        // Busy-waits up to 15 s of wall time for the handler to hold a message with what = 1; the
        // assertion fails the test once the deadline passes.
        long end = System.currentTimeMillis() + 15000;
        while (!slides.handler.hasMessages(1)) {
            assertTrue(System.currentTimeMillis() < end);
        }
        // The live screen is destroyed with that message still queued; the field is nulled so
        // tearDown does not destroy it a second time.
        live.pause().stop().destroy();
        live = null;
        // Lets the queued message run against the destroyed fragment; the test passes if nothing
        // throws.
        TestSupport.waitUntil(() -> true);
    }

    @Test
    public void anEmptyPermissionAnswerIsACancellationNotAGrant() {
        // Storage is denied so both the screen and the slides have to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The log is cleared so the count below sees only this test's lines.
        ShadowLog.clear();
        AudienceActivityTest.wifi();
        live = AudienceActivityTest.open("L001", "on_living");
        final AudienceActivity act = live.get();
        // the screen asks for storage itself; the slides ask while that is pending and get empty arrays
        TestSupport.waitUntil(() -> shadowOf(act).getLastRequestedPermission() != null
                && shadowOf(act).getLastRequestedPermission().requestCode >> 16 != 0);
        // The wait above ends once a request with a non-zero upper 16 bits is recorded, which is
        // how the support library marks a request made from a fragment; this extra run lets the
        // answer to it be delivered.
        TestSupport.waitUntil(() -> true);
        // Exactly one failure line is expected, for an answer whose arrays are empty; none would
        // mean the empty answer was taken as a grant.
        assertEquals(1, ShadowLog.getLogs().stream().filter(l -> "0 ==> get permission fail".equals(l.msg)).count());
        // No download is queued, since storage was never granted.
        assertEquals(0, shadowOf((DownloadManager) act.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }
}
