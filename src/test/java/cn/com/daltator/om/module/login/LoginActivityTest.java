/*
 * Tests the user-name-and-password login screen against the shared backend server from
 * TestSupport, covering a good login, refused input, a refused IM sign-in and leaving the screen.
 * setUp wipes stored login state and registers the instance on the default EventBus so onEvent
 * collects each LoginEvent, and tearDown unregisters it. The static helpers open, click and submit
 * are also used by the password-reset tests, and user returns a user's record from the server
 * data.
 */
package cn.com.daltator.om.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.auth.AuthServiceImpl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import cn.com.daltator.om.R;
import cn.com.daltator.om.TestSupport;
import cn.com.daltator.om.api.ApiHttpClient;
import cn.com.daltator.om.event.LoginEvent;
import cn.com.daltator.om.module.live.nim.AuthPreferences;
import cn.com.daltator.om.utils.manager.ClientStateManager;

/** Log in with user name and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Filled by onEvent; tests assert on its size to count how many logins were announced.
     */
    private final List<LoginEvent> events = new ArrayList<>();
    private BackendServer server;

    @Subscribe
    public void onEvent(LoginEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        server = TestSupport.server();
        ClientStateManager.clearData();
        ApiHttpClient.refreshTokenHeader();
        // Without the unregister in tearDown the default bus would keep this instance and deliver
        // events to it during later tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** Opens the log-in screen as LoginActivity.actStart(aty, requestCode) does. */
    static LoginActivity open(int requestCode) {
        // The request code extra ends up in the LoginEvent, as the first test checks with 7.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("requestCode", requestCode);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Taps a view and runs the looper (ButterKnife takes clicks again only after a posted runnable). */
    static void click(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the pair and taps the log-in button. */
    static void submit(LoginActivity screen, String user, String password) {
        // Both custom fields are filled before the tap, so the click handler reads the new values.
        screen.etUser.setContent(user);
        screen.etPassword.setContent(password);
        click(screen.btnLogin);
    }

    private static JSONObject user(BackendServer server, String name) {
        // Linear search over the users array; a missing name fails the test with the name as
        // message.
        for (Object o : server.data().getJSONArray("users")) {
            if (name.equals(((JSONObject) o).getString("userName"))) return (JSONObject) o;
        }
        throw new AssertionError(name);
    }

    @Test
    public void rightPasswordStoresTokenSignsInToImPostsLoginEventAndCloses() {
        // Stored before opening so the screen prefills the user field from it.
        ClientStateManager.setUserId("alice");
        LoginActivity screen = open(7);
        assertEquals("alice", screen.etUser.getContent());

        submit(screen, "alice", "alice1234");
        // The screen finishes only after the whole login chain, so waiting on isFinishing covers
        // token, IM sign-in and event.
        TestSupport.waitUntil(screen::isFinishing);

        assertTrue(ClientStateManager.getLoginToken().startsWith("Bearer "));
        // getInitInfo needs the token: its IM pair reached the IM sign-in, so the header was sent.
        JSONObject alice = user(server, "alice");
        // The IM account and token the server holds for this user must match both what the IM
        // service signed in with and what AuthPreferences saved.
        assertEquals(alice.getString("imAccid"), AuthServiceImpl.getInstance().getAccount());
        assertEquals(alice.getString("imAccid"), AuthPreferences.getUserAccount());
        assertEquals(alice.getString("imToken"), AuthPreferences.getUserToken());
        assertEquals(1, events.size());
        assertEquals(7, events.get(0).requestCode);
    }

    @Test
    public void emptyFieldsWrongPasswordRefusedImAndBack() {
        LoginActivity screen = open(0);
        int before = server.requests().size();
        submit(screen, "", "alice1234");
        assertEquals(screen.getString(R.string.login_input_account), ShadowToast.getTextOfLatestToast());
        submit(screen, "alice", "");
        assertEquals(screen.getString(R.string.login_input_psw), ShadowToast.getTextOfLatestToast());
        // Both empty fields are refused locally, so no request may reach the server.
        assertEquals(before, server.requests().size());

        submit(screen, "alice", "wrong-password");
        // Waits for a new request as well as the toast, so a toast left over from earlier cannot
        // end the wait.
        TestSupport.waitUntil(() -> server.requests().size() > before && ShadowToast.getTextOfLatestToast()
                .equals("Wrong user name or password"));
        assertFalse(screen.isFinishing());
        // A refused login leaves the token empty rather than null.
        assertTrue(ClientStateManager.getLoginToken().isEmpty());

        // The IM service refuses a pair it did not issue: the log-in still completes, nothing is kept.
        JSONObject bob = user(server, "bob");
        String imToken = bob.getString("imToken");
        bob.put("imToken", "not-the-im-token");
        // Cleared first so that a null afterwards proves the refused IM pair was not saved.
        AuthPreferences.saveUserAccount(null);
        try {
            submit(screen, "bob", "bob12345");
            TestSupport.waitUntil(screen::isFinishing);
        } finally {
            // Puts the original IM token back even if the wait times out, so other tests see the
            // server data unchanged.
            bob.put("imToken", imToken);
        }
        assertNull(AuthPreferences.getUserAccount());
        // Only the successful login posted an event; the wrong password posted none.
        assertEquals(1, events.size());

        // Back asks whether to leave the app; cancel keeps the screen, OK closes it.
        LoginActivity again = open(0);
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The expected message is the exit text formatted with the app name.
        assertEquals(again.getString(R.string.exit_app_msg, again.getString(R.string.app_name)),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the looper so the button's handler and the dismissal finish before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isFinishing());
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());

        // The back arrow closes the screen and, logged in as bob, tells the screen that opened it.
        LoginActivity third = open(0);
        // The back arrow is inside the layout_login view, so it is looked up there.
        click(third.findViewById(R.id.layout_login).findViewById(R.id.img_back));
        assertTrue(third.isFinishing());
        // The second event comes from leaving while logged in.
        assertEquals(2, events.size());
    }
}
