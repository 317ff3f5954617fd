/*
 * Tests the course screen as open() starts it: the intro and joining, the courseware tab with
 * folding sections and locked files, the last-opened-file offer, and reviews. It also holds the
 * public static helpers the column tests import. start and closeAll delegate to the courseware
 * test. texts and text read labels, html reads web view content, next pops started screens, dialog
 * waits for an alert, loaded waits for a list size, row binds a list row, and pullUp drags a
 * refresh layout. The helpers wait on conditions because the screens fill their views from server
 * responses after they start. Tests log in as different users because joined state and permissions
 * differ by user, and the server data changes as the tests run.
 */
package cn.com.daltator.om.module.course;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.alibaba.fastjson.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import cn.com.daltator.om.R;
import cn.com.daltator.om.OwnServerTest;
import cn.com.daltator.om.TestSupport;
import cn.com.daltator.om.module.column.LectureDetailActivity;
import cn.com.daltator.om.module.course.courseware.CourseWareDetailActivity;
import cn.com.daltator.om.module.course.courseware.CourseWareDetailActivityTest;

/** A course's intro and joining, its courseware tab, its reviews (own stand-in: these change state). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CourseDetailActivityTest extends OwnServerTest {
    /** Starts a screen as the system does; closeAll() destroys it (so it leaves the event bus). */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Delegates to the courseware test's start and returns the activity given by its get().
        return CourseWareDetailActivityTest.start(screen, intent).get();
    }

    public static void closeAll() {
        // Delegates to the courseware test, which owns the started screens.
        CourseWareDetailActivityTest.closeAll();
    }


    /** All visible texts in a view tree, each followed by '|'. */
    public static String texts(View v) {
        // A view that is INVISIBLE or GONE contributes nothing, and neither do its children, so a
        // hidden subtree drops out entirely.
        if (v.getVisibility() != View.VISIBLE) return "";
        // Recursion stops at any TextView. Buttons, CheckBoxes and EditTexts are TextViews too,
        // which is why a lecturer row ends with the follow box's label.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        // Children are visited in index order, so the joined text follows the child order, for
        // example "name|level|intro|関注|" in a lecturer row.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    public static String text(View root, int id) {
        // The id must resolve to a TextView in root; a missing id leads to a NullPointerException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The HTML last loaded into an X5 web view (its system WebView inside). */
    public static String html(View x5) {
        // The X5 view wraps a system WebView. Robolectric's shadow of that view remembers the last
        // loadDataWithBaseURL call, and this returns that call's HTML.
        return shadowOf((WebView) ((com.tencent.smtt.sdk.WebView) x5).getView()).getLastLoadDataWithBaseURL().data;
    }

    /** The next screen the activity started (permission requests skipped), or null. */
    public static Intent next(Activity a) {
        Intent i;
        // getNextStartedActivity removes each intent it returns. Intents without a component are
        // consumed and skipped, and null means the queue is empty.
        do i = shadowOf(a).getNextStartedActivity(); while (i != null && i.getComponent() == null);
        return i;
    }

    public static AlertDialog dialog() {
        // Only a showing AlertDialog ends the wait; a plain Dialog, such as the review dialog,
        // does not count.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static RecyclerView loaded(Activity a, int count) {
        // A one-element array lets the lambda hand back the view it finds, since captured locals
        // must be effectively final.
        RecyclerView[] rv = new RecyclerView[1];
        // The view is looked up on every poll because the list may enter the view tree late, for
        // example inside a pager. The count must be exact, not at least.
        TestSupport.waitUntil(() -> (rv[0] = a.findViewById(R.id.view_refresh)) != null && rv[0].getAdapter().getItemCount() == count);
        return rv[0];
    }

    public static View row(RecyclerView rv, int position) {
        // Running pending main-looper work lets layout bind the row; a position with no holder
        // makes the call below fail.
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Pulls a refresh layout up past its end, as a user does to load the next page. */
    public static void pullUp(View refresh) {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 600, moves through 580 and 300 to -400, and lifts there: a
        // drag of 1000 pixels upward that ends above the view.
        float[] ys = {600, 580, 300, -400, -400};
        for (int i = 0; i < ys.length; i++) {
            // The first event is DOWN, the last is UP and those in between are MOVE, spaced 20 ms
            // apart at a fixed x of 100.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0));
        }
    }

    /** Starts the course screen as CourseDetailActivity.actStart(ctx, code, tab, openLast) does. */
    private static CourseDetailActivity open(String code, int tab, boolean openLast) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class)
                .putExtra("code", code).putExtra(CourseDetailActivity.INDEX, tab).putExtra(CourseDetailActivity.OPEN_LAST, openLast);
        CourseDetailActivity a = start(CourseDetailActivity.class, intent);
        // The wait ends either when the title has text or when layout_title is GONE. The second
        // case covers an unknown code such as "NOPE", whose title never fills.
        TestSupport.waitUntil(() -> a.findViewById(R.id.txt_class_title) != null && text(a.getWindow().getDecorView(), R.id.txt_class_title).length() > 0
                || a.findViewById(R.id.layout_title) != null && a.findViewById(R.id.layout_title).getVisibility() == View.GONE);
        return a;
    }

    private static RecyclerView wares(CourseDetailActivity a) {
        // More than one item means a section header and at least one file are present.
        TestSupport.waitUntil(() -> ((RecyclerView) a.findViewById(R.id.rv_courseware)).getAdapter().getItemCount() > 1);
        return a.findViewById(R.id.rv_courseware);
    }

    private static void assertOpens(Activity a, String courseware, String file) {
        Intent next = next(a);
        assertEquals(CourseWareDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(courseware, next.getStringExtra("code"));
        // FILE_CODE names the file within the courseware, for example F2012 within CW201.
        assertEquals(file, next.getStringExtra(CourseWareDetailActivity.FILE_CODE));
    }

    @Test
    public void showsTheCourseAndJoinsItsStudyPlan() {
        TestSupport.login(server, "bob", "bob12345");
        CourseDetailActivity a = open("C02", 0, false);
        View root = a.getWindow().getDecorView();
        assertEquals("Customer Service Skills", text(root, R.id.txt_class_title));
        assertEquals("Service", text(root, R.id.txt_class_kinds));
        assertEquals("1小时", text(root, R.id.txt_class_time));
        // The star bar and the score label both show 4.0 for C02.
        assertEquals(4.0f, ((RatingBar) a.findViewById(R.id.rating_bar)).getRating(), 0.01);
        assertEquals("4.0分", text(root, R.id.txt_mark));
        assertEquals("210人学习", text(root, R.id.txt_study_amount));
        assertEquals("Greeting, listening and solving complaints.", text(root, R.id.txt_description));
        assertEquals("Turn complaints into loyal customers.", text(root, R.id.txt_goal));
        assertTrue(html(a.findViewById(R.id.wv_outline)).contains("<li>Handling complaints</li>"));
        // The course cover image is requested from the test server.
        TestSupport.waitUntil(() -> server.requests().contains("GET /files/cover-green.png"));
        RecyclerView lecturers = a.findViewById(R.id.rv_lecturer);
        assertEquals("Hannah Wu|Senior lecturer|Leads the customer service academy.|关注|", texts(row(lecturers, 0)));

        View join = a.findViewById(R.id.btn_join_study);
        assertEquals(View.VISIBLE, join.getVisibility());
        assertEquals("加入学习", text(root, R.id.btn_join_study));
        // Joining hides the button and raises the learner count from 210 to 211, both on screen
        // and in courses entry 1 on the server.
        join.performClick();
        TestSupport.waitUntil(() -> join.getVisibility() == View.GONE);
        assertEquals("211人学习", text(root, R.id.txt_study_amount));
        assertEquals(211, server.data().getJSONArray("courses").getJSONObject(1).getIntValue("studyNum"));

        row(lecturers, 0).findViewById(R.id.cb_attention).performClick();
        JSONObject bob = server.data().getJSONArray("users").getJSONObject(1);
        // String.valueOf turns a missing follows list into "null", so the wait keeps polling
        // instead of throwing.
        TestSupport.waitUntil(() -> String.valueOf(bob.get("follows")).contains("LEC03"));
        assertEquals("已关注", text(row(lecturers, 0), R.id.cb_attention));
        row(lecturers, 0).performClick();
        Intent lecturer = next(a);
        assertEquals(LectureDetailActivity.class.getName(), lecturer.getComponent().getClassName());
        assertEquals("LEC03", lecturer.getStringExtra("code"));
    }

    @Test
    public void joinedCourseHidesJoinAndFailuresKeepIt() {
        TestSupport.login(server, "alice", "alice1234");
        // Alice has already joined C01, so the join button never shows.
        assertEquals(View.GONE, open("C01", 0, false).findViewById(R.id.btn_join_study).getVisibility());

        // an enterprise-only course: bob may not join, the button stays and the reason is shown
        TestSupport.login(server, "bob", "bob12345");
        CourseDetailActivity closed = open("C03", 0, false);
        View join = closed.findViewById(R.id.btn_join_study);
        join.performClick();
        // String.valueOf covers the case where no toast exists yet.
        TestSupport.waitUntil(() -> "This course is open to enterprise members only".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, join.getVisibility());
        // The failed join leaves the learner count at 75.
        assertEquals("75人学习", text(closed.getWindow().getDecorView(), R.id.txt_study_amount));

        // an unknown course: the intro is replaced by the error view
        CourseDetailActivity missing = open("NOPE", 0, false);
        // Both the title and the content blocks are hidden for an unknown course.
        assertEquals(View.GONE, missing.findViewById(R.id.layout_title).getVisibility());
        assertEquals(View.GONE, missing.findViewById(R.id.layout_content).getVisibility());
    }

    @Test
    public void coursewareSectionsFoldAndLockedFilesAskToJoin() {
        TestSupport.login(server, "carol", "carol1234");
        // Tab index 1 opens the courseware tab directly.
        CourseDetailActivity a = open("C02", 1, false);
        RecyclerView rv = wares(a);
        // Rows 0 and 4 are section headers with no type label; the rows between them are files
        // with a type label.
        assertEquals(8, rv.getAdapter().getItemCount());
        assertEquals("First impressions|", texts(row(rv, 0)));
        assertEquals("First impressions (video)|视频|", texts(row(rv, 1)));
        assertEquals("First impressions (audio)|音频|", texts(row(rv, 2)));
        assertEquals("Greeting cards|文档|", texts(row(rv, 3)));
        assertEquals("Handling complaints|", texts(row(rv, 4)));

        row(rv, 0).performClick();
        // Folding the first section removes its three files, taking the count from 8 to 5.
        // Handling complaints then moves up to row 1.
        assertEquals(5, rv.getAdapter().getItemCount());
        assertEquals("Handling complaints|", texts(row(rv, 1)));
        row(rv, 0).performClick();
        assertEquals(8, rv.getAdapter().getItemCount());

        // A file in the first section opens at once for carol, with no dialog.
        row(rv, 2).performClick();
        assertOpens(a, "CW201", "F2012");

        row(rv, 5).performClick();
        AlertDialog ask = dialog();
        // While the join prompt is showing, no screen has been started.
        assertNull(next(a));
        // Accepting joins the course, hides the join button, and then opens the file that was
        // tapped.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> a.findViewById(R.id.btn_join_study).getVisibility() == View.GONE);
        assertOpens(a, "CW202", "F2021");
        // once joined, locked files open at once
        row(rv, 6).performClick();
        assertOpens(a, "CW202", "F2022");
    }

    @Test
    public void openLastOffersTheFileLastOpened() {
        TestSupport.login(server, "alice", "alice1234");
        long now = System.currentTimeMillis();
        // F1011 was opened a minute ago and F1022 a second ago, so the newer one, F1022 in CW102,
        // is the one offered.
        server.data().getJSONArray("users").getJSONObject(0).put("progress", new JSONObject()
                .fluentPut("F1011", new JSONObject().fluentPut("lastOpenTime", now - 60000))
                .fluentPut("F1022", new JSONObject().fluentPut("lastOpenTime", now - 1000)));

        // Clears earlier dialogs so the check below sees only what this screen shows.
        ShadowDialog.reset();
        wares(open("C01", 1, false));
        // Without openLast no offer appears, even though the progress data exists.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        CourseDetailActivity a = open("C01", 1, true);
        wares(a);
        AlertDialog offer = dialog();
        assertEquals(a.getString(R.string.last_open_time_play), text(offer.getWindow().getDecorView(), android.R.id.message));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertOpens(a, "CW102", "F1022");
    }

    @Test
    public void reviewNeedsStarsAndTextAndAppearsAtTheTop() {
        TestSupport.login(server, "bob", "bob12345");
        CourseDetailActivity a = open("C01", 0, false);
        // The tab buttons sit two levels inside segment_view; child 2 is the reviews tab, matching
        // pager page 2.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.segment_view)).getChildAt(0)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        assertEquals(2, ((android.support.v4.view.ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
        RecyclerView rv = loaded(a, 3);
        // Row 1 holds the first existing review.
        assertTrue(texts(row(rv, 1)).startsWith("Good basics, the finance part was short.|Carol|"));

        ((ViewGroup) row(rv, 0)).getChildAt(0).performClick();
        // The review form is a plain Dialog, so it is read from ShadowDialog directly rather than
        // through dialog().
        Dialog d = ShadowDialog.getLatestDialog();
        TextView publish = d.findViewById(R.id.txt_publish);
        EditText text = d.findViewById(R.id.et_review);
        // Publish is enabled only with both a star rating and non-blank text. Three spaces count
        // as blank and disable it again.
        assertFalse(publish.isEnabled());
        text.setText("Clear and useful");
        assertFalse(publish.isEnabled());
        ((RatingBar) d.findViewById(R.id.rating_bar)).setRating(2);
        assertTrue(publish.isEnabled());
        assertEquals("较差", text(d.getWindow().getDecorView(), R.id.txt_grade));
        text.setText("   ");
        assertFalse(publish.isEnabled());
        text.setText("Clear and useful");
        publish.performClick();
        // Publishing closes the dialog.
        assertFalse(d.isShowing());

        loaded(a, 4);
        // The new review appears at row 1, above the existing ones.
        TestSupport.waitUntil(() -> texts(row(rv, 1)).startsWith("Clear and useful|Bob|"));
        assertEquals(2f, ((RatingBar) row(rv, 1).findViewById(R.id.rating_bar)).getRating(), 0.01);
        JSONArray comments = server.data().getJSONArray("comments");
        // The stored review keeps the 2 stars. With 5, 4 and 2 stars the average is 11 / 3 = 3.67,
        // which the intro shows with one decimal as 3.7.
        assertEquals(2, comments.getJSONObject(comments.size() - 1).getIntValue("star"));
        // the intro reloads: the average of 5, 4 and 2 stars
        TestSupport.waitUntil(() -> "3.7分".equals(text(a.getWindow().getDecorView(), R.id.txt_mark)));
    }
}
