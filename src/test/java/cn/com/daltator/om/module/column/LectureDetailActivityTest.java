/*
 * Covers the lecturer screen, which open() starts with "name" and "code" extras. The first test,
 * as bob, checks the header and follows the lecturer. It then unfollows through a confirm dialog,
 * taps a locked and an open course, and starts the profile screen from the intent the lecturer
 * screen produced. The second test adds eleven courses for LEC05 to server data and pulls up
 * through the pages until an empty page stops further requests. Both tests rely on the server
 * changing its data, for example the follower count going 128, 129, then back to 128, and bob's
 * follows list.
 */
package cn.com.daltator.om.module.column;

import static cn.com.daltator.om.module.course.CourseDetailActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.*;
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
import cn.com.daltator.om.module.course.CourseDetailActivity;

/** A lecturer's page, following, the paged course list and the profile (own stand-in: follows change state). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class LectureDetailActivityTest extends OwnServerTest {
    private static LectureDetailActivity open(String name, String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LectureDetailActivity.class)
                .putExtra("name", name).putExtra("code", code);
        return start(LectureDetailActivity.class, intent);
    }

    @Test
    public void showsLecturerFollowsUnfollowsCoursesAndProfile() {
        TestSupport.login(server, "bob", "bob12345");
        LectureDetailActivity a = open("Grace Lin", "LEC01");
        // The header and course counts are read only after the list holds three items.
        RecyclerView rv = loaded(a, 3);
        View root = a.getWindow().getDecorView();
        // The header line is filled in once the lecturer data arrives, so wait for it before
        // reading.
        TestSupport.waitUntil(() -> text(root, R.id.txt_level_concern).length() > 0);
        assertEquals("Senior lecturer | 128人关注", text(root, R.id.txt_level_concern));
        assertEquals("格言：Small steps every day.", text(root, R.id.tv_motto));
        assertEquals("课程(2)", text(root, R.id.txt_course_num));
        // The avatar is fetched from the test server's file path, which shows the image was
        // requested.
        TestSupport.waitUntil(() -> server.requests().contains("GET /files/avatar.png"));
        assertEquals("Retail Store Management Basics|Grace Lin|等|", texts(row(rv, 1)));

        CheckBox follow = root.findViewById(R.id.cb_attention);
        assertFalse(follow.isChecked());
        assertEquals("关注", follow.getText().toString());
        // Following raises the count by one, from 128 to 129, and switches the label.
        follow.performClick();
        TestSupport.waitUntil(() -> text(root, R.id.txt_level_concern).endsWith("129人关注"));
        assertEquals("已关注", follow.getText().toString());
        JSONObject bob = server.data().getJSONArray("users").getJSONObject(1);
        assertTrue(bob.getJSONArray("follows").contains("LEC01"));

        // Unfollowing asks for confirmation first, so the box stays checked while the dialog is
        // showing.
        follow.performClick();
        assertTrue(follow.isChecked());
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Running the main looper's pending work makes sure a dismissal by the negative button has
        // fully taken effect before checking that the follow is kept.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(follow.isChecked());
        follow.performClick();
        // Only the positive button unfollows: the count returns to 128 and LEC01 leaves bob's
        // follows.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> text(root, R.id.txt_level_concern).endsWith("128人关注"));
        assertFalse(follow.isChecked());
        assertFalse(bob.getJSONArray("follows").contains("LEC01"));

        row(rv, 2).performClick();   // enterprise-only course
        assertEquals(a.getString(R.string.no_permission), ShadowToast.getTextOfLatestToast());
        // The toast is the only response; no screen is started, so next() returns null.
        assertNull(next(a));
        row(rv, 1).performClick();
        Intent course = next(a);
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("C01", course.getStringExtra("code"));

        root.findViewById(R.id.layout_personal_profile).performClick();
        Intent profile = next(a);
        assertEquals(LecturePersonalProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The captured intent is started as is, so the profile screen gets exactly the extras the
        // lecturer screen put in.
        LecturePersonalProfileActivity p = start(LecturePersonalProfileActivity.class, profile);
        View proot = p.findViewById(R.id.layout_root);
        assertEquals("Grace Lin", text(proot, R.id.tv_tbb_title));
        assertEquals("Retail operations coach", text(proot, R.id.txt_individual));
        assertEquals("Store operations", text(proot, R.id.txt_professional_field));
        assertEquals("Twelve years running retail stores; trains new store managers.", text(proot, R.id.txt_personal_profile));
    }

    @Test
    public void courseListPagesUntilAnEmptyPage() {
        JSONArray courses = server.data().getJSONArray("courses");
        // Adds courses X0 to X10, eleven in all, each taught by LEC05.
        for (int i = 0; i < 11; i++) {
            courses.add(new JSONObject().fluentPut("courseCode", "X" + i).fluentPut("courseName", "Extra " + i)
                    .fluentPut("lecturers", new JSONArray().fluentAdd("LEC05")));
        }
        TestSupport.login(server, "carol", "carol1234");
        LectureDetailActivity a = open("Irene Zhao", "LEC05");
        // The course counter shows all eleven while the list holds eleven items.
        RecyclerView rv = loaded(a, 11);
        assertEquals("课程(11)", text(a.getWindow().getDecorView(), R.id.txt_course_num));
        pullUp(a.findViewById(R.id.layout_refresh));
        loaded(a, 12);
        // Scrolling first gives row 11 a view holder. Row 11 holding Extra 10 places X0 to X9 at
        // rows 1 to 10, so page 1 brought ten courses and page 2 only the last one.
        rv.scrollToPosition(11);
        assertTrue(texts(row(rv, 11)).contains("Extra 10|"));
        pullUp(a.findViewById(R.id.layout_refresh));
        // The third pull asks for page 3, which has no courses left.
        TestSupport.waitUntil(() -> server.requests().stream().anyMatch(r -> r.contains("getLecturerCourse") && r.contains("pageFlag=3")));
        TestSupport.finishRequests();
        // Counts the course requests made so far; a further pull must not add to this number.
        long asked = server.requests().stream().filter(r -> r.contains("getLecturerCourse")).count();
        pullUp(a.findViewById(R.id.layout_refresh));
        // Running pending work gives the fourth pull every chance to send a request. The count
        // stays the same and the list stays at 12 items.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, rv.getAdapter().getItemCount());
        assertEquals(asked, server.requests().stream().filter(r -> r.contains("getLecturerCourse")).count());
    }
}
