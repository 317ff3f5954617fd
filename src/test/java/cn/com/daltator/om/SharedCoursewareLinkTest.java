/*
 * Tests that a shared courseware link, resolved through the manifest to the start activity, leads
 * through the main tabs to the courseware detail screen with the link's code, source and share
 * code, both when logged in and when the log-in screen must come first. It uses the per-class
 * backend from OwnServerTest, whose logOut closes screens and drops the token after each test.
 * setUp points om.api at that backend, and tearDown clears client state and the pending jump URI
 * kept in ClientStateManager. askedWithShare counts matching detail requests in the backend's log,
 * so tests compare counts taken before and after.
 */
package cn.com.daltator.om;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.com.daltator.om.module.course.courseware.CourseWareDetailActivity;
import cn.com.daltator.om.module.course.courseware.CourseWareDetailActivityTest;
import cn.com.daltator.om.module.login.LoginActivity;
import cn.com.daltator.om.utils.manager.ClientStateManager;
import cn.com.daltator.om.widget.OMFieldTextView;

/** A shared courseware link opens the app on that courseware (own stand-in: details add footprints). */
@RunWith(RobolectricTestRunner.class)
public class SharedCoursewareLinkTest extends OwnServerTest {
    /**
     * The query carries the courseware code, share code, jump type and source; openCourseware
     * checks that code, source and share code reach the detail intent.
     */
    static final String LINK = "https://share.omapp.example/FE/online/courseware/detail?code=CW201&shareCode=U1001&jumpType=wareCourseDetail&source=h5";
    /**
     * Kept so a test can pause and resume the tabs, which makes them act on a pending link.
     */
    private ActivityController<MainTabActivity> main;

    @Before
    public void setUp() {
        // Set for each test, since other classes point om.api at the shared backend instead.
        System.setProperty("om.api", server.apiUrl());
    }

    @After
    public void tearDown() {
        ClientStateManager.clearData();
        ClientStateManager.setJumpUri(null);
    }

    /** The next screen the activity starts (permission requests aside). */
    static Intent next(Activity a) {
        Intent[] next = new Intent[1];
        // Intents with no component are consumed and skipped; the wait ends at the first one
        // naming a screen, or fails after the wait's time limit.
        TestSupport.waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    /** Detail requests for CW201 that carry the link's source and share code. */
    static long askedWithShare() {
        // Only detail requests for CW201 that carry both source and share code are counted; other
        // detail requests do not change the count.
        return server.requests().stream().filter(r -> r.startsWith("GET /om-control/1.0.3/courseware/getCoursewareDetails?")
                && r.contains("coursewareCode=CW201") && r.contains("source=h5") && r.contains("shareCode=U1001")).count();
    }

    /** The browser hands the link to the app: the system picks the activity from the manifest. */
    MainTabActivity followLink() {
        // The BROWSABLE category is the one a browser adds, so resolution uses the manifest's
        // intent filter as a real tap would.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(AppStartActivity.class.getName(), found.activityInfo.name);
        // Made explicit with the resolved class, so the activity can be built from it directly.
        view.setClassName(RuntimeEnvironment.getApplication(), found.activityInfo.name);
        AppStartActivity start = CourseWareDetailActivityTest.start(AppStartActivity.class, view).get();
        Intent tabs = next(start);
        assertEquals(MainTabActivity.class.getName(), tabs.getComponent().getClassName());
        main = CourseWareDetailActivityTest.start(MainTabActivity.class, tabs);
        return main.get();
    }

    static CourseWareDetailActivity openCourseware(Intent it) {
        assertEquals(CourseWareDetailActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("CW201", it.getStringExtra("code"));
        assertEquals("h5", it.getStringExtra(CourseWareDetailActivity.SOURCE));
        assertEquals("U1001", it.getStringExtra(CourseWareDetailActivity.SHARE_CODE));
        return CourseWareDetailActivityTest.start(CourseWareDetailActivity.class, it).get();
    }

    @Test
    public void loggedInTheLinkOpensTheCoursewareWithItsSourceAndShareCode() {
        TestSupport.login(server, "bob", "bob12345");
        // Count before following the link, so the check below needs exactly one more request.
        long asked = askedWithShare();
        MainTabActivity tabs = followLink();
        CourseWareDetailActivity cw = openCourseware(next(tabs));
        TestSupport.waitUntil(() -> askedWithShare() == asked + 1);
        // The detail title shows once the detail answer has been applied.
        TestSupport.waitUntil(() -> "First impressions".equals(((TextView) cw.findViewById(R.id.txt_class_title)).getText().toString()));
        // the attachment list's answer ends the pending jump (JumpEvent)
        TestSupport.waitUntil(() -> !((BaseQuickAdapter<?, ?>) ((RecyclerView) cw.findViewById(R.id.rv_courseware)).getAdapter()).getData().isEmpty());
        // once opened, coming back to the tabs does not open it again
        main.pause().resume();
        TestSupport.waitUntil(() -> true);
        for (Intent i; (i = shadowOf(tabs).getNextStartedActivity()) != null; )
            assertEquals(null, i.getComponent());
    }

    @Test
    public void loggedOutTheLinkOpensAfterTheLogIn() {
        long asked = askedWithShare();
        MainTabActivity tabs = followLink();
        CourseWareDetailActivity cw = openCourseware(next(tabs));
        // the stand-in refuses without a token: the log-in screen opens, the courseware closes
        Intent login = next(cw);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        TestSupport.waitUntil(() -> cw.isFinishing());
        LoginActivity la = CourseWareDetailActivityTest.start(LoginActivity.class, login).get();
        ((OMFieldTextView) la.findViewById(R.id.et_user)).setContent("bob");
        ((OMFieldTextView) la.findViewById(R.id.et_password)).setContent("bob12345");
        // The click sends the log-in request; the screen finishing shows the log-in went through.
        la.findViewById(R.id.btn_login).performClick();
        TestSupport.waitUntil(() -> la.isFinishing());
        // back on the tabs, the pending link opens
        main.pause().resume();
        CourseWareDetailActivity again = openCourseware(next(tabs));
        TestSupport.waitUntil(() -> "First impressions".equals(((TextView) again.findViewById(R.id.txt_class_title)).getText().toString()));
        // Two matching requests: the refused one before the log-in and the one that loads the
        // courseware after it.
        assertEquals(asked + 2, askedWithShare());
    }
}
