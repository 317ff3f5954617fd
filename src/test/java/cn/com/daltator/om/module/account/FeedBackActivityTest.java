/*
 * Checks the feedback screen against a BackendServer started once for the class. It covers the
 * remaining-characters counter, the local checks on title and contact, and the final submission.
 * An accepted submission is stored in the server's feedback list with no user code when nobody is
 * logged in.
 */
package cn.com.daltator.om.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.com.daltator.om.R;
import cn.com.daltator.om.TestSupport;
import cn.com.daltator.om.utils.manager.ClientStateManager;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    /**
     * Shared by every test in the class; the om.api property points the app at it.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = AccountFragmentTest.ownServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void feedbackIsCheckedCountedAndKeptByTheStandIn() {
        // Must be set before the activity is built so that its requests go to this class's server.
        System.setProperty("om.api", server.apiUrl());
        ClientStateManager.clearData(); // anonymous feedback is allowed
        FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        EditText title = a.findViewById(R.id.et_title).findViewById(R.id.et_center);
        EditText content = a.findViewById(R.id.et_content);
        EditText contact = a.findViewById(R.id.et_contact).findViewById(R.id.et_center);
        TextView num = a.findViewById(R.id.txt_num);
        TextView submit = a.findViewById(R.id.tv_right);

        assertEquals("300", num.getText().toString());
        TestSupport.assertAtRightEdge(submit);
        // 301 'x' characters; the field caps input at 300, so the counter stops at 0 instead of
        // going negative.
        content.setText(new String(new char[301]).replace('\0', 'x'));
        assertEquals(300, content.length());
        assertEquals("0", num.getText().toString());
        content.setText("The playback stops after ten minutes.");
        // The counter shows the characters left out of 300, which is 263 for this 37-character
        // sentence.
        assertEquals(String.valueOf(300 - content.length()), num.getText().toString());

        // Each row is title, contact and expected toast. A five-character title is too short and
        // an empty contact is refused. A partial e-mail and a dashed phone number both get the
        // e-mail format message.
        String[][] refused = {{"Short", "13800000009", a.getString(R.string.feedback_input_enough_title)},
                {"Playback stops", "", a.getString(R.string.feedback_input_contact)},
                {"Playback stops", "mail@", a.getString(R.string.feedback_input_right_email)},
                {"Playback stops", "138-0000", a.getString(R.string.feedback_input_right_email)}};
        for (String[] r : refused) {
            title.setText(r[0]);
            contact.setText(r[1]);
            submit.performClick();
            TestSupport.waitUntil(() -> true);
            assertEquals(r[2], ShadowToast.getTextOfLatestToast());
            assertFalse(a.isFinishing());
        }
        // Held as a live reference: it must still be empty after the refusals, and the accepted
        // entry is read from it later.
        JSONArray kept = server.data().getJSONArray("feedback");
        assertTrue(kept.isEmpty());

        contact.setText("me@example.org");
        submit.performClick();
        TestSupport.waitUntil(a::isFinishing);
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        JSONObject f = kept.getJSONObject(0);
        assertEquals("Playback stops", f.getString("title"));
        assertEquals("The playback stops after ten minutes.", f.getString("content"));
        assertEquals("me@example.org", f.getString("contact"));
        // clearData above left no user, so the stored feedback has no userCode.
        assertNull(f.getString("userCode"));
    }
}
