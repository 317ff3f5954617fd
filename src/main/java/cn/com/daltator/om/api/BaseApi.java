/*
 * Shared helper for API classes that serializes a parameter map to JSON or passes RequestParams
 * through, drops the %s placeholder from the URL template, and hands the request to ApiHttpClient
 * with the handler's Context. Any exception while building or sending is turned into a call to the
 * handler's onFailure with status -123, after a restart toast, instead of being thrown. It also
 * provides emptiness checks and a short toast helper.
 */
package cn.com.daltator.om.api;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.daltator.om.AppContext;
import cn.com.daltator.om.R;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.List;
import java.util.Map;

@SuppressWarnings("rawtypes")
class BaseApi {
	
	/**
	 * Reports invalid local parameters without sending anything: status -123, a one-element Header
	 * array whose entry is null, and a null body, so handlers must not read those.
	 */
	static void onError(WithContextTextHttpResponseHandler handler){
		handler.onFailure(-123, new Header[1], (byte[]) null,
				new Exception(AppContext.getInstance().getString(R.string.error_local_param)));
	}

	/**
	 * A request that could not be built or sent: the restart toast, then the handler's failure as
	 * in onError.
	 */
	private static void onRequestException(WithContextTextHttpResponseHandler handler, Exception e) {
		toast("系统配置发生变化，请重新启动应用。");
		handler.onFailure(-123, new Header[1], (byte[]) null, e);
	}

    /**
     * String.format fills a single %s in url with "", so "/a%s" becomes "/a". Any exception,
     * including bad format specifiers, goes to onRequestException.
     */
    static void postRequest(Map<String, Object> param, String url, WithContextTextHttpResponseHandler handler) {
        try {
			String request=JSONObject.toJSONString(param);
            String finalUrl = String.format(url, "");
			Context context=handler.getContext();
			ApiHttpClient.post(context,finalUrl, request, handler);
        } catch (Exception e) {
            onRequestException(handler, e);
        }
    }

	/**
	 * The params go to the query string as given, with no JSON conversion.
	 */
	static void getRequest(RequestParams params, String url, WithContextTextHttpResponseHandler handler) {
		try {
			String finalUrl = String.format(url, "");
			Context context=handler.getContext();
			ApiHttpClient.get(context,finalUrl, params, handler);
		} catch (Exception e) {
			onRequestException(handler, e);
		}
	}

	static void putRequest(Map<String, Object> param, String url, WithContextTextHttpResponseHandler handler) {
		try {
			String request=JSONObject.toJSONString(param);
			String finalUrl = String.format(url, "");
			Context context=handler.getContext();
			ApiHttpClient.put(context,finalUrl, request, handler);
		} catch (Exception e) {
			onRequestException(handler, e);
		}
	}
    
    static void deleteRequest(RequestParams params, String url, WithContextTextHttpResponseHandler handler) {
        try {
            String finalUrl = String.format(url, "");
			// Unlike the other senders, this one passes no Context from the handler.
			ApiHttpClient.delete(finalUrl, params, handler);
        } catch (Exception e) {
        	onRequestException(handler, e);
        }
    }

    static final String CLIENT = "client";

    static final String VALUE_CLIENT = "ANDROID";
    
    /**
     * True as soon as any argument is null or empty; for example, isEmpty("a", "") is true. It
     * returns false when called with no arguments.
     */
    protected static boolean isEmpty (String... datas) {
		for (String data : datas) {
			if (TextUtils.isEmpty(data)) return true;
		}
    	return false;
    }
    
    /**
     * A null list counts as empty, the same as one of size zero.
     */
    protected static boolean isEmptyList(List datas) {
    	return datas == null || datas.size() == 0;
    }
    public static void toast(String msg) {
        // Uses the application context, so it needs no Activity.
        Toast.makeText(AppContext.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
