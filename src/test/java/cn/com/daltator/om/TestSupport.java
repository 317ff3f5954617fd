package cn.com.daltator.om;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import cn.com.daltator.om.api.ApiHttpClient;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.WithContextTextHttpResponseHandler;
import cn.com.daltator.om.api.model.user.TokenBean;
import cn.com.daltator.om.utils.manager.ClientStateManager;
import cz.msebera.android.httpclient.Header;
import org.robolectric.RuntimeEnvironment;

/** Starts the backend stand-in once, points the app at it and waits for answers on the main looper. */
public final class TestSupport {

    private static BackendServer server;

    private TestSupport() {
    }

    /** The running stand-in; the app's om.api setting points at it. */
    public static synchronized BackendServer server() {
        if (server == null) {
            server = BackendServer.start();
        }
        System.setProperty("om.api", server.apiUrl());
        forgetFileProviderRoots();
        return server;
    }

    /**
     * FileProvider keeps the folders of the first test that used it in a static cache, while every
     * test here gets folders of its own: start each test without them.
     */
    private static void forgetFileProviderRoots() {
        try {
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in at the shared stand-in through the app's API and keeps the token as the log-in screen does. */
    public static void login(String user, String password) {
        login(server(), user, password);
    }

    /** Points the app at the given stand-in and logs in there as the log-in screen does. */
    public static void login(BackendServer at, String user, String password) {
        System.setProperty("om.api", at.apiUrl());
        final TokenBean[] token = new TokenBean[1];
        OMApi.token(user, password, new WithContextTextHttpResponseHandler("UTF-8",
                RuntimeEnvironment.getApplication(), 0, TokenBean.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String body) {
                token[0] = JSON.parseObject(body).getJSONObject("data").toJavaObject(TokenBean.class);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
                throw new AssertionError("log-in failed: " + statusCode + " " + body);
            }
        });
        waitUntil(() -> token[0] != null);
        ClientStateManager.setLoginToken(token[0]);
        ApiHttpClient.refreshTokenHeader();
    }

    /** A number badge that can be seen: its text, white on the app's badge colour. */
    public static void assertBadge(TextView badge, String text) {
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(text, badge.getText().toString());
        assertEquals(badge.getContext().getColor(R.color.badge_red),
                ((GradientDrawable) badge.getBackground()).getColor().getDefaultColor());
    }

    /** The action bar's right-hand button sits at the bar's right edge. */
    public static void assertAtRightEdge(View button) {
        View bar = (View) button.getParent();
        assertTrue(button.getLeft() > bar.getWidth() / 2);
        assertEquals(bar.getWidth(), button.getRight());
    }

    /** Noon of the day that many days back, so that times near it fall on one day whatever the time of the run. */
    public static long noonDaysAgo(int days) {
        return LocalDate.now().minusDays(days).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /**
     * Lets the app's HTTP client finish the requests on their way and the main looper run what their
     * answers post, until neither has anything left (an answer may send the next request).
     */
    public static void finishRequests() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ApiHttpClient.getHttpClient().getThreadPool();
        do {
            waitUntil(() -> pool.getActiveCount() == 0);
            pause(); // a request handed on just now gets its thread
        } while (pool.getActiveCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Runs the main looper until the condition holds (answers come from async-http's own threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            pause();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
