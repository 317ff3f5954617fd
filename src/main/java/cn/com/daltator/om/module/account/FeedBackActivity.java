/*
 * Feedback form. The action bar's submit button reads title, content and contact and checks them
 * in order; on the first failure it shows a toast and stops. When every check passes it shows a
 * wait dialog and calls OMApi.saveFeedback. initView keeps a countdown of remaining content
 * characters, and onSuccessResponse toasts the server message and closes the screen.
 */
package cn.com.daltator.om.module.account;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.daltator.lib_widget.module.form.interf.BMEditTextListener;
import cn.com.daltator.om.R;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.module.base.BaseFragmentActivity;
import cn.com.daltator.om.module.live.utils.StringUtil;
import cn.com.daltator.om.widget.OMEditText;
import cn.com.daltator.om.widget.OMFieldTextView;
import cn.com.daltator.om.widget.actionbar.CommonActionBar;

public class FeedBackActivity extends BaseFragmentActivity {
    @Bind(R.id.et_title)
    OMFieldTextView etTitle;
    @Bind(R.id.txt_num)
    TextView txtNum;
    @Bind(R.id.et_content)
    OMEditText etContent;
    @Bind(R.id.et_contact)
    OMFieldTextView etContact;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.txt_advice);
    }

    @Override
    protected void setActionBar(CommonActionBar titleBar) {
        super.setActionBar(titleBar);
        titleBar.getTvRightView().setVisibility(View.VISIBLE);
        titleBar.getTvRightView().setText(R.string.submit);
    }

    @Override
    protected void onActionBarBtnRightClick() {
        super.onActionBarBtnRightClick();
        String title = etTitle.getContent();
        // Content is trimmed, so text made only of spaces counts as empty in the check below.
        String content = etContent.getText().toString().trim();
        String contact = etContact.getContent();
        if (TextUtils.isEmpty(title)) {
            toast(R.string.feedback_input_title);
            return;
        }
        // Titles shorter than 6 characters fail: "hello" has 5 and is rejected, and any
        // 6-character title passes.
        if (title.length() < 6) {
            toast(R.string.feedback_input_enough_title);
            return;
        }
        if (TextUtils.isEmpty(content)) {
            toast(R.string.feedback_input_content);
            return;
        }
        if (TextUtils.isEmpty(contact)) {
            toast(R.string.feedback_input_contact);
            return;
        }
        // Contact is accepted when either StringUtil.isNumeric or StringUtil.isEmail accepts it;
        // anything else gets the email hint toast.
        if (!StringUtil.isNumeric(contact) && !StringUtil.isEmail(contact)) {
            toast(getString(R.string.feedback_input_right_email));
            return;
        }
        showWaitDialog(false);
        OMApi.saveFeedback(title, content, contact, getNewHandler(0, null));
    }

    @Override
    public void initView(View contentView) {
        etContent.setCleanable(false);
        etContent.setListener(new BMEditTextListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Counts down from 300: after 120 typed characters the label reads 180.
                txtNum.setText(String.valueOf(300 - s.toString().length()));
            }
        });
    }

    @Override
    public void initData() { }

    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {
        toast(result.getResponseMsg());
        finish();
    }
}
