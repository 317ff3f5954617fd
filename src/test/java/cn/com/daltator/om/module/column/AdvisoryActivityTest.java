/*
 * Drives the column article list and the article detail screen as user bob against the test
 * server. It checks the first list row, opens that article, and reads its header, HTML body and
 * comments. It then likes a comment, posts a new one and collects the article. Finally it checks
 * that the list row picks up the new counts. The steps must stay in this order: the comment count
 * of 3 and the final row text depend on the comment posted earlier, and the read count depends on
 * the detail screen having been opened. server.data() is read both to build expected values and to
 * confirm the server's side of each change.
 */
package cn.com.daltator.om.module.column;

import static cn.com.daltator.om.module.course.CourseDetailActivityTest.*;
import static org.junit.Assert.*;

import android.content.*;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.*;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import cn.com.daltator.om.R;
import cn.com.daltator.om.OwnServerTest;
import cn.com.daltator.om.TestSupport;

/** A column's articles, reading one, liking and writing comments, collecting (own stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class AdvisoryActivityTest extends OwnServerTest {
    @Test
    public void readsAnArticleCommentsCollectsAndUpdatesTheListRow() {
        TestSupport.login(server, "bob", "bob12345");
        // The "code" extra selects which column the list screen loads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvisoryActivity.class).putExtra("code", "COL_INFO");
        AdvisoryActivity list = start(AdvisoryActivity.class, intent);
        // loaded() returns only once the list adapter holds exactly four items.
        RecyclerView rows = loaded(list, 4);
        assertEquals("Industry news", text(list.getWindow().getDecorView(), R.id.tv_tbb_title));
        JSONObject article = server.data().getJSONArray("information").getJSONObject(0);
        // The expected date is built from the stored millis with the same pattern, so the
        // assertion does not depend on a fixed date string.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(article.getLongValue("createDate")));
        // texts() joins the visible texts with '|': title, date, then 2 and 356. The final wait
        // shows these are the comment and read counts, which become 3 and 357.
        assertEquals("Five habits of well-run stores|" + day + "|2|356|", texts(row(rows, 0)));

        row(rows, 0).performClick();
        Intent open = next(list);
        assertEquals(AdvisoryDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("I01", open.getStringExtra("code"));
        AdvisoryDetailActivity a = start(AdvisoryDetailActivity.class, open);
        // Rows 1 and 2 of these three items are checked below as comments.
        RecyclerView comments = loaded(a, 3);
        View root = a.getWindow().getDecorView();
        // The title is filled in after the screen has started, so wait for it before comparing.
        TestSupport.waitUntil(() -> text(root, R.id.txt_advisory_title).length() > 0);
        assertEquals("Five habits of well-run stores", text(root, R.id.txt_advisory_title));
        assertEquals(day, text(root, R.id.txt_advisory_date));
        // Opening the article adds one read, so the list's 356 shows here as 357.
        assertEquals("阅读 357", text(root, R.id.txt_read_num));
        assertTrue(html(root.findViewById(R.id.wv_advisory_content)).contains("<h3 style=\"color:#c0392b\">Five habits</h3><p>Clean floors"));
        assertEquals("评论(2)", text(root, R.id.txt_comment_num));
        assertEquals("Sharing this with my team.", text(row(comments, 1), R.id.txt_comment));

        CheckBox like = row(comments, 2).findViewById(R.id.cb_comment_praise);
        assertEquals("3", like.getText().toString());
        // The label moves from 3 to 4 as soon as the box is clicked. The server's copy, entry 3 of
        // its comments, is waited for separately below.
        like.performClick();
        assertEquals("4", like.getText().toString());
        JSONObject liked = server.data().getJSONArray("comments").getJSONObject(3);
        TestSupport.waitUntil(() -> liked.getIntValue("praiseNum") == 4);

        EditText input = a.findViewById(R.id.et_import);
        input.setText("Great list");
        a.findViewById(R.id.btn_send).performClick();
        // Posting adds one adapter item, from three to four. The new comment takes row 1, ahead of
        // the older comments.
        TestSupport.waitUntil(() -> comments.getAdapter().getItemCount() == 4);
        assertEquals("Comment posted", ShadowToast.getTextOfLatestToast());
        assertEquals("", input.getText().toString());
        assertEquals("评论(3)", text(root, R.id.txt_comment_num));
        assertEquals("Great list", text(row(comments, 1), R.id.txt_comment));

        TextView collect = a.getTitleBar().getTvRightView();
        assertEquals("收藏", collect.getText().toString());
        collect.performClick();
        TestSupport.waitUntil(() -> "已收藏".equals(collect.getText().toString()));
        // Users entry 1 is the same index the other tests in this package use for bob.
        assertTrue(server.data().getJSONArray("users").getJSONObject(1).getJSONArray("collects").toString().contains("\"I01\""));

        // the read and comment counts went back to the list row
        TestSupport.waitUntil(() -> texts(row(rows, 0)).endsWith("|3|357|"));
    }
}
