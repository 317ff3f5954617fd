/*
 * Drives the change-password screen end to end against the shared BackendServer from TestSupport.
 * openFromProfile logs bob in, opens the profile screen and follows its change-password row to the
 * ChangePswActivity it starts. submit fills the three fields and taps submit. logsIn asks the
 * server for a token through OMApi to learn which password it now accepts. The @After hook writes
 * bob's first password back into the server's user data, so each test starts from the same
 * account.
 */
package cn.com.daltator.om.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.com.daltator.om.R;
import cn.com.daltator.om.TestSupport;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.WithContextTextHttpResponseHandler;
import cn.com.daltator.om.api.model.user.TokenBean;
import cz.msebera.android.httpclient.Header;

/** Change my password (bob's password is put back after each test). */
@RunWith(RobolectricTestRunner.class)
public class ChangePswActivityTest {

    @After
    public void restorePassword() {
        // Edits the server's in-memory users array directly, not through the API, so the reset
        // holds even after a test changed the password or failed partway, since @After runs either
        // way.
        for (Object o : TestSupport.server().data().getJSONArray("users")) {
            if ("bob".equals(((JSONObject) o).getString("userName"))) ((JSONObject) o).put("password", "bob12345");
        }
    }

    private static void click(View view) {
        view.performClick();
        // Idling the main looper runs the work the click posted, such as toasts and activity
        // starts, before the caller checks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The password screen as the profile screen's "change password" row opens it. */
    private static ChangePswActivity openFromProfile() {
        TestSupport.login("bob", "bob12345");
        PersonActivity person = Robolectric.buildActivity(PersonActivity.class).setup().get();
        View row = person.findViewById(R.id.layout_change_psw);
        // The tap waits until the row is visible, because the profile screen can hide this row (it
        // is GONE for some users).
        TestSupport.waitUntil(() -> row.getVisibility() == View.VISIBLE);
        click(row);
        Intent next;
        // Skips any other activities the profile screen started until the ChangePswActivity intent
        // turns up; if none matches, next ends null and the build below gets no intent.
        do {
            next = shadowOf(person).getNextStartedActivity();
        } while (next != null && !ChangePswActivity.class.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(ChangePswActivity.class, next).setup().get();
    }

    private static void submit(ChangePswActivity screen, String old, String psw, String confirm) {
        screen.etOldPsw.setContent(old);
        screen.etPsw.setContent(psw);
        screen.etNewPsw.setContent(confirm);
        click(screen.findViewById(R.id.btn_submit));
    }

    /** Logs in at the stand-in through the app's API; null when it refuses. */
    private static Boolean logsIn(String user, String password) {
        // The one-element array lets the anonymous handler set the result from its callbacks. Null
        // means no answer yet, which is what waitUntil polls on.
        final Boolean[] ok = new Boolean[1];
        OMApi.token(user, password, new WithContextTextHttpResponseHandler("UTF-8",
                RuntimeEnvironment.getApplication(), 0, TokenBean.class) {
            @Override
            public void onSuccess(int status, Header[] headers, String body) {
                // A successful reply still counts as a refusal unless its body carries
                // responseCode 0, so a wrong password answered with an error code yields false.
                ok[0] = body.contains("\"responseCode\":0");
            }

            @Override
            public void onFailure(int status, Header[] headers, String body, Throwable error) {
                ok[0] = false;
            }
        });
        TestSupport.waitUntil(() -> ok[0] != null);
        return ok[0];
    }

    @Test
    public void newPasswordWorksAtNextLogIn() {
        ChangePswActivity screen = openFromProfile();
        submit(screen, "bob12345", "bobChanged9", "bobChanged9");
        // Waiting for the screen to finish also covers the server round trip; the wrong-password
        // case below shows the screen stays open when the server refuses.
        TestSupport.waitUntil(screen::isFinishing);
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        // Both logins go through the real API: the new password must be accepted and the old one
        // refused.
        assertTrue(logsIn("bob", "bobChanged9"));
        assertFalse(logsIn("bob", "bob12345"));
    }

    @Test
    public void screenChecksAndWrongOldPassword() {
        ChangePswActivity screen = openFromProfile();
        BackendServer server = TestSupport.server();
        // Request count taken before the local checks; none of the six cases below may reach the
        // server.
        int before = server.requests().size();
        // Each row is old, new, confirm and the expected toast: empty old, empty new, empty
        // confirm, a confirm that differs, new equal to old, and a seven-character new password.
        String[][] cases = {
                {"", "bobChanged9", "bobChanged9", screen.getString(R.string.user_input_old_psw)},
                {"bob12345", "", "", screen.getString(R.string.txt_input_new_psw)},
                {"bob12345", "bobChanged9", "", screen.getString(R.string.txt_input_confirm_psw)},
                {"bob12345", "bobChanged9", "bobChanged8", screen.getString(R.string.login_input_psw_no_same)},
                {"bob12345", "bob12345", "bob12345", screen.getString(R.string.login_input_psw_same)},
                {"bob12345", "bob1234", "bob1234", screen.getString(R.string.user_right_psw)}};
        for (String[] c : cases) {
            submit(screen, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(before, server.requests().size());
        // A space cannot be typed into a password field.
        screen.etPsw.setContent("bob new 99");
        // setContent drops both spaces, so the ten typed characters come back as eight.
        assertEquals("bobnew99", screen.etPsw.getContent());

        submit(screen, "not-bobs", "bobChanged9", "bobChanged9");
        // This toast comes from the server's answer, so the test polls for it rather than reading
        // it at once.
        TestSupport.waitUntil(() -> "The old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // The refused change must leave bob's first password working.
        assertTrue(logsIn("bob", "bob12345"));
    }
}
