/*
 * Screen for the password-reset flow: the user enters a phone number, requests an SMS code and
 * submits it, and the reset code returned is handed to the new-password screen. Once SMS
 * permission is granted, a content observer watches the SMS store and posts the code through
 * mHandler into the code field, and the phone field is prefilled. A single CountDownTimer, sized
 * from the server's wait time, blocks repeated code requests until it ends. API request code 0 is
 * the send-code call and 1 is the code check; permission request 1 is numbered separately.
 */
package cn.com.daltator.om.module.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.daltator.lib.utils.PermissionsUtil;
import cn.com.daltator.lib_widget.utils.WidgeUtil;
import cn.com.daltator.om.R;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.user.CodeBean;
import cn.com.daltator.om.api.model.user.TimeBean;
import cn.com.daltator.om.module.base.BaseFragmentActivity;
import cn.com.daltator.om.utils.PublicUtil;
import cn.com.daltator.om.utils.observer.SmsObserver;
import cn.com.daltator.om.widget.OMFieldTextView;

public class CheckPhoneActivity extends BaseFragmentActivity implements OMFieldTextView.OMFieldListener {
	@Bind(R.id.et_phone)
	OMFieldTextView etPhone;
	@Bind(R.id.et_code)
	OMFieldTextView etCode;
	/**
	 * This is non-null exactly while a countdown runs, and onClickCode relies on that to refuse a
	 * new code request.
	 */
	private CountDownTimer timer;
	private SmsObserver smsObserver;


	public static void actStart(Activity aty){
		Intent intent = new Intent(aty,CheckPhoneActivity.class);
		aty.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_check_phone;
	}

	@Override
	protected String getTitleString() {
		return getString(R.string.login_reset_psw);
	}

	@Override
	public void initView(View contentView) {
		etPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
		etPhone.setMargins(0,0, WidgeUtil.dip2px(this,12),0);
		etCode.setListener(this);
		// If the check fails, initSMSPhone runs only later, from onSuccessPermissions for request
		// code 1.
		if(checkPermissions(PermissionsUtil.PERMISSION_READ_SMS,1)) {
			initSMSPhone();
		}
	}

	@Override
	public void initData() {

	}

	private void initSMSPhone(){
		//初始化短信监听器
		smsObserver = new SmsObserver(this, mHandler, 6);
		Uri uri = Uri.parse("content://sms");
		//注册短信变化监听
		this.getContentResolver().registerContentObserver(uri, true, smsObserver);
		etPhone.setContent(PublicUtil.getPhoneNumber(this));
	}

	@Override
	protected void onSuccessPermissions(int requestCode) {
		super.onSuccessPermissions(requestCode);
		if(requestCode==1){
			initSMSPhone();
		}
	}

	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only message 3 is handled, and its obj must be the code as a String; other messages
			// are ignored.
			if (msg.what == 3) {
				// 从 SmsObserver 获取返回的短信内容
				String code = (String) msg.obj;
				etCode.setContent(code);
			}

		}
	};

	@Override
	public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {
		if(requestCode==0){//获取验证码
			toast(result.getResponseMsg());
			TimeBean timeBean = (TimeBean) result.data;
			// The server time is in seconds, so 60 becomes 60000 ms for the countdown.
			startTimer(timeBean.time*1000L);
		}else if(requestCode==1){//获取重置密码验证码
			toast(result.getResponseMsg());
			CodeBean codeBean = (CodeBean) result.data;
			SubmitNewPswActivity.actStart(this,codeBean.code,etPhone.getContent());
		}

	}

	@Override
	public void onErrorResponse(int requestCode, ResultBase result) {
		if(requestCode==0){
			// For this error code the response still carries a TimeBean, so the countdown restarts
			// from the server's time instead of falling through to the default error handling.
			if(result.getResponseCode()==30105){
				toast(result.getResponseMsg());
				startTimer(((TimeBean) result.data).time * 1000L);
			}else{
				super.onErrorResponse(requestCode, result);
			}
		}else{
			super.onErrorResponse(requestCode, result);
		}
	}

	private void back(){
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks that would otherwise update views of a destroyed screen.
		if(timer!=null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
		// smsObserver stays null when permission was never granted, so there is nothing to
		// unregister.
		if (smsObserver != null) {
			getContentResolver().unregisterContentObserver(smsObserver);
		}
	}

	@OnClick(R.id.btn_next)
	public void onClick() {
		if(checkPhone()) {
			// Only emptiness is checked here; the code and phone go to the check request, whose
			// answer arrives under request code 1.
			if (TextUtils.isEmpty(etCode.getContent())) {
				toast(R.string.login_input_code);
			} else {
				showWaitDialog();
				OMApi.passwordCheckCaptcha(etCode.getContent(), etPhone.getContent(), getNewHandler(1,CodeBean.class));
			}
		}
	}

	@Override
	public void afterTextChanged(View view, String value) {

	}

	@Override
	public void onClickCode(TextView txtCode) {
		//1.验证手机号
		//2.请求验证码
		if(timer==null) {
			if(checkPhone()) {
				showWaitDialog();
				OMApi.captcha(etPhone.getContent(), getNewHandler(0,TimeBean.class));
			}
		}else{
			toast(R.string.login_get_after_time);
		}

	}

	private boolean checkPhone() {
		boolean isCanNext=false;
		if (TextUtils.isEmpty(etPhone.getContent())) {
			toast(R.string.login_input_phone);
		} else if (etPhone.getContent().length() != 11) {
			toast(R.string.txt_input_right_phone);
		}else{
			isCanNext=true;
		}
		return isCanNext;
	}

	private void startTimer(long mss){
		// The previous countdown is cancelled first so two timers never write into the same code
		// button.
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		timer = new CountDownTimer(mss,1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Remaining milliseconds are divided by 1000 and floored, so 59500 ms shows 59.
				etCode.setTxtCode(getString(R.string.login_re_get_code,String.valueOf(millisUntilFinished / 1000)));
			}

			@Override
			public void onFinish() {
				// Clearing timer here is what lets onClickCode send a new code request again.
				timer.cancel();
				timer=null;
				etCode.setTxtCode(getString(R.string.login_get_code));
			}
		};
		timer.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result of RESULT_OK from a screen started for a result also closes this one.
		if(resultCode==RESULT_OK) {
			finish();
		}
	}
}
