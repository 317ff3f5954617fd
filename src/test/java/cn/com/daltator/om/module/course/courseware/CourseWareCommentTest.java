/*
 * Tests the comments tab of CourseWareDetailActivity under Robolectric against a BackendServer
 * that all tests in the class share. startServer seeds eleven comments for CW201 before any test
 * runs. tearDown destroys every screen opened through CourseWareDetailActivityTest.start, and
 * stopServer shuts the server down after the last test. The test loads the first page, scrolls to
 * fetch the second, and checks that blank input sends no save while real text posts and reloads
 * with the new comment on top. It then likes and unlikes that comment, checking both the row and
 * the praiseNum the server stores; comment() and saves() read the server's data and request log.
 */
package cn.com.daltator.om.module.course.courseware;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.com.daltator.om.R;
import cn.com.daltator.om.TestSupport;
import cn.com.daltator.om.api.model.course.CommentInfoListBean;
import cn.com.daltator.om.module.live.adapter.CommentAdapter;
import cn.com.daltator.om.module.live.fragment.CommentFragment;

/** A courseware's comments tab (own stand-in: comments and likes change state). */
@RunWith(RobolectricTestRunner.class)
public class CourseWareCommentTest {
    /**
     * Static, so the seeded comments and the request log carry across every test in the class.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        // createDate grows with i (i=11 gives 11000), so a newest-first listing puts Note 11 at
        // row 0 and leaves Note 1 alone on a second page of ten.
        server = BackendServer.start();
        // eleven comments on CW201, oldest first: one more than a page
        for (int i = 1; i <= 11; i++)
            server.data().getJSONArray("comments").add(JSONObject.parseObject(String.format("{commentId:'T%d',moduleType:'courseware',"
                    + "code:'CW201',userCode:'U1001',commentContent:'Note %d',praiseNum:2,createDate:%d}", i, i, 1000 * i)));
    }

    @After
    public void tearDown() {
        // Runs after each test so no screen from one test keeps receiving answers or events during
        // the next.
        CourseWareDetailActivityTest.closeAll();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static JSONObject comment(String id) {
        // Linear search of the server's live comments array by commentId; get() throws
        // NoSuchElementException when no comment has that id, so callers pass only ids the server
        // holds.
        return server.data().getJSONArray("comments").stream().map(o -> (JSONObject) o)
                .filter(o -> id.equals(o.getString("commentId"))).findFirst().get();
    }

    static long saves() {
        // Counts logged requests whose text contains commentSave; the blank-input check relies on
        // this still being 0 before the first real post.
        return server.requests().stream().filter(r -> r.contains("commentSave")).count();
    }

    @Test
    public void commentsPageInANewOneComesFirstAnEmptyOneIsRefusedAndALikeCountsOnce() {
        TestSupport.login(server, "bob", "bob12345");
        // the comments tab of the courseware screen, as a page code opens it with index 2
        Intent it = new Intent(RuntimeEnvironment.getApplication(), CourseWareDetailActivity.class)
                .putExtra("code", "CW201").putExtra(CourseWareDetailActivity.INDEX, 2)
                .putExtra(CourseWareDetailActivity.AUTO_PLAY, false);
        // start registers the controller, which is how tearDown's closeAll finds and destroys this
        // screen.
        CourseWareDetailActivity a = CourseWareDetailActivityTest.start(CourseWareDetailActivity.class, it).get();
        View tab = a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CommentFragment).findFirst().get().getView();
        RecyclerView rv = tab.findViewById(R.id.view_refresh);
        // This is the adapter's own list, so the waits below see rows appear as pages load.
        List<CommentInfoListBean> rows = ((CommentAdapter) rv.getAdapter()).getData();
        TestSupport.waitUntil(() -> rows.size() == 10);
        assertEquals("Note 11", rows.get(0).commentContent);
        // Scrolling far past the end asks for the next page; reaching exactly 11 rows shows that
        // one more row arrived and paging stopped there.
        rv.scrollBy(0, 100000);
        TestSupport.waitUntil(() -> rows.size() == 11);
        assertEquals("Note 1", rows.get(10).commentContent);

        EditText input = tab.findViewById(R.id.et_import);
        View send = tab.findViewById(R.id.btn_send);
        input.setText("   ");
        send.performClick();
        // The always-true wait only lets queued work run, so a save wrongly sent for whitespace
        // would already show in saves().
        TestSupport.waitUntil(() -> true);
        assertEquals(0, saves());

        input.setText("Clear and practical");
        send.performClick();
        // After a post the list reloads from page one, so its size returns to 10 with the new
        // comment first.
        TestSupport.waitUntil(() -> rows.size() == 10 && "Clear and practical".equals(rows.get(0).commentContent));
        assertEquals("Comment posted", ShadowToast.getTextOfLatestToast());
        assertEquals("", input.getText().toString());
        rv.scrollToPosition(0);
        // Idling one second lets the RecyclerView lay out row 0, so findViewByPosition returns a
        // view instead of null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Clear and practical", ((TextView) rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.txt_comment)).getText().toString());

        // like the new comment: shown and counted once at the stand-in, then taken back
        CheckBox like = rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.cb_comment_praise);
        // The id the server assigned links this row to its stored record for comment().
        String id = rows.get(0).commentId;
        // A new comment starts at 0 likes, unlike the seeded ones with praiseNum 2.
        assertEquals("0", like.getText().toString());
        like.performClick();
        // The count changes at once on click, before the server answers; the following wait checks
        // the stored value.
        assertEquals("1", like.getText().toString());
        TestSupport.waitUntil(() -> comment(id).getIntValue("praiseNum") == 1);
        like.performClick();
        assertEquals("0", like.getText().toString());
        TestSupport.waitUntil(() -> comment(id).getIntValue("praiseNum") == 0);
        // Two commentPraise requests means each click, the like and the unlike, reached the server
        // exactly once.
        assertEquals(2, server.requests().stream().filter(r -> r.contains("commentPraise")).count());
    }
}
