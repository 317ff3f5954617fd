/*
 * Login screen that chains three steps: a token request with user name and password (API code 0),
 * then an init-info request (code 1) after the token is stored, then a NIM IM login with the
 * account and token from that info. Every IM outcome, and any failure, error or exception of the
 * init-info request, ends in back(). back() posts a LoginEvent only when isLogin() holds, then
 * closes with a slide-out. The hardware back key shows the exit dialog instead.
 */
package cn.com.daltator.om.module.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.daltator.lib_widget.utils.WidgeUtil;
import cn.com.daltator.om.AppContext;
import cn.com.daltator.om.R;
import cn.com.daltator.om.api.ApiHttpClient;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.live.GetInitInfo;
import cn.com.daltator.om.api.model.user.TokenBean;
import cn.com.daltator.om.event.LoginEvent;
import cn.com.daltator.om.module.base.BaseFragmentActivity;
import cn.com.daltator.om.module.live.nim.AppIMCache;
import cn.com.daltator.om.module.live.nim.AuthPreferences;
import cn.com.daltator.om.utils.DialogUtil;
import cn.com.daltator.om.utils.ViewUtil;
import cn.com.daltator.om.utils.manager.ClientStateManager;
import cn.com.daltator.om.widget.OMButton;
import cn.com.daltator.om.widget.OMFieldTextView;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseFragmentActivity {

	@Bind(R.id.layout_login)
	FrameLayout layoutLogin;
	@Bind(R.id.et_user)
	OMFieldTextView etUser;
	@Bind(R.id.et_password)
	OMFieldTextView etPassword;
	@Bind(R.id.layout_input)
	LinearLayout layoutInput;
	@Bind(R.id.txt_forget)
	TextView txtForget;
	@Bind(R.id.btn_login)
	OMButton btnLogin;

	/**
	 * Used when the launching intent carries no requestCode extra.
	 */
	public static final int REQUEST_CODE_LOGIN = 0;

	public static void actStart(Activity aty) {
		actStart(aty, REQUEST_CODE_LOGIN);
	}

	public static void actStart(Activity aty, int requestCode) {
		Intent intent = new Intent(aty, LoginActivity.class);
		intent.putExtra("requestCode", requestCode);
		aty.startActivity(intent);
		// Pairs with the bottom_out exit animation that back() applies.
		aty.overridePendingTransition(R.anim.bottom_in, R.anim.fade_out);
	}

	/**
	 * Holds the pending IM login; each callback clears it, so it is non-null only while the
	 * request is in flight.
	 */
	private AbortableFuture<LoginInfo> loginRequest;
	/**
	 * Caller-supplied code that back() echoes in LoginEvent. It is unrelated to the API request
	 * codes in the response callbacks, whose parameter of the same name shadows this field.
	 */
	public int requestCode;

	@Override
	protected void onBeforeSetContentLayout(Bundle savedInstanceState) {
		super.onBeforeSetContentLayout(savedInstanceState);
		requestCode = getIntent().getIntExtra("requestCode", REQUEST_CODE_LOGIN);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	public void initView(View contentView) {
		ViewUtil.fixTopX(layoutLogin);
		// The margin scales with display width. At 1080 px wide each side is 135 px, and the
		// password field's right margin is 135 minus 15 dp, which is 90 px at density 3.
		int marginRadius = AppContext.getInstance().getDisplayWidth() / 8;
		int rightMarginRadius = marginRadius - WidgeUtil.dip2px(this, 15);
		etUser.setMargins(marginRadius, 0, marginRadius, 0);
		etUser.setLineMarginRight(marginRadius);
		etUser.setLineMarginLeft(marginRadius);
		etPassword.setMargins(marginRadius, 0, rightMarginRadius, 0);
		btnLogin.setMargins(marginRadius, 0, marginRadius, 0);
		// Prefills the user id that onSuccessResponse saved after an earlier successful token
		// request.
		etUser.setContent(ClientStateManager.getUserId());
	}

	@Override
	public void initData() {

	}

	@Override
	public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {
		// Here requestCode is the API request code, not the field.
		if (requestCode == 0) {
			TokenBean token = (TokenBean) result.data;
			ClientStateManager.setLoginToken(token);
			ClientStateManager.setUserId(etUser.getContent());
			// The token and user id are saved, and the header refreshed, before the init-info
			// request is sent.
			ApiHttpClient.refreshTokenHeader();
			OMApi.getInitInfo(getNewHandler(1, GetInitInfo.class));
		} else if (requestCode == 1) {
			GetInitInfo initInfo = (GetInitInfo) result.data;
			loginIM(initInfo.imAccid, initInfo.imToken);
		}
	}

	@Override
	public void onFailureResponse(int requestCode, int statusCode, Throwable t) {
		super.onFailureResponse(requestCode, statusCode, t);
		if (requestCode == 1) {//需要使用IM功能的登录时 
			back();
		}
	}

	@Override
	public void onErrorResponse(int requestCode, ResultBase result) {
		super.onErrorResponse(requestCode, result);
		if (requestCode == 1) {//需要使用IM功能的登录时 
			back();
		}
	}
	@Override
	public void onSuccessException(int requestCode, Throwable e) {
		super.onSuccessException(requestCode, e);
		if (requestCode == 1) {//需要使用IM功能的登录时 
			back();
		}
	}


	private void back() {
		// Backing out without an active login just closes the screen; no event is posted.
		if(isLogin()) {
			EventBus.getDefault().post(new LoginEvent(requestCode));
		}
		finish();
		overridePendingTransition(0, R.anim.bottom_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is consumed; closing happens only through back(), reached via the back
			// image or the end of the login chain.
			DialogUtil.getExitDialog(this).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@OnClick({R.id.btn_login, R.id.txt_forget, R.id.img_back})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.img_back:
				back();
				break;
			case R.id.txt_forget:
				CheckPhoneActivity.actStart(this);
				break;
			case R.id.btn_login:
				login();
				break;
			default:
				break;
		}
	}

	private void login() {
		String userName = etUser.getContent();
		// An empty user name or password stops here with a toast, and no request is sent.
		if (TextUtils.isEmpty(userName)) {
			toast(getString(R.string.login_input_account));
			return;
		}
		String psw = etPassword.getContent();
		if (TextUtils.isEmpty(psw)) {
			toast(getString(R.string.login_input_psw));
			return;
		}
		showWaitDialog();
		OMApi.token(userName, psw, getNewHandler(0, TokenBean.class));

	}

	private void loginIM(final String account, final String token) {

		loginRequest = NIMClient.getService(AuthService.class).login(new LoginInfo(account, token));
		loginRequest.setCallback(new RequestCallback<LoginInfo>() {
			@Override
			public void onSuccess(LoginInfo param) {
				loginRequest = null;
				// Account and token are cached and saved only on success. Failure and exception
				// still call back(), so each IM outcome closes the screen.
				AppIMCache.setAccount(account);
				AuthPreferences.saveUserAccount(account);
				AuthPreferences.saveUserToken(token);
				back();
			}

			@Override
			public void onFailed(int code) {
				loginRequest = null;
				back();
			}

			@Override
			public void onException(Throwable exception) {
				loginRequest = null;
				back();
			}
		});

	}
}
