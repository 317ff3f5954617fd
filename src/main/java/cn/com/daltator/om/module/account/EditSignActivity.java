/*
 * Signature editor started for a result, working like the nickname editor. actStart passes the
 * signature and nickname as extras, initView fills the input and a counter label, and the save
 * button sends the trimmed signature with the unchanged nickname to OMApi.userEdit. On success the
 * cached UserInfo's idiograph field takes the new signature and the caller gets RESULT_OK. An
 * empty field cancels with RESULT_CANCELED and sends nothing.
 */
package cn.com.daltator.om.module.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.daltator.lib_widget.module.form.interf.BMEditTextListener;
import cn.com.daltator.om.R;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.user.UserInfo;
import cn.com.daltator.om.module.base.BaseFragmentActivity;
import cn.com.daltator.om.utils.manager.ClientStateManager;
import cn.com.daltator.om.widget.OMEditText;
import cn.com.daltator.om.widget.actionbar.CommonActionBar;

public class EditSignActivity extends BaseFragmentActivity {

    @Bind(R.id.et_sign)
    OMEditText etSign;
    @Bind(R.id.txt_num)
    TextView txtNum;

    private String sign;
    private String nick;

    /**
     * Arguments come in the order signature then nickname, the reverse of
     * EditNickActivity.actStart; both are stored as extras by key, so only the call sites must
     * follow this order.
     */
    public static void actStart(Activity context, String sign, String nick, int reqCode) {
        Intent i = new Intent(context, EditSignActivity.class);
        i.putExtra("sign", sign);
        i.putExtra("nick", nick);
        context.startActivityForResult(i, reqCode);
    }


    @Override
    protected void onBeforeSetContentLayout(Bundle savedInstanceState) {
        super.onBeforeSetContentLayout(savedInstanceState);
        nick = getIntent().getStringExtra("nick");
        sign = getIntent().getStringExtra("sign");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_sign;
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.txt_sign_space);
    }

    @Override
    protected void setActionBar(CommonActionBar titleBar) {
        super.setActionBar(titleBar);
        titleBar.getTvRightView().setText(R.string.btn_save);
        titleBar.getTvRightView().setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActionBarBtnRightClick() {
        super.onActionBarBtnRightClick();
        // Unlike the nickname editor, no length or character checks run before the request.
        sign = etSign.getText().toString().trim();
        if (TextUtils.isEmpty(sign)) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        showWaitDialog(false);
        OMApi.userEdit(nick, sign, getNewHandler(0, null));
    }

    @Override
    public void initView(View contentView) {
        etSign.setCleanable(false);
        etSign.setListener(new BMEditTextListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Shows 20 minus the current length: 5 typed characters display 15, and 20 display
                // 0.
                txtNum.setText(String.valueOf(20 - s.toString().length()));
            }
        });
        etSign.setText(sign);
        etSign.setSelection(etSign.length());
    }

    @Override
    public void initData() { }

    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {
        toast(result.getResponseMsg());
        UserInfo userInfo = ClientStateManager.getUserInfo();
        if (userInfo != null) {
            userInfo.idiograph = sign;
            ClientStateManager.setUserInfo(userInfo);
        }
        setResult(Activity.RESULT_OK);
        finish();
    }
}
