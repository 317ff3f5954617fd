package cn.com.daltator.om.module.column;

import static cn.com.daltator.om.module.live.LiveListFragmentTest.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import backend.BackendServer;
import cn.com.daltator.om.R;
import cn.com.daltator.om.TestSupport;
import cn.com.daltator.om.module.live.*;
import cn.com.daltator.om.module.live.adapter.LiveItemAdapter;
import cn.com.daltator.om.utils.manager.ModuleManager;

/** A column's live list. */
@RunWith(RobolectricTestRunner.class)
public class LiveListActivityTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = ownServer("alice", "alice1234");
        addReplays(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void browseAColumnsLives() {
        // a column's "videoList" page opens the screen with the column code
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveListActivity.class).putExtra(ModuleManager.CODE, "COL_LIVE");
        LiveListActivity act = Robolectric.buildActivity(LiveListActivity.class, intent).setup().get();
        RecyclerView rv = act.findViewById(R.id.view_refresh);
        LiveItemAdapter a = (LiveItemAdapter) rv.getAdapter();
        TestSupport.waitUntil(() -> a.getData().size() == 10);
        lastStarted(act);
        assertEquals("Live classes", act.getTitleBar().getTitleView().getText().toString());
        assertEquals(0, a.getHeaderLayoutCount());

        // rows with their state; the live starting in ten minutes counts down
        assertEquals("直播中", rowText(rv, 0, R.id.status_tv));
        countsDown(rv, 1);

        // pages 1 and 2, then an empty page 3 ends loading more
        loadAll(server, rv, "/live/getColumnAllList");
        assertEquals(14, a.getData().size());
        String list = "GET /om-control/1.0.3/live/getColumnAllList?pageFlag=%d&pageSize=10&columnCode=COL_LIVE";
        assertEquals(List.of(String.format(list, 1), String.format(list, 2), String.format(list, 3)), requests(server, "/live/getColumnAllList"));

        // pull to refresh starts again at page 1
        rv.scrollToPosition(0);
        layout(rv);
        pullDown(act.findViewById(R.id.layout_refresh));
        TestSupport.waitUntil(() -> a.getData().size() == 10);
        assertTrue(server.requests().get(server.requests().size() - 1).contains("pageFlag=1&"));

        // a tap checks the state and opens the matching screen
        tapRow(rv, "L003");
        waitForStart(act, AdvanceNoticeActivity.class, "L003");
        tapRow(rv, "L001");
        waitForStart(act, AudienceActivity.class, "L001");
        tapRow(rv, "LX01");
        waitForStart(act, PlaybackActivity.class, "LX01");
    }
}
