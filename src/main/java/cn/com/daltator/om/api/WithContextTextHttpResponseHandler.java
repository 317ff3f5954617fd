package cn.com.daltator.om.api;

import android.content.Context;

import com.loopj.android.http.TextHttpResponseHandler;

import java.util.UUID;

/**
 * A text response handler that carries the request's context (so ApiHttpClient.cancelAll can cancel
 * it), the request code, the class "data" is parsed into, and a UUID that tags its log lines.
 */
@SuppressWarnings("rawtypes")
public abstract class WithContextTextHttpResponseHandler extends TextHttpResponseHandler {

	private Context context;
	private int reqCode;
	private Class clazz;
	private String uuid;

	public WithContextTextHttpResponseHandler(String encoding, Context context, int reqCode, Class clazz) {
		super(encoding);
		this.context = context;
		this.reqCode = reqCode;
		this.clazz = clazz;
		this.uuid = UUID.randomUUID().toString();
	}

	public Context getContext() {
		return context;
	}

	public int getReqCode() {
		return reqCode;
	}

	public Class getClazz() {
		return clazz;
	}

	public String getUuid() {
		return uuid;
	}
}
