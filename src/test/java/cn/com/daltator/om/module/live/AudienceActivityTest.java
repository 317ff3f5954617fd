/*
 * Tests the live viewing screen end to end under Robolectric, with live L001 from the shared
 * backend and a NIM chat room that both the app and the test use. The test also acts as a second
 * account in that room. setUp logs in the first account and saves L001's roomId. tearDown destroys
 * the screen, takes the second account out of its room and restores the roomId, so tests that
 * switch to a fresh room leave later ones unaffected. The static helpers logIn, wifi, open, click
 * and text are shared with other test classes. A NIM log-in replaces the current account, so asBob
 * logs the first account back in after running its work.
 */
package cn.com.daltator.om.module.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceImpl;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomHub;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.MemberOption;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;
import cn.com.daltator.om.R;
import cn.com.daltator.om.TestSupport;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.WithContextTextHttpResponseHandler;
import cn.com.daltator.om.api.model.user.UserInfo;
import cn.com.daltator.om.module.live.media.LiveVideoView;
import cn.com.daltator.om.module.live.nim.AppIMCache;
import cn.com.daltator.om.module.live.nim.AuthPreferences;
import cn.com.daltator.om.module.live.nim.module.LikeAttachment;
import cn.com.daltator.om.module.live.utils.ChatRoomMemberCache;
import cn.com.daltator.om.utils.PublicUtil;
import cn.com.daltator.om.utils.manager.ClientStateManager;
import cz.msebera.android.httpclient.Header;

/** Watching a live with its chat, likes, mute and close notices. */
@RunWith(RobolectricTestRunner.class)
public class AudienceActivityTest {

    /**
     * IM account ids of the two test users, used for member lookups and for direct log-ins through
     * AuthService.
     */
    static final String ALICE = "om_u1001";
    static final String BOB = "om_u1002";

    private BackendServer server;
    /**
     * L001's entry in the server's own data; edits to it change what the server returns.
     */
    private JSONObject live;
    /**
     * The original roomId, saved so tearDown can undo useFreshRoom.
     */
    private String savedRoom;
    private ActivityController<AudienceActivity> controller;
    /**
     * Messages the second account receives; notification messages are dropped so sizes count only
     * chat text and likes.
     */
    private final List<ChatRoomMessage> bobGot = new ArrayList<>();
    private final Observer<List<ChatRoomMessage>> bobObserver = new Observer<List<ChatRoomMessage>>() {
        public void onEvent(List<ChatRoomMessage> messages) {
            for (ChatRoomMessage m : messages) {
                if (m.getMsgType() != MsgTypeEnum.notification) bobGot.add(m);
            }
        }
    };
    /**
     * Set when the second account enters a room; tearDown uses it to stop observing and leave that
     * room.
     */
    private String bobRoom;

    @Before
    public void setUp() {
        server = TestSupport.server();
        live = liveOf(server, "L001");
        savedRoom = live.getString("roomId");
        logIn("alice", "alice1234");
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        if (bobRoom != null) {
            asBob(() -> {
                // The observer is unregistered (false) while logged in as the second account,
                // under which it was registered.
                NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(bobObserver, false);
                NIMClient.getService(ChatRoomService.class).exitChatRoom(bobRoom);
            });
        }
        // Puts back the saved roomId after useFreshRoom changed it.
        live.put("roomId", savedRoom);
        TestSupport.waitUntil(() -> true);
    }

    /**
     * First entry of the lives array whose liveCode matches; get() throws NoSuchElementException
     * when no live has that code.
     */
    public static JSONObject liveOf(BackendServer server, String code) {
        return server.data().getJSONArray("lives").stream().map(o -> (JSONObject) o)
                .filter(o -> code.equals(o.getString("liveCode"))).findFirst().get();
    }

    /** Log-in as LoginActivity does it (token, getInitInfo, IM log-in), plus the user detail the Mine tab caches. */
    public static void logIn(String user, String password) {
        TestSupport.login(user, password);
        // Slot 0 receives the init info and slot 1 the user detail; both requests are sent before
        // the single wait covering both.
        final JSONObject[] got = new JSONObject[2];
        OMApi.getInitInfo(handler(got, 0));
        OMApi.getUserDetail(handler(got, 1));
        TestSupport.waitUntil(() -> got[0] != null && got[1] != null);
        // The cached user info comes from the userInfo object inside the detail response.
        ClientStateManager.setUserInfo(got[1].getObject("userInfo", UserInfo.class));
        final String account = got[0].getString("imAccid"), token = got[0].getString("imToken");
        // IM log-in with the accid and token from the init info; the wait ends once the auth
        // service reports that account.
        NIMClient.getService(AuthService.class).login(new LoginInfo(account, token));
        TestSupport.waitUntil(() -> account.equals(AuthServiceImpl.getInstance().getAccount()));
        AppIMCache.setAccount(account);
        AuthPreferences.saveUserAccount(account);
        AuthPreferences.saveUserToken(token);
    }

    /**
     * On success the response's data object is stored in slot i; on failure an AssertionError
     * carrying the status and body is thrown.
     */
    private static WithContextTextHttpResponseHandler handler(final JSONObject[] got, final int i) {
        return new WithContextTextHttpResponseHandler("UTF-8", RuntimeEnvironment.getApplication(), 0, Object.class) {
            public void onSuccess(int statusCode, Header[] headers, String body) {
                got[i] = JSON.parseObject(body).getJSONObject("data");
            }

            public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
                throw new AssertionError(statusCode + " " + body, error);
            }
        };
    }

    /** The device joins Wi-Fi: the active network changes and the system tells the receivers. */
    public static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Activity.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is set as active, then the connectivity broadcast lets
        // registered receivers react.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Opens the live as the live hall does: PublicUtil.toLiveDetail with the state it fetched. */
    public static ActivityController<AudienceActivity> open(String code, String state) {
        // A bare activity acts as the caller, so the intent toLiveDetail starts can be captured
        // and checked to target AudienceActivity.
        Activity hall = Robolectric.buildActivity(Activity.class).setup().get();
        PublicUtil.toLiveDetail(hall, code, state);
        Intent intent = shadowOf(hall).getNextStartedActivity();
        assertEquals(AudienceActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AudienceActivity.class, intent).setup();
    }

    private AudienceActivity act() {
        return controller.get();
    }

    private <T extends View> T find(int id) {
        return act().findViewById(id);
    }

    /** The IM tab's views (the overlay list over the video has the same id). */
    private <T extends View> T imView(int id) {
        // Walks the pager's pages and reads from the first one that holds the chat input; throws
        // if no page does.
        for (int i = 0; i < act().pager.getChildCount(); i++) {
            View page = act().pager.getChildAt(i);
            if (page.findViewById(R.id.et_import) != null) return (T) page.findViewById(id);
        }
        throw new AssertionError("no chat tab");
    }

    /** A tap, then the looper runs (ButterKnife re-enables its click listeners through it). */
    public static void click(View v) {
        // performClick returns false when no click listener is set, which fails the assertion.
        assertTrue(v.performClick());
        TestSupport.waitUntil(() -> true);
    }

    public static String text(Object parent, int id) {
        // Takes an activity or a view as parent; any other type fails on the cast.
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /**
     * Builds each row's view from the adapter and reads its body text, so rows not on screen are
     * counted too.
     */
    private List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(text(list.getAdapter().getView(i, null, list), R.id.nim_message_item_text_body));
        }
        return texts;
    }

    /** Acts as Bob through the IM API (a new log-in replaces Alice's), then Alice again. */
    private void asBob(Runnable r) {
        NIMClient.getService(AuthService.class).login(new LoginInfo(BOB, "im-token-u1002"));
        r.run();
        NIMClient.getService(AuthService.class).login(new LoginInfo(ALICE, "im-token-u1001"));
    }

    /** Bob enters the same room as the live's assistant through the IM API. */
    private void bobEnters(final String roomId) {
        // The room is recorded before entering, so tearDown leaves it even if the enter does not
        // succeed.
        bobRoom = roomId;
        asBob(() -> {
            NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(bobObserver, true);
            EnterChatRoomData data = new EnterChatRoomData(roomId);
            data.setNick("Bob");
            // The extension carries name and type; userType assistant is what gives his chat lines
            // a role prefix below.
            data.setExtension(new HashMap<>(Map.of("userName", "Bob", "userType", "assistant")));
            NIMClient.getService(ChatRoomService.class).enterChatRoomEx(data, 2);
        });
    }

    /** Bob (the live's assistant) is in the room; Alice opens the live, the device is on Wi-Fi. */
    private void openLiveAndWaitForRoom() {
        // The second account enters first, so it is in the room before the first account's
        // messages arrive.
        bobEnters(live.getString("roomId"));
        controller = open("L001", "on_living");
        // Wi-Fi is switched on only after the screen has opened.
        wifi();
        // Waits until the first account has entered with a nick and is in the member cache for
        // this room.
        TestSupport.waitUntil(() -> ChatRoomHub.getInstance().lastNick(ALICE) != null
                && ChatRoomMemberCache.getInstance().getChatRoomMember(live.getString("roomId"), ALICE) != null);
    }

    @Test
    public void watchLiveAndChat() {
        openLiveAndWaitForRoom();
        LiveVideoView video = find(R.id.video_view);

        // the state check, then the player opens the live's URL on Wi-Fi
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("/live/getState?liveCode=L001")));
        TestSupport.waitUntil(video::isPlaying);
        String url = server.apiUrl().replace("/%s", "") + "/files/live.mp4";
        // The player's path is read by reflection from its mPath field.
        assertEquals(url, ReflectionHelpers.getField(video, "mPath"));
        assertEquals(View.GONE, find(R.id.prepared_text).getVisibility());

        // intro tab: title, state, online count, intro and lecturer
        assertEquals("Morning huddle: this week's promotions", text(act(), R.id.txt_title));
        assertEquals("直播中", text(act(), R.id.txt_state_text));
        // the online count polled from the room: Bob, and Alice once she is in
        TestSupport.waitUntil(() -> text(act(), R.id.txt_view_number).matches("[12]"));
        assertEquals("Irene Zhao", text(((RecyclerView) find(R.id.rv_lecturer)).getChildAt(0), R.id.txt_name));

        // chat tab: the announcement and the room entered with the user's name
        TestSupport.waitUntil(() -> imView(R.id.layout_notification).getVisibility() == View.VISIBLE);
        assertEquals("Bring your questions.", ((TextView) imView(R.id.txt_notification)).getText().toString());
        // entered with the user's nick name and user type (what Bob's copy of her message carries, below)
        assertEquals("Alice", ChatRoomHub.getInstance().lastNick(ALICE));

        // an empty message is not sent
        click(imView(R.id.btn_send));
        assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());

        // a sent message shows at once and reaches Bob with Alice's name and type
        EditText input = imView(R.id.et_import);
        input.setText("Hello everyone");
        click(imView(R.id.btn_send));
        // The input is cleared after a send.
        assertEquals("", input.getText().toString());
        ListView chat = imView(R.id.message_listview);
        // A chat-tab row is the name, two spaces, then the message.
        assertEquals(List.of("Alice  Hello everyone"), rows(chat));
        TestSupport.waitUntil(() -> !bobGot.isEmpty());
        ChatRoomMessage got = bobGot.get(0);
        assertEquals("Hello everyone", got.getContent());
        // The sender extension carries the first account's name and user type to the receiver.
        assertEquals("Alice", got.getChatRoomMessageExtension().getSenderExtension().get("userName"));
        assertEquals("user", got.getChatRoomMessageExtension().getSenderExtension().get("userType"));

        // Bob's message appears with his role and name
        asBob(() -> NIMClient.getService(ChatRoomService.class).sendMessage(
                ChatRoomMessageBuilder.createChatRoomTextMessage(live.getString("roomId"), "Welcome"), false));
        TestSupport.waitUntil(() -> rows(chat).size() == 2);
        // The chat tab puts the role before the name with two spaces before the text; the overlay
        // list on the video uses one space.
        assertEquals("助教Bob  Welcome", rows(chat).get(1));
        assertEquals("助教Bob Welcome", rows((ListView) find(R.id.video_view).findViewById(R.id.message_listview)).get(1));

        // likes: a heart for the own like and for Bob's, and Bob gets a like
        assertEquals(View.VISIBLE, find(R.id.like_btn).getVisibility());
        // Counts children added to the periscope layout, one per heart.
        final int[] hearts = {0};
        ((ViewGroup) find(R.id.periscope)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                hearts[0]++;
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        click(find(R.id.like_btn));
        // The own like adds a heart at once.
        assertEquals(1, hearts[0]);
        // The like reaches the second account as its second message, carrying a LikeAttachment.
        TestSupport.waitUntil(() -> bobGot.size() == 2);
        assertTrue(bobGot.get(1).getAttachment() instanceof LikeAttachment);
        asBob(() -> NIMClient.getService(ChatRoomService.class).sendMessage(
                ChatRoomMessageBuilder.createChatRoomCustomMessage(live.getString("roomId"), new LikeAttachment()), false));
        // A received like adds a heart but no chat row, so the row count stays 2.
        TestSupport.waitUntil(() -> hearts[0] == 2);
        assertEquals(2, rows(chat).size());
    }

    private long stateChecks() {
        // Counts state requests for L001 made so far, to compare before and after.
        return server.requests().stream().filter(r -> r.contains("/live/getState?liveCode=L001")).count();
    }

    private void useFreshRoom() {
        // A unique room id from nanoTime, so mute and close tests get a room no earlier test used;
        // tearDown restores the saved id.
        live.put("roomId", "room-test-" + System.nanoTime());
    }

    @Test
    public void mutedUserSeesNoticeAndCannotSend() {
        useFreshRoom();
        openLiveAndWaitForRoom();
        final String room = live.getString("roomId");
        final TextView notice = imView(R.id.txt_msg_mute);
        EditText input = imView(R.id.et_import);

        // muting another member changes nothing for Alice
        asBob(() -> NIMClient.getService(ChatRoomService.class).markChatRoomMutedList(true, new MemberOption(room, BOB)));
        TestSupport.waitUntil(() -> true);
        assertEquals(View.GONE, notice.getVisibility());

        asBob(() -> NIMClient.getService(ChatRoomService.class).markChatRoomMutedList(true, new MemberOption(room, ALICE)));
        TestSupport.waitUntil(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals("您已被禁言", notice.getText().toString());
        // While muted, the input cannot take focus by touch.
        assertFalse(input.isFocusableInTouchMode());

        // a send still tried is refused by the room; a like only shows locally
        input.setText("let me speak");
        click(imView(R.id.btn_send));
        // A send tried anyway is refused and the mute text shows as a toast.
        TestSupport.waitUntil(() -> "您已被禁言".equals(ShadowToast.getTextOfLatestToast()));
        click(find(R.id.like_btn));
        TestSupport.waitUntil(() -> true);
        // Neither the refused send nor the like reached the room.
        assertTrue(bobGot.isEmpty());

        // unmuted: the notice goes and messages reach the room again
        asBob(() -> NIMClient.getService(ChatRoomService.class).markChatRoomMutedList(false, new MemberOption(room, ALICE)));
        // Unmuted, the notice hides and the input takes focus again.
        TestSupport.waitUntil(() -> notice.getVisibility() == View.GONE);
        assertTrue(input.isFocusableInTouchMode());
        input.setText("thanks");
        click(imView(R.id.btn_send));
        TestSupport.waitUntil(() -> bobGot.size() == 1);
        assertEquals("thanks", bobGot.get(0).getContent());
    }

    @Test
    public void closedRoomThenFinishedLive() {
        useFreshRoom();
        openLiveAndWaitForRoom();
        final String room = live.getString("roomId");
        final TextView notice = imView(R.id.txt_msg_mute);

        // The room is closed from the server side rather than by the app.
        ChatRoomHub.serverCloseRoom(room);
        TestSupport.waitUntil(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals("聊天室已关闭", notice.getText().toString());
        assertFalse(((EditText) imView(R.id.et_import)).isFocusableInTouchMode());
        // the room's state turned UNLOGIN with 13002: the app left it
        assertEquals(null, ChatRoomMemberCache.getInstance().getChatRoomMember(room, ALICE));

        // The first screen is destroyed before the ended live opens, so only one screen is alive.
        controller.pause().stop().destroy();
        controller = open("L005", "end_live");
        TestSupport.waitUntil(() -> find(R.id.layout_viewpager).getVisibility() == View.GONE);
        // An ended live hides the tabs and shows the finished text, a back button and no like
        // button.
        assertEquals("直播已结束", text(act(), R.id.prepared_text));
        assertEquals(View.VISIBLE, find(R.id.prepared_text).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.image_back).getVisibility());
        assertEquals(View.GONE, find(R.id.like_btn).getVisibility());
    }

    @Test
    public void streamErrorRechecksStateThenReloadOrFinish() {
        // url and endTime are saved, because the finally block must restore them in the shared
        // server's data.
        String url = live.getString("url");
        long end = live.getLongValue("endTime");
        // A file URL that does not exist, so the player cannot open the stream.
        live.put("url", "file:///no/such/stream.mp4");
        long checks = stateChecks();
        try {
            openLiveAndWaitForRoom();
            // the stream cannot be opened: the state is checked again and, still live, the reload view shows
            TestSupport.waitUntil(() -> find(R.id.layout_reload).getVisibility() == View.VISIBLE);
            // Two more state checks than before: one when the screen opens and one after the
            // stream error.
            assertEquals(checks + 2, stateChecks());
            // the live has ended by the time the user reloads: the finished view, without the tabs
            live.put("endTime", System.currentTimeMillis() - 1000);
            click(find(R.id.txt_load));
            TestSupport.waitUntil(() -> find(R.id.layout_viewpager).getVisibility() == View.GONE);
            assertEquals("直播已结束", text(act(), R.id.prepared_text));
            assertEquals(View.GONE, find(R.id.layout_reload).getVisibility());
        } finally {
            live.put("url", url);
            // Puts back endTime, read with getLongValue at the start of this test.
            live.put("endTime", end);
        }
    }

    @Test
    public void onMobileDataPlaysOnlyAfterTheUserAgrees() {
        // No wifi() here; a mobile network is set active right after opening instead.
        controller = open("L001", "on_living");
        ConnectivityManager cm = (ConnectivityManager) act().getSystemService(Activity.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        act().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        LiveVideoView video = find(R.id.video_view);
        TestSupport.waitUntil(() -> text(act(), R.id.txt_title).length() > 0);
        // On mobile data the player does not start, and the play image shows instead.
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, find(R.id.prepared_image).getVisibility());

        // Tapping the play image shows a dialog, and its positive button starts playback.
        click(find(R.id.prepared_image));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(video::isPlaying);
    }

    @Test
    public void withMobileDataAllowedInSettingsPlaysWithoutAsking() {
        // The setting that allows playing on mobile data is switched on before opening.
        ClientStateManager.setPlayWithNet(true);
        controller = open("L001", "on_living");
        ConnectivityManager cm = (ConnectivityManager) act().getSystemService(Activity.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        act().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        LiveVideoView video = find(R.id.video_view);
        TestSupport.waitUntil(video::isPlaying);
        // No AlertDialog is left showing, so playback began without asking.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    }
}
