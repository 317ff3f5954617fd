/*
 * A Robolectric test that makes one real version request to the test server from TestSupport and
 * waits until it succeeds or fails. It then shows NetLogDialog in a new activity. It checks that
 * the dialog's tv_log text contains the request line built from the API URL pattern, and the
 * HTTP_REQUEST marker.
 */
package cn.com.daltator.liblog;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.daltator.om.TestSupport;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.WithContextTextHttpResponseHandler;
import cn.com.daltator.om.api.model.Version;
import cz.msebera.android.httpclient.Header;

@RunWith(RobolectricTestRunner.class)
public class NetLogDialogTest {

    @Test
    public void theDialogShowsTheLatestRequestLines() {
        String api = TestSupport.server().apiUrl();
        // A one-element array lets the anonymous handler set the flag that the waiting lambda
        // reads.
        boolean[] done = {false};
        OMApi.getLastVersion(new WithContextTextHttpResponseHandler("UTF-8", RuntimeEnvironment.getApplication(),
                0, Version.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String body) {
                done[0] = true;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
                // A failure also ends the wait, because the test only needs the request to be
                // logged, not a successful answer.
                done[0] = true;
            }
        });
        TestSupport.waitUntil(() -> done[0]);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new NetLogDialog().show(host.getSupportFragmentManager(), "log");
        TestSupport.waitUntil(() -> true);
        NetLogDialog shown = (NetLogDialog) host.getSupportFragmentManager().findFragmentByTag("log");
        String log = ((TextView) shown.getView().findViewById(R.id.tv_log)).getText().toString();
        // api is a format pattern, so the path is put into it to build the expected request line.
        String request = "GET " + String.format(api, "om-control/1.0.3/version/getLastVersion");
        assertTrue(log, log.contains(request));
        assertTrue(log, log.indexOf("HTTP_REQUEST") >= 0);
    }
}
