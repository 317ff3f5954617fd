/*
 * Drives the lecturer list of the advance-notice screen against a backend server started for each
 * test with one account, checking that following a lecturer happens at once while unfollowing goes
 * through a confirmation dialog. follows reads the account's follows array from the server data,
 * followRequests counts follow calls the server received, and answer checks the dialog text and
 * presses one of its buttons. setUp must run before each test, and tearDown stops that server
 * afterwards.
 */
package cn.com.daltator.om.module.live.fragment;

import static cn.com.daltator.om.module.live.LiveListFragmentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import cn.com.daltator.om.*;
import cn.com.daltator.om.module.column.LectureDetailActivity;
import cn.com.daltator.om.module.live.AdvanceNoticeActivity;
import cn.com.daltator.om.widget.TextCheckBox;

/** In a live's intro: follow or unfollow one of its lecturers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class IntroListFragmentTest {

    private BackendServer server;

    @Before
    public void setUp() {
        // Each test gets a fresh server and account through ownServer, so follow changes made here
        // do not carry into other tests.
        server = ownServer("alice", "alice1234");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private boolean follows(String lecturer) {
        // Looks the account up in the server's users data and tests its follows array, so the
        // result reflects what the server stored, not what the screen shows.
        return find(server, "users", "userName", "alice").getJSONArray("follows").contains(lecturer);
    }

    private static void answer(int button) {
        // Takes the most recent dialog; the caller must have just tapped a followed lecturer,
        // otherwise an older or missing dialog fails the cast or the asserts.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定不再关注该讲师？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        // Runs the main looper so the button's click handler and the dismissal finish before the
        // caller checks the checkbox.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void followAndUnfollowALecturer() {
        // L003 has Grace Lin (followed) and Irene Zhao (not followed)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvanceNoticeActivity.class).putExtra("code", "L003");
        AdvanceNoticeActivity act = Robolectric.buildActivity(AdvanceNoticeActivity.class, intent).setup().get();
        RecyclerView rv = act.findViewById(R.id.rv_lecturer);
        // Rows are bound after the lecturer data arrives, so the test waits for both rows before
        // reading them.
        TestSupport.waitUntil(() -> rv.getChildCount() == 2);
        assertEquals("Grace Lin", ((TextView) rv.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
        TextCheckBox grace = rv.getChildAt(0).findViewById(R.id.cb_attention);
        TextCheckBox irene = rv.getChildAt(1).findViewById(R.id.cb_attention);
        assertEquals("已关注", grace.getText().toString());
        assertFalse(irene.isChecked());

        // follow: at once, no question
        long requests = followRequests();
        irene.performClick();
        assertEquals("已关注", irene.getText().toString());
        TestSupport.waitUntil(() -> follows("LEC05"));

        // unfollow asks first: cancel keeps the follow and sends nothing, OK unfollows
        grace.performClick();
        // The box stays checked while the dialog waits for an answer.
        assertTrue(grace.isChecked());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(grace.isChecked());
        assertEquals(requests + 1, followRequests());
        grace.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("关注", grace.getText().toString());
        TestSupport.waitUntil(() -> !follows("LEC01"));

        // tapping the lecturer opens the lecturer's page
        rv.getChildAt(1).performClick();
        // Only the class of the started screen is checked, not its extras.
        assertEquals(LectureDetailActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    private long followRequests() {
        // Matches by path substring, so every request to concernLecturer counts, whatever its
        // parameters.
        return server.requests().stream().filter(r -> r.contains("/lecturer/concernLecturer")).count();
    }
}
