/*
 * Checks three column screens: the course list, the lecturer list and the lecturer ranking. Each
 * is started by open(), which logs bob in and passes the column code as the "code" extra.
 * assertStarted pops the next launched intent and compares its target class and its code.
 * assertAskedPage2 pulls the list up, waits for a request carrying pageFlag=2 and then checks the
 * row count. The last test rewrites the ranked column's items in server data and restores them in
 * finally, so later tests see the original ranking.
 */
package cn.com.daltator.om.module.column;

import static cn.com.daltator.om.module.course.CourseDetailActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.*;
import android.support.v7.widget.RecyclerView;
import android.view.*;

import com.alibaba.fastjson.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.annotation.*;

import cn.com.daltator.om.R;
import cn.com.daltator.om.OwnServerTest;
import cn.com.daltator.om.TestSupport;
import cn.com.daltator.om.module.course.CourseDetailActivity;
import cn.com.daltator.om.module.course.courseware.CourseWareDetailActivity;

/** A column's courses, its lecturers and its ranking (own stand-in: the ranking follows fan counts). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ColumnListsTest extends OwnServerTest {
    /** Starts a column screen with the column code as ModuleManager.gotoPage passes it. */
    private static <T extends Activity> T open(Class<T> screen, String column) {
        // Logging in before the screen is built means its first requests are already made as bob.
        TestSupport.login(server, "bob", "bob12345");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("code", column);
        return start(screen, intent);
    }

    private static void assertStarted(Activity a, Class<?> screen, String code) {
        // If nothing was started, next() returns null and the getComponent call fails the test.
        Intent next = next(a);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(code, next.getStringExtra("code"));
    }

    private static void assertAskedPage2(Activity a, String endpoint, int rows) {
        pullUp(a.findViewById(R.id.layout_refresh));
        // Requiring "endpoint?" limits the match to that endpoint's query string. pageFlag=2 shows
        // that the second page was asked for.
        TestSupport.waitUntil(() -> server.requests().stream().anyMatch(r -> r.contains(endpoint + "?") && r.contains("pageFlag=2")));
        // The count must equal the first page's count, so here the second page adds no rows. For
        // example, the four course rows stay four.
        assertEquals(rows, loaded(a, rows).getAdapter().getItemCount());
    }

    @Test
    public void courseColumnOpensCoursewaresAndCourses() {
        CourseListActivity a = open(CourseListActivity.class, "COL_COURSE");
        RecyclerView rv = loaded(a, 4);
        assertEquals("Featured courses", text(a.getWindow().getDecorView(), R.id.tv_tbb_title));
        // Each row reads the course name, the lecturer, a "等" marker and a number.
        assertEquals("Retail Store Management Basics|Grace Lin|等|1520|", texts(row(rv, 0)));
        assertEquals("Coaching conversations|Grace Lin|等|150|", texts(row(rv, 2)));
        // The same list mixes item kinds: row 2 opens the courseware screen with CW301, while row
        // 1 opens the course screen with C02.
        row(rv, 2).performClick();
        assertStarted(a, CourseWareDetailActivity.class, "CW301");
        row(rv, 1).performClick();
        assertStarted(a, CourseDetailActivity.class, "C02");
        assertAskedPage2(a, "getCourseList", 4);
    }

    @Test
    public void lecturerColumnPagesAndOpensALecturer() {
        LecturerListActivity a = open(LecturerListActivity.class, "COL_LECT");
        RecyclerView rv = loaded(a, 5);
        assertEquals("Star lecturers", text(a.getWindow().getDecorView(), R.id.tv_tbb_title));
        assertEquals("Senior lecturer|Hannah Wu|Leads the customer service academy.|", texts(row(rv, 2)));
        row(rv, 2).performClick();
        Intent lecturer = next(a);
        assertEquals(LectureDetailActivity.class.getName(), lecturer.getComponent().getClassName());
        assertEquals("LEC03", lecturer.getStringExtra("code"));
        // The lecturer screen receives the display name as well as the code.
        assertEquals("Hannah Wu", lecturer.getStringExtra("name"));
        assertAskedPage2(a, "getLecturerList", 5);
    }

    @Test
    public void rankingShowsTopThreeOnThePodiumAndTheRestNumbered() {
        // The ranking uses the same lecturer column code as the lecturer list.
        TheChartsActivity a = open(TheChartsActivity.class, "COL_LECT");
        RecyclerView rv = loaded(a, 3);
        View root = a.getWindow().getDecorView();
        assertEquals("Star lecturers", text(root, R.id.tv_tbb_title));
        assertEquals("Hannah Wu", text(root, R.id.txt_goal));
        assertEquals("Grace Lin", text(root, R.id.txt_silver));
        assertEquals("Victor Chen", text(root, R.id.txt_bronze));
        View silver = a.findViewById(R.id.layout_silver), goal = a.findViewById(R.id.layout_goal), bronze = a.findViewById(R.id.layout_bronze);
        // On screen the order is silver, then gold, then bronze, with gold in the middle, and all
        // three share one bottom edge.
        assertTrue(silver.getRight() <= goal.getLeft() && goal.getRight() <= bronze.getLeft());
        assertEquals(silver.getBottom(), goal.getBottom());
        assertEquals(goal.getBottom(), bronze.getBottom());
        // Numbering in the list continues from 4, after the three podium places.
        assertEquals("Irene Zhao|4|", texts(row(rv, 1)));
        assertEquals("Martin Zhou|5|", texts(row(rv, 2)));
    }

    @Test
    public void rankingOfTwoLeavesTheThirdPlaceEmpty() {
        // The ranking is fed from the items of columns entry 2. The items are saved as a JSON
        // string so the restore does not reuse the array that is about to be cleared.
        JSONArray items = server.data().getJSONArray("columns").getJSONObject(2).getJSONArray("items");
        String saved = items.toJSONString();
        items.clear();
        items.add("LEC02");
        items.add("LEC04");
        try {
            TheChartsActivity a = open(TheChartsActivity.class, "COL_LECT");
            // With only two lecturers, both sit on the podium and a single adapter item remains.
            loaded(a, 1);
            View root = a.getWindow().getDecorView();
            assertEquals("Victor Chen", text(root, R.id.txt_goal));
            assertEquals("Martin Zhou", text(root, R.id.txt_silver));
            assertEquals(View.VISIBLE, a.findViewById(R.id.layout_silver).getVisibility());
            // INVISIBLE keeps the bronze block's layout space, so gold and silver do not shift;
            // GONE would collapse it.
            assertEquals(View.INVISIBLE, a.findViewById(R.id.layout_bronze).getVisibility());
        } finally {
            // Runs even when an assertion fails, putting the original items back in place.
            items.clear();
            items.addAll(JSONArray.parseArray(saved));
        }
    }
}
