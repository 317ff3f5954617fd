/*
 * Shows the signed-in user's profile and lets the user change the avatar, nickname and signature.
 * initData fetches the profile, and onSuccessResponse stores it in info and in ClientStateManager
 * before filling the cells. Changing the avatar runs through a chain of callbacks: file
 * permission, photo picker, circle clip, compression on a background pool, then upload, whose
 * reply updates the head image and the shared user info. Nickname and signature are edited on
 * other screens, and on RESULT_OK this screen reads the user back from ClientStateManager instead
 * of fetching the profile again.
 */
package cn.com.daltator.om.module.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.daltator.lib.utils.PermissionsUtil;
import cn.com.daltator.lib.utils.threadhelper.ExRunable;
import cn.com.daltator.lib.utils.threadhelper.Feedback;
import cn.com.daltator.lib.utils.threadhelper.ThreadPool;
import cn.com.daltator.lib_widget.module.form.BmCellTextView;
import cn.com.daltator.liblog.LogUtils;
import cn.com.daltator.om.R;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.IconBean;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.user.ResultIcon;
import cn.com.daltator.om.api.model.user.ResultUserInfo;
import cn.com.daltator.om.api.model.user.UserInfo;
import cn.com.daltator.om.module.base.BaseFragmentActivity;
import cn.com.daltator.om.utils.ImageGlideUtil;
import cn.com.daltator.om.utils.ViewUtil;
import cn.com.daltator.om.utils.manager.ClientStateManager;
import cn.com.daltator.om.widget.BitmapUtils;
import cn.com.daltator.om.widget.photoclip.CirclePhotoClipActivity;
import cn.com.daltator.om.widget.photopicker.SinglePhotoPickerActivity;

import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;

/**
 * 文件描述：个人信息
 */
public class PersonActivity extends BaseFragmentActivity {

    /**
     * Permission, activity-result and network request codes are all declared here; each branch of
     * onSuccessPermissions, onActivityResult and onSuccessResponse checks for one of them.
     */
    private static final int REQUEST_PERMISSION_FILE = 4096;
    private static final int REQUEST_SELECT_IMG = 1638;
    private static final int REQUEST_CODE_USER_INFO = 1092;
    private static final int REQUEST_CLIP_IMG = 2457;
    private static final int REQUEST_CODE_UPLOAD_ICON = 1365;
    private static final int REQUEST_NICK = 1911;

    @Bind(R.id.img_head)
    RoundedImageView imgHead;

    @Bind(R.id.layout_code)
    BmCellTextView layoutCode;
    @Bind(R.id.layout_name)
    BmCellTextView layoutName;
    @Bind(R.id.layout_nick)
    BmCellTextView layoutNick;
    @Bind(R.id.layout_phone)
    BmCellTextView layoutPhone;
    @Bind(R.id.layout_sign)
    BmCellTextView layoutSign;
    @Bind(R.id.layout_psw)
    FrameLayout layoutPsw;
    /**
     * Path of the clipped image, kept in a field so the background task can read it.
     */
    private String clipImgPath;
    /**
     * Last known profile; null until the first fetch succeeds, and until then tapping the nick and
     * sign cells does nothing.
     */
    private UserInfo info;
    private static final int REQUEST_SIGN = 2184;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person;
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.user_person_title);
    }

    @Override
    public void initView(View view) {
    }

    @Override
    public void initData() {
        showWaitDialog();
        OMApi.getUserDetail(getNewHandler(REQUEST_CODE_USER_INFO, ResultUserInfo.class));
    }

    private void setUserInfo(UserInfo info) {
        if (info == null) {
            return;
        }
        // The avatar is reloaded only when an icon is present, so an account without one keeps
        // whatever imgHead already shows.
        if (info.icon != null) {
            setHeadView(info.icon.picUrl);
        }
        layoutCode.setContentText(info.userCode);
        layoutName.setContentText(info.userName);
        layoutPhone.setContentText(info.getMobile());
        layoutNick.setContentText(info.nickName);
        layoutSign.setContentText(info.idiograph);
        // The layoutPsw row is hidden for enterprise users and shown for everyone else.
        layoutPsw.setVisibility(info.ifEnterpriseUser ?View.GONE:View.VISIBLE);
    }


    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {
        if (requestCode == REQUEST_CODE_USER_INFO) {
            info = ((ResultUserInfo) result.data).userInfo;
            // Stores the profile in the shared cache so later reads, such as the ones in
            // onActivityResult, see it.
            ClientStateManager.setUserInfo(info);
            setUserInfo(info);
        } else if (requestCode == REQUEST_CODE_UPLOAD_ICON) {
            IconBean data = ((ResultIcon) result.data).icon;
            // An upload reply that has no icon, or that arrives before the profile has loaded,
            // changes nothing.
            if (data == null || this.info == null) {
                return;
            }
            // Sets the new icon on the profile and stores the profile again, so the shared copy
            // shows the new avatar too.
            info.icon = data;
            ClientStateManager.setUserInfo(this.info);
            setHeadView(data.picUrl);
        }

    }

    private void setHeadView(String url) {
        ImageGlideUtil.displayHeadImage(url, imgHead);
    }

    @OnClick({R.id.layout_head, R.id.layout_code, R.id.layout_name, R.id.layout_phone, R.id.layout_nick,R.id.layout_sign,R.id.layout_change_psw})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_head:
                // If the permission is not yet granted, the picker is opened later from
                // onSuccessPermissions under REQUEST_PERMISSION_FILE.
                if (checkPermissions(PermissionsUtil.PERMISSION_FILE, REQUEST_PERMISSION_FILE)) {
                    SinglePhotoPickerActivity.actionStart(this, true, REQUEST_SELECT_IMG);
                }
                break;
            case R.id.layout_code:
                // Code, name and phone cannot be edited here; tapping them only shows a toast.
                toast(R.string.user_edit_code);
                break;
            case R.id.layout_name:
                toast(R.string.user_edit_name);
                break;
            case R.id.layout_phone:
                toast(R.string.user_edit_phone);
                break;
            case R.id.layout_nick:
                if (info != null) {
                    // Passes both the current nickname and signature; the editor's result comes
                    // back under REQUEST_NICK.
                    EditNickActivity.actStart(this, info.nickName,info.idiograph, REQUEST_NICK);
                }
                break;
            case R.id.layout_sign:
                if (info != null) {
                    EditSignActivity.actStart(this, info.idiograph,info.nickName, REQUEST_SIGN);
                }
                break;
            case R.id.layout_change_psw:
                ViewUtil.showActivity(this, ChangePswActivity.class);
                break;

        }
    }

    @Override
    protected void onSuccessPermissions(int requestCode) {
        super.onSuccessPermissions(requestCode);
        if (requestCode == REQUEST_PERMISSION_FILE) {
            SinglePhotoPickerActivity.actionStart(this, true, REQUEST_SELECT_IMG);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SELECT_IMG:
                // Only a returned Intent carries the selected path; without one the clip step is
                // skipped.
                if (data != null) {
                    String path = data.getStringExtra("select_result");
                    CirclePhotoClipActivity.actStart(this, path, REQUEST_CLIP_IMG);
                }
                break;
            case REQUEST_CLIP_IMG:
                if (data != null) {
                    // Stored in the field because the background task below reads it.
                    clipImgPath = data.getStringExtra("CLIP_PATH");
                    showWaitDialog();
                    // compress the clipped image off the main thread, then upload it
                    ThreadPool.PICTURE_THREAD_POOL.execute(new ExRunable(new Feedback() {
                        @Override
                        public void feedback(Object data) {
                            // imgHead is null once the views are unbound, so a result that arrives
                            // after the screen is gone is dropped.
                            if (imgHead != null) {
                                // A null file means compression failed, so the wait dialog is
                                // closed here because no upload will follow.
                                if (data == null) {
                                    toast(getString(R.string.error_upload_icon));
                                    hideWaitDialog();
                                } else {
                                    // The upload reply comes back to onSuccessResponse under
                                    // REQUEST_CODE_UPLOAD_ICON.
                                    OMApi.uploadIcon((File) data, getNewHandler(REQUEST_CODE_UPLOAD_ICON, ResultIcon.class));
                                }
                            }
                        }
                    }) {
                        @Override
                        public Object execute() {
                            File file = null;
                            try {
                                file = BitmapUtils.getCompressedToFile(clipImgPath);
                            } catch (Exception e) {
                                LogUtils.e(e.getMessage());
                                file = null;
                            }
                            return file;
                        }
                    });

                }
                break;
            case REQUEST_NICK:
                // Only a RESULT_OK return reads the user again; a cancelled edit leaves the cell
                // as it was.
                if (resultCode == Activity.RESULT_OK) {
                    info = ClientStateManager.getUserInfo();
                    if (info != null) {
                        layoutNick.setContentText(info.nickName);
                    }
                }
                break;
            case REQUEST_SIGN:
                if (resultCode == Activity.RESULT_OK) {
                    // Same as the nickname case, but refreshes the signature cell.
                    info = ClientStateManager.getUserInfo();
                    if (info != null) {
                        layoutSign.setContentText(info.idiograph);
                    }
                }
                break;
        }
    }
}
