/*
 * Drives SearchActivity against the test backend: each test builds a fresh server, logs in, runs a
 * keyword search and then reads the SearchResultFragment's child tabs. Assertions are made on the
 * BaseQuickAdapter data behind each list, on the search requests the server recorded and on the
 * activity a tapped row starts. Loads are asynchronous, so every check that follows a tap, scroll
 * or new search first waits with await or idle. close runs after every test and takes out the DR
 * coursewares that tabPagesAndSorts adds to the server data, so the other tests see the original
 * set.
 */
package cn.com.daltator.om.module.search;

import static cn.com.daltator.om.module.search.SearchActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.stream.Collectors;

import cn.com.daltator.om.R;
import cn.com.daltator.om.TestSupport;
import cn.com.daltator.om.module.search.mode.SearchResultList;
import cn.com.daltator.om.module.search.result.ResultAllFragment;
import cn.com.daltator.om.module.search.result.ResultCourseWareFragment;
import cn.com.daltator.om.module.search.result.ResultPlayFragment;
import cn.com.daltator.om.module.search.result.view.ResultTypeView;

/** The results of a search, grouped under "All" and by type, sorted, paged and opened. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class SearchResultFragmentTest {
    /**
     * Set by start at the beginning of each test; the helpers below all read this activity.
     */
    private SearchActivity a;

    @After
    public void close() {
        // removeIf changes nothing when no DR rows were added, so this is harmless after the tests
        // that add none.
        closeAll();
        server.data().getJSONArray("coursewares").removeIf(w -> ((JSONObject) w).getString("coursewareCode").startsWith("DR"));
    }

    private Fragment tab(Class<?> cls) {
        // The result panel is looked up by its fragment tag; it is null until a search has run,
        // and the next line then throws.
        Fragment r = a.getSupportFragmentManager().findFragmentByTag("SearchResultFragment");
        // get() throws NoSuchElementException when the pager has not yet created a tab of that
        // class, so call this only after that tab has been built.
        return r.getChildFragmentManager().getFragments().stream().filter(cls::isInstance).findFirst().get();
    }

    private ViewPager pager() {
        return panel(a, SearchResultFragment.class).findViewById(R.id.pager);
    }

    /** A group under "All" (its title and list). */
    private View group(int id) {
        return tab(ResultAllFragment.class).getView().findViewById(id);
    }

    private RecyclerView tabList(Class<?> cls) {
        // Each type tab lists its rows in the view R.id.view_refresh.
        return tab(cls).getView().findViewById(R.id.view_refresh);
    }

    private static List<?> rows(View v) {
        // A tab list is the RecyclerView itself, while a group under "All" is a layout holding one
        // at recycler_view; both forms are accepted.
        RecyclerView rv = v instanceof RecyclerView ? (RecyclerView) v : v.findViewById(R.id.recycler_view);
        // Rows come from the adapter's data, not from its views, so rows scrolled off screen still
        // count and header rows such as the count line do not.
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
    }

    /** Titles of the rows a list holds, in order. */
    private static List<String> names(View v) {
        // Only live and courseware rows are handled; a course or info row would throw
        // ClassCastException, so use this only on those two kinds of list.
        return rows(v).stream().map(o -> o instanceof SearchResultList.LiveInfosBean ? ((SearchResultList.LiveInfosBean) o).liveTitle
                : ((SearchResultList.CourseWaresBean) o).coursewareName).collect(Collectors.toList());
    }

    private static String lastRequest(String path) {
        // reduce keeps the last matching request, or "" when none matched, so a later contains
        // check fails instead of throwing; for [".../search?type=ALL",
        // ".../search?type=COURSEWARE"] it gives the second.
        return server.requests().stream().filter(x -> x.contains(path)).reduce("", (x, y) -> y);
    }

    /** The screen the app asked to start, with the code it passed. */
    private String started() {
        Intent i = shadowOf(a).getNextStartedActivity();
        // getNextStartedActivity takes the intent off the queue; the regex keeps the text after
        // the last dot, so "cn.com.daltator.om.X.AudienceActivity" with code L001 becomes
        // "AudienceActivity:L001".
        return i == null ? null : i.getComponent().getClassName().replaceAll(".*\\.", "") + ":" + i.getStringExtra("code");
    }

    /** Taps a row, half a second after the last tap (the app drops quicker repeat taps), and returns the screen it opens. */
    private String open(View list, int position) throws InterruptedException {
        Thread.sleep(510);
        RecyclerView rv = list instanceof RecyclerView ? (RecyclerView) list : list.findViewById(R.id.recycler_view);
        // Header rows come before the data in the adapter, so the data position is shifted by the
        // header count to reach the right holder.
        rv.findViewHolderForAdapterPosition(position + ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getHeaderLayoutCount()).itemView.performClick();
        // peek leaves the intent queued, so started() can still read it.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return started();
    }

    private void start(String keyword) {
        a = SearchActivityTest.open();
        search(a, keyword);
        // The "共找到" count line appears only once the first answer to the search has been shown.
        await(() -> texts(tab(ResultAllFragment.class).getView()).stream().anyMatch(t -> t.startsWith("共找到")));
    }

    @Test
    public void allGroupsCountsMoreAndEmpty() {
        server = TestSupport.server();
        TestSupport.login("alice", "alice1234");
        start("ing");
        View all = tab(ResultAllFragment.class).getView();
        // The first load of "All" asks for every type at once.
        assertTrue(lastRequest("/search?").contains("type=ALL"));
        // Each type with matches shows its group; the top line counts them all.
        int[] ids = {R.id.layout_play, R.id.layout_play_back, R.id.layout_course_ware, R.id.layout_course, R.id.layout_info};
        String[] titles = {"直播", "回放", "课件", "课程", "资讯"};
        int total = 0;
        for (int i = 0; i < ids.length; i++) {
            assertTrue(titles[i], group(ids[i]).isShown() && !rows(group(ids[i])).isEmpty());
            assertEquals(titles[i], texts(group(ids[i])).get(0));
            // The count line is the sum of the group sizes; groups of 2, 1, 3, 2 and 1 rows must
            // give "共找到9条结果".
            total += rows(group(ids[i])).size();
        }
        assertNotNull(find(all, "共找到" + total + "条结果"));
        assertTrue(texts(group(R.id.layout_play)).contains("Planning the holiday season"));
        assertTrue(texts(group(R.id.layout_play_back)).contains("Handling difficult customers"));

        // "More" under the coursewares switches to that tab, which loads its own type.
        group(R.id.layout_course_ware).findViewById(R.id.txt_more).performClick();
        // The pause lets the pager finish switching; the coursewares tab sits at index 3.
        idle(600);
        assertEquals(3, pager().getCurrentItem());
        // The tab loads its rows with its own request, so wait until it holds as many as the group
        // it was opened from.
        await(() -> rows(tabList(ResultCourseWareFragment.class)).size() == rows(group(R.id.layout_course_ware)).size());
        assertTrue(lastRequest("/search?").contains("type=COURSEWARE"));

        // A failed search shows the network error over "All"; tapping it asks again.
        tap(panel(a, SearchResultFragment.class).findViewById(R.id.segment_view), "全部");
        assertEquals(0, pager().getCurrentItem());
        // Nothing listens on port 1 of the local host, so the next search fails; the test relies
        // on the app reading om.api for each request.
        System.setProperty("om.api", "http://127.0.0.1:1/%s");
        search(a, "stock");
        await(() -> find(all, "网络连接失败") != null);
        // Restored before the retry, so the tap below reaches the real server again.
        System.setProperty("om.api", server.apiUrl());
        all.findViewById(R.id.view_empty).performClick();
        await(() -> !all.findViewById(R.id.view_empty).isShown());
        // The retry repeats the failed keyword with type ALL.
        assertTrue(lastRequest("/search?").contains("keyword=stock&type=ALL"));
        assertTrue(texts(group(R.id.layout_play)).contains("Planning the holiday season"));

        // No match: "All" and the other tabs show the empty view.
        search(a, "qwertyz");
        await(() -> find(all, "没有找到相关结果") != null);
        pager().setCurrentItem(1);
        await(() -> find(tabList(ResultPlayFragment.class), "没有找到相关结果") != null);
        assertTrue(rows(tabList(ResultPlayFragment.class)).isEmpty());
    }

    @Test
    public void resultsOpenTheirScreens() throws InterruptedException {
        server = TestSupport.server();
        TestSupport.login("alice", "alice1234");
        start("ing");
        // A live asks for its state first: one on air opens the audience screen, one to come its notice.
        List<SearchResultList.LiveInfosBean> lives = rows(group(R.id.layout_play)).stream().map(o -> (SearchResultList.LiveInfosBean) o).collect(Collectors.toList());
        // Prefers a live that is not waiting; when every live is waiting, the first one is used
        // and the notice screen is expected.
        SearchResultList.LiveInfosBean live = lives.stream().filter(o -> !"wait_live".equals(o.liveState)).findFirst().orElse(lives.get(0));
        String screen = "wait_live".equals(live.liveState) ? "AdvanceNoticeActivity:" : "AudienceActivity:";
        assertEquals(screen + live.liveCode, open(group(R.id.layout_play), lives.indexOf(live)));
        // The state request is sent before any screen opens, carrying the tapped live's code.
        assertTrue(lastRequest("/live/getState").endsWith("liveCode=" + live.liveCode));
        assertEquals("PlaybackActivity:L004", open(group(R.id.layout_play_back), 0));
        String cw = ((SearchResultList.CourseWaresBean) rows(group(R.id.layout_course_ware)).get(0)).coursewareCode;
        assertEquals("CourseWareDetailActivity:" + cw, open(group(R.id.layout_course_ware), 0));
        String c = ((SearchResultList.CourseInfosBean) rows(group(R.id.layout_course)).get(0)).courseCode;
        assertEquals("CourseDetailActivity:" + c, open(group(R.id.layout_course), 0));
        assertEquals("AdvisoryDetailActivity:I04", open(group(R.id.layout_info), 0));

        pager().setCurrentItem(1);
        await(() -> rows(tabList(ResultPlayFragment.class)).size() == rows(group(R.id.layout_play)).size());
        // The tab may order its rows differently from the group, so the row is found by its title.
        assertEquals("AdvanceNoticeActivity:L003", open(tabList(ResultPlayFragment.class), names(tabList(ResultPlayFragment.class)).indexOf("Planning the holiday season")));
    }

    /** With 105 more coursewares (removed after): the count caps at 99+, a tab pages to the end, and sorting reorders. */
    @Test
    public void tabPagesAndSorts() {
        server = TestSupport.server();
        for (int i = 1; i <= 105; i++) {
            // DR001 to DR105 are created one minute apart, so DR105 is the newest; readNum equals
            // i except DR050 at 99999, making it the hottest, and weight is 0 except DR020 at
            // 1000, making it the one recommended first.
            server.data().getJSONArray("coursewares").add(JSONObject.parseObject(String.format("{coursewareCode:'DR%03d', coursewareName:'Drill %03d',"
                    + " createDate:%d, readNum:%d, weight:%d, icon:'/files/cover-blue.png'}", i, i, 1_700_000_000_000L + i * 60_000L, i == 50 ? 99_999 : i, i == 20 ? 1000 : 0)));
        }
        TestSupport.login("alice", "alice1234");
        start("drill");
        View all = tab(ResultAllFragment.class).getView();
        // With more than 99 matches the count shows as "99+".
        assertNotNull(find(all, "共找到99+条结果"));
        assertFalse(group(R.id.layout_play).isShown());
        assertFalse(group(R.id.layout_course).isShown());
        assertEquals("Drill 105", names(group(R.id.layout_course_ware)).get(0));
        // The group under "All" holds only the first ten rows, newest first.
        assertEquals(10, rows(group(R.id.layout_course_ware)).size());

        group(R.id.layout_course_ware).findViewById(R.id.txt_more).performClick();
        RecyclerView list = tabList(ResultCourseWareFragment.class);
        await(() -> names(list).size() == 10);
        assertEquals("Drill 105", names(list).get(0));
        // The count line also heads the tab's own list.
        assertNotNull(find(list, "共找到99+条结果"));

        // Scrolling to the end asks for the next page, until a page comes back empty.
        for (int page = 2; page <= 12; page++) {
            // Page n should hold min(105, n × 10) rows: page 10 gives 100, page 11 gives 105, and
            // page 12 is asked for but comes back empty.
            int want = Math.min(105, page * 10);
            // Scrolling away first makes the list reach its end anew, which is what sends the next
            // page request.
            list.scrollBy(0, -100_000);
            idle(50);
            list.scrollBy(0, 100_000);
            String p = "pageNum=" + page;
            await(() -> names(list).size() == want && lastRequest("/search?").contains(p));
        }
        idle(300);
        int sent = server.requests().size();
        list.scrollBy(0, -100_000);
        idle(50);
        list.scrollBy(0, 100_000);
        idle(600);
        // Once an empty page has come back, reaching the end again sends no more requests.
        assertEquals(sent, server.requests().size());
        // In newest-first order the oldest courseware, DR001, is the last of the 105 rows.
        assertEquals("Drill 001", names(list).get(104));

        // Sorting: the order box beside the count reloads page 1 in the chosen order.
        list.scrollToPosition(0);
        idle(100);
        // After scrolling to the top, child 0 is the header holding the count and the order box.
        TextView order = list.getChildAt(0).findViewById(R.id.txt_type);
        ResultTypeView choice = (ResultTypeView) ((ViewGroup) tab(ResultCourseWareFragment.class).getView()).findViewById(R.id.layout_main).getParent();
        // Each entry gives the label to tap, the orderBy value expected in the request and the row
        // that order puts first, taken from the data added above.
        String[][] orders = {{"最热", "hottest", "Drill 050"}, {"推荐", "recommend", "Drill 020"}, {"最新", "newest", "Drill 105"}};
        for (String[] o : orders) {
            // The choice panel must be closed before each tap on the order box.
            assertFalse(choice.isShown());
            order.performClick();
            idle(400);
            tap(choice, o[0]);
            assertEquals(o[0], order.getText().toString());
            // the answer has arrived once the first row is the one that order puts first
            await(() -> lastRequest("/search?").contains("orderBy=" + o[1]) && names(list).size() == 10
                    && o[2].equals(names(list).get(0)));
            // pageNum=1 must be followed by & or the end, so a request for pageNum=10 does not
            // match.
            assertTrue(lastRequest("/search?").matches(".*pageNum=1(&.*)?"));
            assertEquals(o[2], names(list).get(0));
        }
    }
}
