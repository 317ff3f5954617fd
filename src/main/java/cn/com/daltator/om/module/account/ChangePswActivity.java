/*
 * Password change screen. onClick reads the old password, the new one and its confirmation from
 * three bound fields and runs a chain of checks; each check stops at the first failure with a
 * toast. Only when every check passes does it show a wait dialog and call OMApi.modifyPassword.
 * onSuccessResponse receives the server reply, toasts its message and closes the screen without
 * looking at the request code 0.
 */
package cn.com.daltator.om.module.account;

import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.module.base.BaseFragmentActivity;
import cn.com.daltator.om.widget.OMFieldTextView;

/**
 * Description: 修改密码页
 */
public class ChangePswActivity extends BaseFragmentActivity {

    @Bind(R.id.et_old_psw)
    OMFieldTextView etOldPsw;
    @Bind(R.id.et_psw)
    OMFieldTextView etPsw;
    @Bind(R.id.et_new_psw)
    OMFieldTextView etNewPsw;

    @Override
    protected String getTitleString() {
        return getString(R.string.user_change_psw);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_psw;
    }

    @Override
    public void initView(View contentView) { }

    @Override
    public void initData() { }

    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {
        toast(result.getResponseMsg());
        finish();
    }

    @OnClick(R.id.btn_submit)
    public void onClick() {
        String old = etOldPsw.getContent();
        String psw = etPsw.getContent();
        String newSPsw = etNewPsw.getContent();
        if (TextUtils.isEmpty(old)) {
            toast(R.string.user_input_old_psw);
            return;
        }
        if (TextUtils.isEmpty(psw)) {
            toast(R.string.txt_input_new_psw);
            return;
        }
        if (TextUtils.isEmpty(newSPsw)) {
            toast(R.string.txt_input_confirm_psw);
            return;
        }
        // This runs before the old-password comparison, so the next check can compare against
        // newSPsw in place of psw.
        if (!psw.equals(newSPsw)) {
            toast(R.string.login_input_psw_no_same);
            return;
        }
        // Here psw already equals newSPsw, so this check rejects a new password identical to the
        // old one.
        if (old.equals(newSPsw)) {
            toast(R.string.login_input_psw_same);
            return;
        }
        // The range is 8 to 18 characters inclusive: 7 characters fail, 8 and 18 pass, and 19
        // fail.
        if (psw.length() < 8 || psw.length() > 18) {
            toast(R.string.user_right_psw);
            return;
        }
        if (psw.contains(" ")) {
            toast("密码不能有空格");
            return;
        }

        showWaitDialog();
        OMApi.modifyPassword(old, psw, getNewHandler(0, null));
    }
}
