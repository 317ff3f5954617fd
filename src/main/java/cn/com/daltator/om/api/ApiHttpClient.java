/*
 * Static wrapper around one shared AsyncHttpClient: each sender turns a path fragment into a full
 * API URL, sends a JSON body or query params, and then logs the request with its handler's UUID.
 * setHttpClient must run before any other method, because client starts null and every method
 * dereferences it. It also installs the default headers and user agent. Headers added later, such
 * as the refreshed token or a cookie, go onto the same shared client and so affect every request
 * sent after them.
 */
package cn.com.daltator.om.api;

import android.content.Context;
import android.text.TextUtils;

import cn.com.daltator.liblog.LogUtils;
import cn.com.daltator.om.AppContext;
import cn.com.daltator.om.utils.manager.ClientStateManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.entity.ByteArrayEntity;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class ApiHttpClient {
		
	public static AsyncHttpClient client = null;

	public static final String CONTENT_TYPE = "application/json";

	public static AsyncHttpClient getHttpClient() {
		return client;
	}

	public static void cancelAll(Context context) {
		client.cancelRequests(context, true);
	}
	
	/**
	 * Returns the UTF-8 bytes of the JSON text. The result is null only if UTF-8 is reported
	 * unsupported, and a null jsonStr throws here.
	 */
	private static ByteArrayEntity getEntity(String jsonStr) {
		ByteArrayEntity entity = null;
		try {
			entity = new ByteArrayEntity(jsonStr.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entity;
	}

    public static void post(Context context, String partUrl,
                            String jsonStr, WithContextTextHttpResponseHandler responseHandler) {
        // The request is queued first and logged afterwards; the log rebuilds the URL with the
        // same property lookup.
        client.post(context, getApiUrl(partUrl), getEntity(jsonStr), CONTENT_TYPE, responseHandler);
		logRequest(getApiUrl(partUrl),jsonStr,"POST",responseHandler);
    }

	public static void get(Context context, String partUrl,RequestParams params,
							WithContextTextHttpResponseHandler responseHandler)
	{
		client.get(context, getApiUrl(partUrl), params, responseHandler);
		// GET params are logged through their toString, or as an empty string when there are none.
		logRequest(getApiUrl(partUrl), params==null?"":params.toString(),"GET",responseHandler);
	}

	public static void delete(String partUrl,RequestParams params,
							  WithContextTextHttpResponseHandler responseHandler)
	{
		// This request is not tagged with a Context, so cancelAll for a Context does not cancel
		// it.
		client.delete(getApiUrl(partUrl), params, responseHandler);
		logRequest(getApiUrl(partUrl),params==null?"":params.toString(),"DELETE",responseHandler);
	}

	public static void put(Context context, String partUrl,
						   String jsonStr, WithContextTextHttpResponseHandler responseHandler) {
		client.put(context,getApiUrl(partUrl), getEntity(jsonStr), CONTENT_TYPE, responseHandler);
		logRequest(getApiUrl(partUrl),jsonStr,"PUT",responseHandler);
	}

	public static void postMock(Context context, String partUrl,
								String jsonStr, WithContextTextHttpResponseHandler responseHandler) {
		client.post(context, getMockUrl(partUrl), getEntity(jsonStr), CONTENT_TYPE, responseHandler);
		logRequest(getMockUrl(partUrl),jsonStr,"POST MOCK",responseHandler);
	}

	private static String getApiUrl(String partUrl) {
		return String.format(System.getProperty("om.api", "https://share.example/%s"), "om-control/1.0.3" + partUrl);
	}

	private static String getMockUrl(String partUrl) {
		// The mock path uses the prefix om-control/v1, not the version used by getApiUrl.
		return String.format("http://192.168.240.15:8080/mockjsdata/91/%s", "om-control/v1" + partUrl);
	}

	public static void setHttpClient(AsyncHttpClient httpClient) {
		client = httpClient;
		// The Authorization value is read from the token stored at this moment, so a token that
		// changes later needs refreshTokenHeader.
		client.addHeader("Accept-Language", Locale.getDefault().toString());
		client.addHeader("Host", "share.example");
		client.addHeader("Connection", "Keep-Alive");
		client.addHeader("Authorization", ClientStateManager.getLoginToken());
		// Lets a redirect return to a URL already visited in the same chain instead of failing.
		client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
		setUserAgent(ApiClientHelper.getUserAgent());
	}
	
	public static void refreshTokenHeader(){
		// Call after the login token changes; addHeader replaces the earlier Authorization value
		// on the shared client.
		client.addHeader("Authorization", ClientStateManager.getLoginToken());
	}

    public static void setCookie(String cookies) {
        client.addHeader("Cookie", cookies);
    }

    /**
     * Cached lazily from the app property "cookie". TextUtils.isEmpty is also true for null, so an
     * empty stored value is read again on every call.
     */
    private static String appCookie;
    public static String getCookie(AppContext appContext) {
        if(appCookie == null || TextUtils.isEmpty(appCookie)) {
            appCookie = appContext.getProperty("cookie");
        }
        return appCookie;
    }

	public static void setUserAgent(String useragent) {
		client.setUserAgent(useragent);
	}

	private static void logRequest(String url, String request, String method, WithContextTextHttpResponseHandler
			responseHandler)
	{
		// Logged under the tag HTTP_REQUEST: the UUID line, then the method, the URL and the body.
		LogUtils.i("HTTP_REQUEST", "UUID:" + responseHandler.getUuid()+"\n"+method+" " + url +
				"-----> " +request);
	}
}
