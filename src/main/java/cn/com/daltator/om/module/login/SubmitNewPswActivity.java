/*
 * Screen where the user enters a new password twice and submits it. actStart passes a code and a
 * mobile number in the intent, onBeforeSetContentLayout reads them back, and onClick validates
 * both inputs before sending all three values through OMApi. On a success callback it reports
 * RESULT_OK to the caller and closes.
 */
package cn.com.daltator.om.module.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.module.base.BaseFragmentActivity;
import cn.com.daltator.om.widget.OMFieldTextView;

public class SubmitNewPswActivity extends BaseFragmentActivity {

    @Bind(R.id.et_psw)
    OMFieldTextView etPsw;
    @Bind(R.id.et_new_psw)
    OMFieldTextView etNewPsw;

    /**
     * Both come from the launching intent and are sent unchanged with the new password; either is
     * null if the extra was not supplied.
     */
    String code, mobile;

    /**
     * The key argument is stored under the extra name "code", which onBeforeSetContentLayout reads
     * back. The result is returned to the caller's onActivityResult with request code 0.
     */
    public static void actStart(Activity context, String key, String mobile) {
        Intent intent = new Intent(context, SubmitNewPswActivity.class);
        intent.putExtra("code", key);
        intent.putExtra("mobile", mobile);
        context.startActivityForResult(intent, 0);
    }

    @Override
    protected void onBeforeSetContentLayout(Bundle savedInstanceState) {
        super.onBeforeSetContentLayout(savedInstanceState);
        // Read before the layout is set, so both values exist before any click can submit.
        code = getIntent().getStringExtra("code");
        mobile = getIntent().getStringExtra("mobile");
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.login_reset_psw);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_submit_new_psw;
    }

    @Override
    public void initView(View contentView) {

    }

    @Override
    public void initData() {

    }

    /**
     * Shows the server message, then sets RESULT_OK so the caller started by actStart learns of
     * the change, and closes.
     */
    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {
        toast(result.getResponseMsg());
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast. Length
     * is checked only on the first entry and must be 8 to 18 characters inclusive: 8 characters
     * pass and 19 fail. The second entry needs only to be non-empty and equal to the first.
     */
    @OnClick(R.id.btn_submit)
    public void onClick() {
        String psw = etPsw.getContent();
        String newPsw = etNewPsw.getContent();
        if (TextUtils.isEmpty(psw)) {
            toast(R.string.txt_input_new_psw);
        } else if (psw.length() < 8 || psw.length() > 18) {
            toast(R.string.user_right_psw);
        } else if (TextUtils.isEmpty(newPsw)) {
            toast(R.string.txt_input_confirm_psw);
        } else if (!psw.equals(newPsw)) {
            toast(R.string.login_input_psw_no_same);
        } else {
            showWaitDialog();
            // Request code 0 with no result class, so the callback's result carries no parsed
            // data.
            OMApi.passwordSubmit(code, mobile, psw, getNewHandler(0, null));
        }
    }
}
