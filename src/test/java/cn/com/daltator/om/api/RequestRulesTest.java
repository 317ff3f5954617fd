/*
 * Drives real API calls through the answer handler that BaseFragmentActivity.getNewHandler builds,
 * and checks which callback each kind of answer reaches. The inner Screen activity records each
 * callback as its kind plus request code and keeps the last ResultBase. Its error and failure
 * callbacks then call the base, so the base's toasts and its reaction to an unauthorized answer
 * still run. setUp starts the test server, clears stored client state and refreshes the token
 * header before building a fresh Screen, so no token carries over from an earlier test. Each test
 * waits until a callback or event has been recorded before asserting.
 */
package cn.com.daltator.om.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.com.daltator.om.R;
import cn.com.daltator.om.TestSupport;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.Version;
import cn.com.daltator.om.event.TokenExpireEvent;
import cn.com.daltator.om.module.base.BaseFragmentActivity;
import cn.com.daltator.om.module.login.LoginActivity;
import cn.com.daltator.om.utils.manager.ClientStateManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The answer rules every screen rests on, through the handler that BaseFragmentActivity builds. */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {

    /** A screen with the base's default answers; it only records what reaches it. */
    public static class Screen extends BaseFragmentActivity {
        /**
         * Entries read like "error 3" for a handler built with code 3, so a test can check both
         * which path ran and for which request.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Holds the last ResultBase given to onSuccessResponse or onErrorResponse;
         * onFailureResponse leaves it as it was.
         */
        ResultBase result;

        @Override
        protected int getLayoutId() {
            return 0;
        }

        @Override
        protected String[] getPermissions() {
            return null;
        }

        @Override
        public void initView(android.view.View view) {
        }

        @Override
        public void initData() {
        }

        @Override
        public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {
            this.result = result;
            calls.add("success " + requestCode);
        }

        @Override
        public void onErrorResponse(int requestCode, ResultBase result) {
            this.result = result;
            calls.add("error " + requestCode);
            // Calling the base keeps its default reaction, the message toast that
            // nonZeroCodeReachesErrorAndShowsTheMessage checks.
            super.onErrorResponse(requestCode, result);
        }

        @Override
        public void onFailureResponse(int requestCode, int statusCode, Throwable t) {
            calls.add("failure " + requestCode);
            // The base's default shows the overtime toast checked in
            // httpErrorShowsTheOvertimeToast.
            super.onFailureResponse(requestCode, statusCode, t);
        }
    }

    /**
     * Filled by onEvent; only the unauthorized test registers this instance on the bus, so the
     * list stays empty in the others.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(TokenExpireEvent event) {
        events.add(event);
    }

    private Screen screen;

    @Before
    public void setUp() {
        TestSupport.server();
        // Clearing first and then refreshing the header sends requests without any token left by
        // an earlier test.
        ClientStateManager.clearData();
        ApiHttpClient.refreshTokenHeader();
        screen = Robolectric.setupActivity(Screen.class);
    }

    @Test
    public void codeZeroReachesSuccessWithDataParsed() {
        // Passing Version.class makes the handler parse the answer's data into a Version, which
        // the cast below relies on.
        OMApi.getLastVersion(screen.getNewHandler(7, Version.class));
        TestSupport.waitUntil(() -> !screen.calls.isEmpty());
        assertEquals("success 7", screen.calls.get(0));
        Version version = (Version) screen.result.data;
        assertEquals("1.0.3", version.latestVersion.version);
    }

    @Test
    public void nonZeroCodeReachesErrorAndShowsTheMessage() {
        // A wrong password gets a non-zero code from the server, and the handler routes that to
        // onErrorResponse rather than onSuccessResponse.
        OMApi.token("alice", "wrong-password", screen.getNewHandler(3));
        TestSupport.waitUntil(() -> !screen.calls.isEmpty());
        assertEquals("error 3", screen.calls.get(0));
        assertTrue(screen.result.getResponseCode() != 0);
        assertEquals(screen.result.getResponseMsg(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void httpErrorShowsTheOvertimeToast() {
        String url = System.getProperty("om.api");
        // Replacing "/%s" with "/missing/%s" sends every path to an unknown prefix, so the call
        // ends in an HTTP error; the finally block restores the template for later tests.
        System.setProperty("om.api", url.replace("/%s", "/missing/%s"));
        try {
            OMApi.getLastVersion(screen.getNewHandler(5, Version.class));
            TestSupport.waitUntil(() -> !screen.calls.isEmpty());
        } finally {
            System.setProperty("om.api", url);
        }
        assertEquals("failure 5", screen.calls.get(0));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.request_overtime),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unauthorizedClearsTheTokenPostsExpiryAndOpensLogin() {
        // Unregistering in finally keeps this instance off the default bus even if the wait below
        // fails.
        EventBus.getDefault().register(this);
        try {
            // A token the server rejects, put into the header by the refresh, makes the
            // user-detail call come back unauthorized.
            ClientStateManager.setLoginToken(tokenOf("Bearer", "not.a.valid-token"));
            ApiHttpClient.refreshTokenHeader();
            OMApi.getUserDetail(screen.getNewHandler(9));
            // Waits for the expiry event rather than a callback, because the assertions are about
            // the cleared token and the login screen being started.
            TestSupport.waitUntil(() -> !events.isEmpty());
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // A cleared token may read back as either null or empty.
        assertTrue(ClientStateManager.getLoginToken() == null || ClientStateManager.getLoginToken().isEmpty());
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    /**
     * Builds a TokenBean with only the token type and access token set.
     */
    private static cn.com.daltator.om.api.model.user.TokenBean tokenOf(String type, String token) {
        cn.com.daltator.om.api.model.user.TokenBean bean = new cn.com.daltator.om.api.model.user.TokenBean();
        bean.tokenType = type;
        bean.accessToken = token;
        return bean;
    }
}
