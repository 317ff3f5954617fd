/*
 * Tests the profile screen and the screens it starts for a result, each against a BackendServer
 * started for the class. openProfile builds PersonActivity and waits until the user info is
 * loaded. startedFrom builds the activity the last tap started. returnResult waits for it to
 * finish and feeds its result code and intent back to the caller, which is how the avatar picker,
 * the clipper and the nickname and signature editors report to the profile. shows searches a view
 * tree for a text. NATIVE graphics mode lets the avatar test draw and compress a real bitmap.
 */
package cn.com.daltator.om.module.account;

import static cn.com.daltator.om.module.account.AccountFragmentTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.com.daltator.om.R;
import cn.com.daltator.om.TestSupport;
import cn.com.daltator.om.utils.manager.ClientStateManager;
import cn.com.daltator.om.widget.photoclip.CirclePhotoClipActivity;
import cn.com.daltator.om.widget.photopicker.SinglePhotoPickerActivity;

/** My profile, the avatar change, and editing the nickname and signature from it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonActivityTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = AccountFragmentTest.ownServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // Reset before each test because a test in any class may point this shared property
        // somewhere else.
        System.setProperty("om.api", server.apiUrl());
    }

    /**
     * Depth-first search for a TextView whose text equals the string. A match counts if it is
     * shown or at least marked VISIBLE, so a view in a window that is not attached still counts.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.isShown() || v.getVisibility() == View.VISIBLE;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private PersonActivity openProfile() {
        PersonActivity a = Robolectric.buildActivity(PersonActivity.class).setup().get();
        // The profile screen loads the user info after it opens, so view checks wait until
        // ClientStateManager holds it.
        TestSupport.waitUntil(() -> ClientStateManager.getUserInfo() != null);
        return a;
    }

    /** Runs the activity the app started for a result and hands its result back to the caller. */
    private static Activity startedFrom(Activity caller, Class<? extends Activity> cls) {
        Intent i = shadowOf(caller).getNextStartedActivity();
        // Fails with a clear message if the tap started another activity, and with a
        // NullPointerException if it started none.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static void returnResult(Activity caller, Activity callee) {
        TestSupport.waitUntil(callee::isFinishing);
        // The request intent names the callee's class, which Robolectric uses to match the request
        // code the caller started it with.
        shadowOf(caller).receiveResult(new Intent(caller, callee.getClass()), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
        TestSupport.waitUntil(() -> true);
    }

    @Test
    public void profileIsReadOnlyAndEnterpriseUsersHaveNoPasswordRow() {
        AccountFragmentTest.loginAt(server, "alice", "alice1234");
        PersonActivity a = openProfile();
        View root = a.getWindow().getDecorView();
        JSONObject alice = AccountFragmentTest.user(server, "alice");
        // Code, user name, phone, nickname and signature must each appear somewhere on the screen.
        for (String s : new String[]{"U1001", "alice", "13800000001", alice.getString("nickName"), alice.getString("idiograph")}) {
            assertTrue(s, shows(root, s));
        }
        // Pairs each row id with the label string its title must show.
        int[][] labels = {{R.id.layout_nick, R.string.user_nick}, {R.id.layout_name, R.string.user_name},
                {R.id.layout_code, R.string.user_code}, {R.id.layout_phone, R.string.user_phone}, {R.id.layout_sign, R.string.txt_sign_space}};
        for (int[] row : labels) {
            assertEquals(a.getString(row[1]), ((TextView) a.findViewById(row[0]).findViewById(R.id.txt_title)).getText().toString());
        }
        // alice has the password row; carol, checked below, does not.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_psw).getVisibility());
        // Code and phone are read-only: a tap shows a toast and starts no activity.
        click(a.findViewById(R.id.layout_code));
        assertEquals(a.getString(R.string.user_edit_code), ShadowToast.getTextOfLatestToast());
        click(a.findViewById(R.id.layout_phone));
        assertEquals(a.getString(R.string.user_edit_phone), ShadowToast.getTextOfLatestToast());
        assertNull(AccountFragmentTest.next(a));

        AccountFragmentTest.loginAt(server, "carol", "carol1234");
        PersonActivity c = openProfile();
        assertTrue(shows(c.getWindow().getDecorView(), "E2001"));
        assertEquals(View.GONE, c.findViewById(R.id.layout_psw).getVisibility());
    }

    @Test
    public void pickCropAndUploadANewAvatar() throws Exception {
        AccountFragmentTest.loginAt(server, "bob", "bob12345");
        // Storage permissions are granted up front so the picker need not ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        // A 400 by 300 solid red PNG in app storage acts as the photo the album returns.
        Bitmap bmp = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Kept so the test can see the server replace bob's icon after the upload.
        String oldIcon = AccountFragmentTest.user(server, "bob").getString("icon");

        PersonActivity a = openProfile();
        click(a.findViewById(R.id.layout_head));
        Activity picker = startedFrom(a, SinglePhotoPickerActivity.class);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing item 1 makes the picker start the intent read below, which then receives the
        // photo's file URI as an OK result.
        shadowOf(choice).clickOnItem(1);
        Intent album = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The picker finishes with the photo, and the profile then starts the circular clipper.
        returnResult(a, picker);

        Activity clip = startedFrom(a, CirclePhotoClipActivity.class);
        TestSupport.assertAtRightEdge(clip.findViewById(R.id.tv_right));
        clip.findViewById(R.id.tv_right).performClick();
        returnResult(a, clip);
        // The clipped image's path comes back in the EXTRA_RESULT string extra.
        File clipped = new File(shadowOf(clip).getResultIntent().getStringExtra(CirclePhotoClipActivity.EXTRA_RESULT));
        assertTrue(clipped.length() > 0);

        // Polls until both the server record and the cached user info point at a new avatar path
        // under bob's code U1002.
        TestSupport.waitUntil(() -> !oldIcon.equals(AccountFragmentTest.user(server, "bob").getString("icon"))
                && ClientStateManager.getUserInfo().icon.picUrl.contains("/files/avatar/U1002"));
        String icon = ClientStateManager.getUserInfo().icon.picUrl;
        // Fetching the URL shows the server really serves the uploaded file.
        try (InputStream in = new URL(icon).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    @Test
    public void editNicknameByTheRulesThenTheSignatureWithItsCounter() {
        AccountFragmentTest.loginAt(server, "alice", "alice1234");
        PersonActivity a = openProfile();
        click(a.findViewById(R.id.layout_nick));
        Activity nick = startedFrom(a, EditNickActivity.class);
        EditText et = nick.findViewById(R.id.et_nick);
        assertEquals("Alice", et.getText().toString()); // this test alone changes alice's profile
        View save = nick.findViewById(R.id.tv_right);
        TestSupport.assertAtRightEdge(save);
        // Each name must be refused locally and leave the editor open: one character, eleven
        // characters, a space, a dash, an underscore, and a name with the limit_char_1 string
        // appended.
        for (String bad : new String[]{"A", "ElevenChars", "Al ice", "Al-ice", "Al_ice", "Al" + nick.getString(R.string.limit_char_1)}) {
            et.setText(bad);
            save.performClick();
            TestSupport.waitUntil(() -> true);
            assertFalse(bad, nick.isFinishing());
        }
        // Only the last refusal's toast is checked, and it is the naming-rule message.
        assertEquals(nick.getString(R.string.name_mode_txt), ShadowToast.getTextOfLatestToast());
        et.setText("Alicia");
        save.performClick();
        TestSupport.waitUntil(nick::isFinishing);
        JSONObject alice = AccountFragmentTest.user(server, "alice");
        // Saving the nickname must leave the signature on the server untouched.
        assertEquals("Alicia", alice.getString("nickName"));
        assertEquals("Learning every day", alice.getString("idiograph"));
        assertEquals("Alicia", ClientStateManager.getUserInfo().nickName);
        returnResult(a, nick);
        assertTrue(shows(a.getWindow().getDecorView(), "Alicia"));

        click(a.findViewById(R.id.layout_sign));
        Activity sign = startedFrom(a, EditSignActivity.class);
        EditText es = sign.findViewById(R.id.et_sign);
        TextView num = sign.findViewById(R.id.txt_num);
        // The counter shows 20 minus the length: 2 for the 18-character current signature.
        assertEquals(String.valueOf(20 - "Learning every day".length()), num.getText().toString());
        es.setText("Twenty-one characters");
        // The field keeps only the first 20 of the 21 characters, so the counter reaches 0.
        assertEquals("Twenty-one characters".substring(0, 20), es.getText().toString());
        assertEquals("0", num.getText().toString());
        es.setText("Calm");
        // Four characters leave 16.
        assertEquals("16", num.getText().toString());
        TestSupport.assertAtRightEdge(sign.findViewById(R.id.tv_right));
        sign.findViewById(R.id.tv_right).performClick();
        TestSupport.waitUntil(sign::isFinishing);
        // alice is the live server object fetched earlier, so it already reflects the signature
        // save.
        assertEquals("Calm", alice.getString("idiograph"));
        assertEquals("Alicia", alice.getString("nickName"));
        assertEquals("Calm", ClientStateManager.getUserInfo().idiograph);
        returnResult(a, sign);
        assertTrue(shows(a.getWindow().getDecorView(), "Calm"));
    }
}
