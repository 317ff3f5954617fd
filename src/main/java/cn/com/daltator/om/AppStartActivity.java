/*
 * Splash screen that, on each resume, does one of three things: asks the server for the latest
 * version, shows an update dialog, or moves on to MainTabActivity once the splash has been visible
 * for at least one second. The fetched version sits in a static field, stamped with the
 * elapsed-realtime moment it arrived, so launches within two hours reuse it instead of calling
 * OMApi.getLastVersion again. Every failed lookup, and every dialog path that neither quits nor
 * downloads, ends in gotoNextActivity, which restarts the delay task. The isPause flag keeps
 * onResume from restarting this flow while the update dialog or a download is active.
 */
package cn.com.daltator.om;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import cn.com.daltator.lib.utils.LibVersionUtils;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.Version;
import cn.com.daltator.om.module.base.BaseFragmentActivity;
import cn.com.daltator.om.utils.DialogUtil;
import cn.com.daltator.om.utils.FileUtil;
import cn.com.daltator.om.utils.LogUtil;
import cn.com.daltator.om.utils.PublicUtil;
import cn.com.daltator.om.utils.manager.ClientStateManager;
import cn.com.daltator.om.utils.manager.UpdateManager;
import cn.com.daltator.om.utils.service.BMIntentService;
import cn.com.daltator.om.utils.service.BMPushService;

import com.igexin.sdk.PushManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * 启动界面
 */
public class AppStartActivity extends BaseFragmentActivity {

    @Bind(R.id.img)
    ImageView img;


    private String view;
    private String url;

    private long splashScreenStartTime = 0;
    private SplashScreenTimerTask splashScreenTimerTask = null;
    private static Version.LatestVersionBean versionBean = null;
    private String curVersion = "1.0.3";

    @Override
    protected void onBeforeSetContentLayout(Bundle savedInstanceState) {
        super.onBeforeSetContentLayout(savedInstanceState);
        // If the activity isn't the root of its task and carries no data URI, it finishes at once;
        // otherwise the push view and URL are read from the intent.
        if (!isTaskRoot() && getIntent().getData() == null) {
            finish();
        } else {
            view=PublicUtil.getPushView(getIntent());
            url=PublicUtil.getPushUrl(getIntent());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    public void initView(View contentView) {
        try {
            // On an IOException only the message is logged, and img keeps whatever the layout gave
            // it.
            InputStream ims = getAssets().open("welcome.png");
            Drawable d = Drawable.createFromStream(ims, null);
            img.setImageDrawable(d);
            ims.close();
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
        }
    }

    @Override
    protected String[] getPermissions() {
        return null;// 不需要
    }

    @Override
    public void initData() {
        // 检测sd卡目录是否已建立
        FileUtil.init();
        // 个推初始化
        initPush();

    }



    /**
     * 个推初始化
     */
    public static void initPush() {
        // SDK初始化，第三方程序启动时，都要进行SDK初始化工作
        PushManager.getInstance().initialize(AppContext.getInstance(), BMPushService.class);
        // 注册个推个人消息广播
        PushManager.getInstance().registerPushIntentService(
                AppContext.getInstance(), BMIntentService.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the update dialog or a download is active, isPause is true and resuming does
        // nothing, so the flow isn't started a second time behind the dialog.
        if (isPause) return;
        // Start mark for the one-second minimum display that SplashScreenTimerTask measures
        // against.
        splashScreenStartTime = SystemClock.elapsedRealtime();
        if (versionBean == null || isTimeOut()) {// 两小时内只检查一次版本更新
            OMApi.getLastVersion(getNewHandler(0, Version.class));
        } else if (isMustUpdate()) {
            checkVersion();
        } else {
            gotoNextActivity();
        }
    }

    @Override
    public void onPause()  {
        super.onPause();
        // Cancelling with false lets a sleeping doInBackground finish, but a cancelled AsyncTask
        // doesn't deliver onPostExecute, so MainTabActivity isn't opened from the background.
        if (splashScreenTimerTask != null && !splashScreenTimerTask.isCancelled()) {
            splashScreenTimerTask.cancel(false);
        }
    }

    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {
        // Request code 0 is the version lookup issued in onResume.
        if (requestCode == 0) {
            versionBean = ((Version) result.data).latestVersion;
            if (versionBean != null) {
                // Stamped with elapsed realtime, the same clock that isTimeOut compares against.
                versionBean.timestamp = SystemClock.elapsedRealtime();
            }
            checkVersion();
        }
    }

    /**
     * Any failed version lookup still lets the user into the app.
     */
    @Override
    public void onSuccessException(int requestCode, Throwable t) {
        gotoNextActivity();
    }

    @Override
    public void onFailureResponse(int requestCode, int statusCode, Throwable t) {
        gotoNextActivity();
    }

    @Override
    public void onErrorResponse(int requestCode, ResultBase result) {
        gotoNextActivity();
    }

    /**
     * True when there is no cached version, or when it was stamped more than 2 h ago: 2*60*60*1000
     * = 7,200,000 ms.
     */
    private boolean isTimeOut() {
        // 判断是否超时
        return (versionBean == null || (SystemClock.elapsedRealtime() - versionBean.timestamp) > 2 * 60 * 60 * 1000);
    }

    private boolean isMustUpdate() {
        // 判断是否强制更新
        return versionBean != null && versionBean.mustUpdate;
    }

    /**
     * Any exception from LibVersionUtils.isNewerVersion is printed and treated as "not newer", so
     * the app goes on without prompting.
     */
    private boolean isNewerVersion() {
        // 判断版本
        boolean newerVersion = false;
        try {
            newerVersion = LibVersionUtils.isNewerVersion(curVersion, versionBean.version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newerVersion;
    }

    private void checkVersion() {
        // The update dialog appears only when the server version differs from curVersion and
        // LibVersionUtils judges it newer.
        if (versionBean == null
                || curVersion.equals(versionBean.version)
                || !isNewerVersion()) {// 版本号一致，不用更新
            gotoNextActivity();
        } else {
            showUpdateDialog(versionBean, isMustUpdate());
        }
    }

    private void gotoNextActivity() {
        // A pending task is cancelled first, so repeated calls leave only one task that can launch
        // MainTabActivity.
        if (splashScreenTimerTask != null && !splashScreenTimerTask.isCancelled()) {
            splashScreenTimerTask.cancel(false);
        }
        // No new task is started once the activity is finishing.
        if (!isFinishing()) {
            LogUtil.d("splashScreenTimerTask execute");
            splashScreenTimerTask = new SplashScreenTimerTask();
            splashScreenTimerTask.execute();
        }
    }

    /**
     * Waits in the background until the splash has been up for at least one second, then on the
     * main thread opens MainTabActivity with this intent's data URI and finishes the splash.
     */
    private class SplashScreenTimerTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... v) {
            // 启动页至少显示1秒
            long waitTime = SystemClock.elapsedRealtime() - splashScreenStartTime;
            // Example: 300 ms after the start mark it sleeps 700 ms; after 1000 ms or more it
            // returns at once.
            if (waitTime < 1000) {
                try {
                    Thread.sleep(1000 - waitTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            if (!isCancelled() && !isFinishing()) {
                try {
                    // Clears any stored jump URI, so that MainTabActivity.onResume, which falls
                    // back to it when no URI is passed, finds nothing left over.
                    ClientStateManager.setJumpUri(null);
                    MainTabActivity.actStart(AppStartActivity.this, getIntent().getData());
                    if (!isFinishing()) {
                        finish();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    toast(getString(R.string.start_error));
                    finish();
                }
            }
        }
    }

    /**
     * 更新监听
     */
    private UpdateManager.UpdateListener listener = new UpdateManager.UpdateListener() {
        @Override
        public void onFailDown(String url) {
            // When a download fails, the URL is opened through PublicUtil.openUrl and the splash
            // closes.
            isPause = false;
            PublicUtil.openUrl(AppStartActivity.this, url);
            AppStartActivity.this.finish();
        }

        @Override
        public void onFinishDown(String url, String filePath) {
            // After a finished download only isPause is cleared; the splash doesn't move on by
            // itself.
            isPause = false;
        }

        @Override
        public void onCancel(String url) {
            isPause = false;
            // Cancelling a forced update closes the splash; cancelling an optional one continues
            // into the app.
            if (versionBean.mustUpdate) {
                AppStartActivity.this.finish();//退出应用
            }else{
                gotoNextActivity();
            }
        }
    };

    /**
     * Set to true when the update dialog is shown, and cleared by a listener callback or the
     * negative button; onResume reads it.
     */
    private boolean  isPause;
    private void showUpdateDialog(final Version.LatestVersionBean result, final boolean isMustUpdate) {
        isPause=true;
        DialogUtil.showUpdateDialog(this, result, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Positive button: a new UpdateManager downloads result.download and reports back
                // through listener.
                UpdateManager manager = new UpdateManager(AppStartActivity.this, result.version, listener);
                manager.start(result.download);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Negative button: the new-version flag is recorded, then a forced update exits
                // the whole process, while an optional one proceeds into the app.
                ClientStateManager.setNewVersion(true);
                isPause=false;
                if (isMustUpdate) {
                    AppStartActivity.this.finish();//退出应用
                    System.exit(0);
                } else {
                    gotoNextActivity();
                }
            }
        });
    }

    /**
     * Puts menuCode under the extra key "view" and url under "url".
     */
    public static Intent getStartIntent(Context context,String menuCode,String url){
        Intent intent=new Intent(context,AppStartActivity.class);
        intent.putExtra("view",menuCode);
        intent.putExtra("url",url);
        return intent;
    }
}
