/*
 * Drives the settings screen: it mirrors the play-with-network preference and, for a logged-in
 * user, a live-reminder flag kept on the server, shows and clears the cache size, checks for a
 * newer app version and logs out. Network calls go through OMApi with a handler from getNewHandler
 * whose request code routes the reply: 0 loads user settings, 1 saves the reminder switch, 2 logs
 * out, 3 fetches the latest version. The isClick flag links the reminder switch's listener with
 * the response callbacks so switch changes made by code are not sent back to the server. Version
 * state is shared through ClientStateManager and shown by the txtNew badge.
 */
package cn.com.daltator.om.module.account;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.daltator.lib.utils.LibVersionUtils;
import cn.com.daltator.om.R;
import cn.com.daltator.om.api.ApiHttpClient;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.Version;
import cn.com.daltator.om.api.model.setting.SettingInfo;
import cn.com.daltator.om.event.TokenExpireEvent;
import cn.com.daltator.om.module.base.BaseFragmentActivity;
import cn.com.daltator.om.utils.CacheUtil;
import cn.com.daltator.om.utils.DialogUtil;
import cn.com.daltator.om.utils.PublicUtil;
import cn.com.daltator.om.utils.ViewUtil;
import cn.com.daltator.om.utils.manager.ClientStateManager;
import cn.com.daltator.om.utils.manager.UpdateManager;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseFragmentActivity implements CompoundButton.OnCheckedChangeListener {

    @Bind(R.id.btn_logout)
    TextView btnLogout;
    @Bind(R.id.layout_live)
    FrameLayout layoutLive;
    @Bind(R.id.layout_clear)
    FrameLayout layoutClear;
    @Bind(R.id.layout_version)
    LinearLayout layoutVersion;
    @Bind(R.id.txt_about)
    TextView txtAbout;
    @Bind(R.id.txt_contact)
    TextView txtContact;
    @Bind(R.id.txt_term)
    TextView txtTerm;
    @Bind(R.id.txt_version)
    TextView txtVersion;


    @Bind(R.id.switch_net)
    SwitchCompat switchNet;
    @Bind(R.id.txt_clear)
    TextView txtClear;
    @Bind(R.id.txt_new)
    TextView txtNew;
    @Bind(R.id.switch_live)
    SwitchCompat switchLive;
    @Bind(R.id.layout_net)
    FrameLayout layoutNet;

    /**
     * True when the next reminder-switch change should be saved; it is set false just before code
     * flips the switch, and onCheckedChanged consumes it by setting it back to true without
     * calling the server.
     */
    private boolean isClick = true;
    /**
     * Used both for the version label and as the current version in the newer-version comparison.
     */
    private String curVersion = "1.0.3";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.txt_setting_space);
    }

    @Override
    public void initView(View contentView) {
        //兼容5.0以前
        fix21(layoutLive, layoutClear, layoutVersion, txtAbout, txtContact, txtTerm, btnLogout);

        // Only a logged-in user sees the reminder row and the logout button, and only then is the
        // server setting requested under request code 0.
        if (isLogin()) {
            layoutLive.setVisibility(View.VISIBLE);
            btnLogout.setVisibility(View.VISIBLE);
            showWaitDialog(false);
            OMApi.getUserSettingInfo(getNewHandler(0, SettingInfo.class));
        }
        // The stored value is applied before the listener is attached, so this initial set does
        // not write the preference back.
        switchNet.setChecked(ClientStateManager.isPlayWithNet());
        switchNet.setOnCheckedChangeListener(this);
        switchLive.setOnCheckedChangeListener(this);
        setCacheSize();
    }

    @Override
    public void initData() {
        String version = getString(R.string.setting_version_content, curVersion);
        txtVersion.setText(version);

        // The badge reflects the flag left by earlier version checks; showNewView and hideNewView
        // keep the flag and the badge in step.
        ViewUtil.setViewVisibility(txtNew, ClientStateManager.hasNewVersion() ? View.VISIBLE : View.GONE);
    }

    private void fix21(View... views) {
        // Below API 21 the listed rows are given the btn_white drawable as background; the network
        // row and the two switches are not in the list.
        if (Build.VERSION.SDK_INT < 21) {
            for (View view : views) {
                view.setBackgroundResource(R.drawable.btn_white);
            }
        }
    }


    @Override
    protected boolean isUseEventBus() {
        return false;
    }

    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase resultBase) {
        if (requestCode == 0) {
            SettingInfo settingInfo = (SettingInfo) resultBase.data;
            // Only a true setting touches the switch; isClick is cleared first so the resulting
            // onCheckedChanged call skips the save request.
            if (settingInfo.userSettingInfo.isLiveRemind) {
                isClick = false;
                switchLive.setChecked(true);
            }
        } else if (requestCode == 1) {

        } else if (requestCode == 2) {
            // Logout succeeded: local client data is cleared and the token header refreshed before
            // TokenExpireEvent is posted, then the screen closes.
            ClientStateManager.clearData();
            ApiHttpClient.refreshTokenHeader();
            EventBus.getDefault().post(new TokenExpireEvent());
            finish();
        } else if (requestCode == 3) {
            Version version = (Version) resultBase.data;
            checkVersion(version.latestVersion);
        }
    }

    @Override
    public void onSuccessException(int requestCode, Throwable e) {
        super.onSuccessException(requestCode, e);
        // A failed save (code 1) flips the switch back to its previous state, and clearing isClick
        // first keeps that revert from issuing another save; onErrorResponse and onFailureResponse
        // apply the same revert.
        if (requestCode == 1) {
            isClick = false;
            switchLive.setChecked(switchLive.isChecked() ? false : true);
        }
    }

    @Override
    public void onErrorResponse(int requestCode, ResultBase resultBase) {
        super.onErrorResponse(requestCode, resultBase);
        if (requestCode == 1) {
            isClick = false;
            switchLive.setChecked(switchLive.isChecked() ? false : true);
        }
    }

    @Override
    public void onFailureResponse(int requestCode, int statusCode, Throwable error) {
        super.onFailureResponse(requestCode, statusCode, error);
        if (requestCode == 1) {
            isClick = false;
            switchLive.setChecked(switchLive.isChecked() ? false : true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == switchNet) {
            ClientStateManager.setPlayWithNet(isChecked);
        } else if (buttonView == switchLive) {
            if (isClick) {
                //控制按钮的可点击性在切换之前只考虑了点击。并没有考虑其他事件触发切换的情况
                showWaitDialog(false);
                OMApi.saveUserSettingInfo(isChecked, getNewHandler(1, null));
            } else {
                isClick = true;
            }
        }
    }

    @OnClick({R.id.layout_live, R.id.layout_net, R.id.layout_clear, R.id.layout_version,
            R.id.txt_about, R.id.txt_contact, R.id.txt_term, R.id.btn_logout})
    public void onClick(View v) {
        // Dispatches by view id: the clear row asks for confirmation, the version row requests the
        // latest version under code 3, the three text rows open AboutActivity with different
        // types, and the logout button asks for confirmation.
        switch (v.getId()) {
            case R.id.layout_net:
                break;
            case R.id.layout_clear:
                clearCache();
                break;
            case R.id.layout_version:
                showWaitDialog();
                OMApi.getLastVersion(getNewHandler(3, Version.class));
                break;
            case R.id.txt_about:
                AboutActivity.actStart(this, AboutActivity.TYPE_ABOUT);
                break;
            case R.id.txt_contact:
                AboutActivity.actStart(this, AboutActivity.TYPE_CONTACT);
                break;
            case R.id.txt_term:
                AboutActivity.actStart(this, AboutActivity.TYPE_LAW);
                break;
            case R.id.btn_logout:
                logout();
                break;
        }
    }

    private void setCacheSize() {
        CacheAsyncTask asyncTask = new CacheAsyncTask();
        asyncTask.execute();
    }

    private void clearCache() {
        // '0.0B' is also the text the cache task falls back to when the size lookup throws, so an
        // unreadable size is reported as no cache; any other text leads to the confirm dialog.
        if ("0.0B".equalsIgnoreCase(txtClear.getText().toString().trim())) {
            toast(R.string.cache_no);
        } else {
            // The negative button carries the OK label and does the clearing, while the positive
            // button is labelled cancel and only dismisses; after clearing, setCacheSize
            // recomputes the label in the background.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.setting_clear_sure)
                    .setNegativeButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            CacheUtil.clearBlueMoonCacheSize(SettingActivity.this);
                            setCacheSize();
                            toast(R.string.cache_clear_success);
                        }
                    })
                    .setPositiveButton(R.string.btn_cancel, null)
                    .show();
        }
    }


    private void logout() {
        // As with clearing, OK sits on the negative button; confirming shows a wait dialog and
        // sends the token-out request under code 2, whose success handler finishes the screen.
        new AlertDialog.Builder(this)
                .setMessage(R.string.logout_sure)
                .setNegativeButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showWaitDialog();
                        OMApi.tokenOut(getNewHandler(2, null));
                    }
                })
                .setPositiveButton(R.string.btn_cancel, null)
                .show();
    }

    /**
     * Measures the cache off the main thread and writes the result into txtClear on the main
     * thread; each call to setCacheSize starts a new instance, since an AsyncTask can run only
     * once.
     */
    private class CacheAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            String size = "0.0B";
            try {
                size = CacheUtil.getBlueMoonCacheSize(SettingActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return size;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            txtClear.setText(s);
        }
    }

    private void showNewView() {
        ClientStateManager.setNewVersion(true);
        ViewUtil.setViewVisibility(txtNew, View.VISIBLE);
    }

    private void hideNewView() {
        ClientStateManager.setNewVersion(false);
        ViewUtil.setViewVisibility(txtNew, View.GONE);
    }

    private boolean isNewerVersion(String curV, String newV) {
        boolean is = false;
        // Any exception from the comparison, for example from a malformed version string, counts
        // as not newer, so checkVersion then reports the app as up to date.
        try {
            is = LibVersionUtils.isNewerVersion(curV, newV);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }

    /**
     * 检查更新
     */
    private void checkVersion(final Version.LatestVersionBean result) {
        // A null latest-version entry ends the check silently, with no dialog and the badge left
        // as it was.
        if (result != null) {
            if (isNewerVersion(curVersion, result.version)) {
                showUpdateDialog(result);
            } else {
                hideNewView();
                DialogUtil.showMessage(this, getString(R.string.newest_version_title), getString(R.string.newest_version_content));
            }
        }
    }

    private void showUpdateDialog(final Version.LatestVersionBean result) {
        // The first listener starts the download through UpdateManager with the new version and
        // its download link; the second only marks a new version as available.
        DialogUtil.showUpdateDialog(this, result, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                new UpdateManager(SettingActivity.this, result.version, listener).start(result.download);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                showNewView();
            }
        });
    }

    /**
     * Each of the three outcomes sets the new-version flag and badge; a failed download
     * additionally hands the link to PublicUtil.openUrl.
     */
    private UpdateManager.UpdateListener listener = new UpdateManager.UpdateListener() {

        @Override
        public void onFailDown(String link) {
            showNewView();
            PublicUtil.openUrl(SettingActivity.this, link);
        }

        @Override
        public void onFinishDown(String link, String path) {
            showNewView();
        }

        @Override
        public void onCancel(String link) {
            showNewView();
        }
    };
}
