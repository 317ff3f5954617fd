package cn.com.daltator.om;

import cn.com.daltator.om.api.ApiHttpClient;
import cz.msebera.android.httpclient.client.protocol.ClientContext;
import cz.msebera.android.httpclient.client.protocol.RequestProxyAuthentication;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

/**
 * The app's own AppContext with two test-only settings. async-http hands every request the same
 * HttpContext, and for each answer httpclient looks up a user token through the connection stored
 * there, which may be another request's, already released ("Connection has been shut down").
 * Before each request, the proxy-authentication interceptor reads that connection's route the
 * same way. The stand-in answers fast enough for that race to fail tests now and then; a fixed
 * token skips the lookup, and the tests, which use no proxy, go without that interceptor. No test
 * ends while an answer to one of its requests is on its way: it would reach the main looper while
 * the next test sets up.
 */
public class TestAppContext extends AppContext implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        ApiHttpClient.getHttpClient().getHttpContext().setAttribute(ClientContext.USER_TOKEN, "tests");
        ((DefaultHttpClient) ApiHttpClient.getHttpClient().getHttpClient())
                .removeRequestInterceptorByClass(RequestProxyAuthentication.class);
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        TestSupport.finishRequests();
    }
}
