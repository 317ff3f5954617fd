/*
 * Checks the token refresh that AppContext.onCreate starts, counting the /auth/refresh requests
 * the server recorded. After a normal login a restart sends no refresh; after a login made while
 * the server issues one-day tokens, a restart replaces the stored token. The new token lasts more
 * than six days, and exactly one LoginEvent reaches this test, which is subscribed on the default
 * EventBus only around that restart.
 */
package cn.com.daltator.om.utils.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import backend.BackendServer;
import cn.com.daltator.om.AppContext;
import cn.com.daltator.om.TestSupport;
import cn.com.daltator.om.event.LoginEvent;

/** Stay logged in — the application start refreshes a token that expires within two days. */
@RunWith(RobolectricTestRunner.class)
public class TokenManagerTest {

    /**
     * Filled by onEvent only while the test is registered, during the second restart.
     */
    private final List<LoginEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(LoginEvent event) {
        events.add(event);
    }

    private static long refreshes(BackendServer server) {
        return server.requests().stream().filter(r -> r.contains("/auth/refresh")).count();
    }

    /** Seconds left on the stored token, read from its payload. */
    private static long secondsLeft() {
        String token = ClientStateManager.getLoginToken();
        // The token is three dot-separated parts, and the payload is the middle one.
        String payload = token.substring(token.indexOf('.') + 1, token.lastIndexOf('.'));
        long exp = JSON.parseObject(new String(Base64.getDecoder().decode(payload), StandardCharsets.UTF_8)).getLongValue("exp");
        // exp is in seconds since the epoch, so the clock is converted from milliseconds before
        // subtracting.
        return exp - System.currentTimeMillis() / 1000;
    }

    /** Starts the application again with what it stored (AppContext.onCreate starts the refresh). */
    private static void restartApp() {
        AppContext.getInstance().onCreate();
    }

    @Test
    public void tokenCloseToExpiryIsRefreshedAtStartAFreshOneIsKept() throws Exception {
        BackendServer server = TestSupport.server();
        TestSupport.login("alice", "alice1234");
        long before = refreshes(server);
        restartApp();
        // About twenty idle passes give a refresh, if one were started, time to reach the server.
        for (int i = 0; i < 20; i++) {
            TestSupport.waitUntil(() -> true);
            Thread.sleep(25);
        }
        assertEquals(before, refreshes(server));

        JSONObject settings = server.data().getJSONObject("settings");
        settings.put("tokenDays", 1);
        try {
            TestSupport.login("alice", "alice1234");
        } finally {
            // Restored in finally so later logins, and the refresh itself, get seven-day tokens
            // again; this is why the refreshed token lasts more than six days.
            settings.put("tokenDays", 7);
        }
        String old = ClientStateManager.getLoginToken();
        assertTrue(secondsLeft() < 2 * 86400);
        EventBus.getDefault().register(this);
        try {
            restartApp();
            // The stored token changes only once the refresh answer has been saved.
            TestSupport.waitUntil(() -> !ClientStateManager.getLoginToken().equals(old));
        } finally {
            // Unregistering in finally keeps a failed wait from leaving the test subscribed.
            EventBus.getDefault().unregister(this);
        }
        assertEquals(before + 1, refreshes(server));
        assertTrue(secondsLeft() > 6 * 86400);
        assertEquals(1, events.size());
    }
}
