/*
 * Nickname editor started for a result. actStart passes the current nickname and signature as
 * extras, these are read back before the layout is set, and initView puts the nickname into the
 * input. The action bar's save button validates the trimmed text and sends it, with the signature
 * unchanged, to OMApi.userEdit, because that call takes both values. On success the cached
 * UserInfo gets the new nickname and the caller receives RESULT_OK. An empty field returns
 * RESULT_CANCELED and sends no request.
 */
package cn.com.daltator.om.module.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.user.UserInfo;
import cn.com.daltator.om.module.base.BaseFragmentActivity;
import cn.com.daltator.om.utils.manager.ClientStateManager;
import cn.com.daltator.om.widget.OMEditText;
import cn.com.daltator.om.widget.actionbar.CommonActionBar;

public class EditNickActivity extends BaseFragmentActivity {

    public static void actStart(Activity context, String nick, String sign, int reqCode) {
        Intent i = new Intent(context, EditNickActivity.class);
        i.putExtra("nick", nick);
        i.putExtra("sign", sign);
        context.startActivityForResult(i, reqCode);
    }

    @Bind(R.id.et_nick)
    OMEditText etNick;

    private String nick;
    private String sign;

    @Override
    protected void onBeforeSetContentLayout(Bundle savedInstanceState) {
        super.onBeforeSetContentLayout(savedInstanceState);
        // initView relies on nick having been read here to fill the input.
        nick = getIntent().getStringExtra("nick");
        sign = getIntent().getStringExtra("sign");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_nick;
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.user_change_nick);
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
        // The field is overwritten with the entered text before validation, and onSuccessResponse
        // later stores this same value in the cached user info.
        nick = etNick.getText().toString().trim();
        if (TextUtils.isEmpty(nick)) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        // Length is counted after trimming and must be 2 to 10 characters inclusive: "a" fails,
        // "ab" passes and an 11-character name fails.
        if (nick.length() < 2 || nick.length() > 10) {
            toast(getString(R.string.user_input_right_nick));
            return;
        }
        //如果nick中含有不合法的字符串
        if (nick.contains("-")
                || nick.contains("_")
                || nick.contains(getString(R.string.limit_char_1))
                || nick.contains(getString(R.string.limit_char_2))
                || nick.contains(" ")) {
            toast(R.string.name_mode_txt);

            return;
        }
        // The request reuses the signature from the intent, so saving a nickname leaves the
        // signature as it was.
        showWaitDialog(false);
        OMApi.userEdit(nick, sign, getNewHandler(0, null));
    }

    @Override
    public void initView(View contentView) {
        etNick.setText(nick);
        // Places the cursor after the existing nickname.
        etNick.setSelection(etNick.length());
    }

    @Override
    public void initData() { }

    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {
        toast(result.getResponseMsg());
        UserInfo userInfo = ClientStateManager.getUserInfo();
        // With no cached user the update still counts as saved: the caller still gets RESULT_OK.
        if (userInfo != null) {
            userInfo.nickName = nick;
            ClientStateManager.setUserInfo(userInfo);
        }
        setResult(Activity.RESULT_OK);
        finish();
    }
}
