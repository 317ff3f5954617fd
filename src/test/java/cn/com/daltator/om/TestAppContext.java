package cn.com.daltator.om;

import cn.com.daltator.om.api.ApiHttpClient;
import cz.msebera.android.httpclient.client.protocol.ClientContext;

/**
 * The app's own AppContext with one test-only setting. async-http hands every request the same
 * HttpContext, and for each answer httpclient looks up a user token through the connection stored
 * there, which may be another request's, already released ("Connection has been shut down"). The
 * stand-in answers fast enough for that race to fail tests now and then; a fixed token skips the
 * lookup.
 */
public class TestAppContext extends AppContext {

    @Override
    public void onCreate() {
        super.onCreate();
        ApiHttpClient.getHttpClient().getHttpContext().setAttribute(ClientContext.USER_TOKEN, "tests");
    }
}
