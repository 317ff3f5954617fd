/*
 * Tests the forgotten-password flow: requesting an SMS code and its countdown, checking the code,
 * setting a new password on the next screen and logging in with it, plus the local input checks
 * and reading the code from the SMS inbox. One backend server is shared by the whole class,
 * started before the first test and stopped after the last, and setUp points the app at it and
 * wipes stored login state before every test. The helpers open the screen, find the code button
 * inside the code field, drain the activity's started-for-result intents to reach the next screen,
 * and read the latest toast.
 */
package cn.com.daltator.om.module.login;

import static cn.com.daltator.om.module.login.LoginActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.com.daltator.om.R;
import cn.com.daltator.om.TestSupport;
import cn.com.daltator.om.api.ApiHttpClient;
import cn.com.daltator.om.utils.manager.ClientStateManager;

/** Reset a forgotten password by SMS code (own stand-in: passwords and codes change). */
@RunWith(RobolectricTestRunner.class)
public class CheckPhoneActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        TestSupport.server();
    }

    @Before
    public void setUp() {
        // Must be set before any screen is built so the app's HTTP client talks to this server;
        // clearing client state and refreshing the token header keep a token from an earlier test
        // from being sent.
        System.setProperty("om.api", server.apiUrl());
        ClientStateManager.clearData();
        ApiHttpClient.refreshTokenHeader();
    }

    private static CheckPhoneActivity open() {
        return Robolectric.buildActivity(CheckPhoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CheckPhoneActivity.class)).setup().get();
    }

    private static TextView codeButton(CheckPhoneActivity screen) {
        // The code button sits inside the code input view, so it is looked up under etCode rather
        // than on the activity.
        return (TextView) screen.etCode.findViewById(R.id.txt_code);
    }

    /** The next screen the activity started for a result with this class (skips permission requests). */
    private static ShadowActivity.IntentForResult started(Activity activity, Class<?> cls) {
        // Each call consumes the queued intents, so a match is returned at most once; intents
        // without a component, such as permission requests, are skipped, and null means the queue
        // ran out.
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() != null && cls.getName().equals(next.intent.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void codeCountdownNewPasswordBothScreensCloseAndNewPasswordLogsIn() {
        LoginActivity login = LoginActivityTest.open(0);
        click(login.txtForget);
        // Builds the next screen from the intent the forget link started, so it gets the same
        // extras the app passes.
        CheckPhoneActivity check = Robolectric.buildActivity(CheckPhoneActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        check.etPhone.setContent("13800000002");
        click(codeButton(check));
        TestSupport.waitUntil(() -> "The verification code has been sent".equals(toast()));
        String counting = codeButton(check).getText().toString();
        // Digits followed by the fixed countdown suffix; the label itself is the failure message
        // so a mismatch shows what was there.
        assertTrue(counting, counting.matches("\\d+秒后重新获取"));
        // A second tap during the countdown must only toast and send no request, so the request
        // count is compared before and after.
        int before = server.requests().size();
        click(codeButton(check));
        assertEquals(check.getString(R.string.login_get_after_time), toast());
        assertEquals(before, server.requests().size());

        // A fresh screen asks again too soon: the stand-in answers 30105 with the seconds left.
        CheckPhoneActivity again = open();
        again.etPhone.setContent("13800000002");
        click(codeButton(again));
        TestSupport.waitUntil(() -> toast().startsWith("Too many requests"));
        assertTrue(codeButton(again).getText().toString().matches("\\d+秒后重新获取"));
        again.finish();

        // The server's current code for this number is typed, so the check succeeds.
        check.etCode.setContent(server.smsCode("13800000002"));
        click(check.findViewById(R.id.btn_next));
        // A one-element array lets the lambda keep the found intent, since a lambda cannot assign
        // a local; started consumes the intent, so the first match must be kept.
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        TestSupport.waitUntil(() -> (found[0] = started(check, SubmitNewPswActivity.class)) != null);
        ShadowActivity.IntentForResult next = found[0];
        // The verified number is passed on to the password screen as the mobile extra.
        assertEquals("13800000002", next.intent.getStringExtra("mobile"));
        SubmitNewPswActivity submit = Robolectric.buildActivity(SubmitNewPswActivity.class, next.intent).setup().get();
        submit.etPsw.setContent("bobNew2026");
        submit.etNewPsw.setContent("bobNew2026");
        click(submit.findViewById(R.id.btn_submit));
        TestSupport.waitUntil(submit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(submit).getResultCode());
        assertEquals("Your password has been reset, please log in", toast());
        // Hands RESULT_OK back to the first screen as the app would after the password screen
        // finishes; the first screen then closes itself.
        shadowOf(check).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(check.isFinishing());

        // The login screen opened at the start is reused; logging in with the new password proves
        // the reset reached the server.
        LoginActivityTest.submit(login, "bob", "bobNew2026");
        TestSupport.waitUntil(login::isFinishing);
        assertTrue(ClientStateManager.getLoginToken().startsWith("Bearer "));
    }

    @Test
    public void phoneCodeAndPasswordChecks() {
        CheckPhoneActivity check = open();
        // Empty phone, a 10-digit phone and a missing code are all refused locally with a toast,
        // so none of them may add a request.
        int before = server.requests().size();
        click(codeButton(check));
        assertEquals(check.getString(R.string.login_input_phone), toast());
        check.etPhone.setContent("1380000000");
        click(codeButton(check));
        assertEquals(check.getString(R.string.txt_input_right_phone), toast());
        check.etPhone.setContent("13800000001");
        click(check.findViewById(R.id.btn_next));
        assertEquals(check.getString(R.string.login_input_code), toast());
        assertEquals(before, server.requests().size());

        click(codeButton(check));
        TestSupport.waitUntil(() -> server.smsCode("13800000001") != null);
        String code = server.smsCode("13800000001");
        // Picks a code sure to differ from the real one: if the server sent 111111 the test types
        // 222222, otherwise 111111.
        check.etCode.setContent(code.equals("111111") ? "222222" : "111111");
        click(check.findViewById(R.id.btn_next));
        TestSupport.waitUntil(() -> "Wrong verification code".equals(toast()));
        // A wrong code must not open the password screen.
        assertNull(started(check, SubmitNewPswActivity.class));

        // The password screen is built directly with arbitrary extras, since only its local checks
        // are tested here.
        Intent intent = new Intent(check, SubmitNewPswActivity.class).putExtra("code", "ticket").putExtra("mobile", "13800000001");
        SubmitNewPswActivity submit = Robolectric.buildActivity(SubmitNewPswActivity.class, intent).setup().get();
        // Each row is new password, confirmation and expected toast, covering empty, too short,
        // missing confirmation and mismatch.
        String[][] cases = {
                {"", "", submit.getString(R.string.txt_input_new_psw)},
                {"short12", "short12", submit.getString(R.string.user_right_psw)},
                {"alice5678", "", submit.getString(R.string.txt_input_confirm_psw)},
                {"alice5678", "alice5679", submit.getString(R.string.login_input_psw_no_same)}};
        before = server.requests().size();
        for (String[] c : cases) {
            submit.etPsw.setContent(c[0]);
            submit.etNewPsw.setContent(c[1]);
            click(submit.findViewById(R.id.btn_submit));
            assertEquals(c[2], toast());
        }
        // All four are refused locally: no request is sent and the screen stays open.
        assertEquals(before, server.requests().size());
        assertFalse(submit.isFinishing());
        // The password fields take at most 18 letters and digits.
        submit.etPsw.setContent("a2345 6789012345678xyz");
        // Worked example: the space is dropped and the rest cut at 18 characters, so a2345
        // 6789012345678xyz keeps a23456789012345678 and loses xyz.
        assertEquals("a23456789012345678", submit.etPsw.getContent());
    }

    /** Content provider standing for the phone's SMS inbox: one message. */
    public static class Inbox extends ContentProvider {
        /**
         * Static so the test can set the text that the provider instance registered below returns
         * from query.
         */
        static String body;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Every query, whatever its URI or selection, returns one row with the sender and the
            // current body.
            MatrixCursor cursor = new MatrixCursor(new String[]{"address", "body"});
            cursor.addRow(new Object[]{"10690000", body});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void withSmsPermissionThePhoneIsPrefilledAndTheSmsCodeFilledIn() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        // The SIM number carries a prefix before the 11 digits; the screen is expected to show
        // only the 11 digits, as the assert below checks.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+8613800000001");
        ShadowContentResolver.registerProviderInternal("sms", new Inbox());
        CheckPhoneActivity check = open();
        assertEquals("13800000001", check.etPhone.getContent());

        Inbox.body = "【OM】您的" + app.getString(R.string.check_code) + "是 482913，5分钟内有效";
        // Notifying a change under the inbox URI wakes the screen's observer; the test then
        // expects 482913, taken out of the message body, in the code field.
        app.getContentResolver().notifyChange(Uri.parse("content://sms/inbox/1"), null);
        TestSupport.waitUntil(() -> "482913".equals(check.etCode.getContent()));
    }
}
