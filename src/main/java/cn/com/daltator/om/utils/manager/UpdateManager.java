/*
 * Downloads an update package while showing a progress dialog, then hands the file to
 * FileUtil.installApk and reports the outcome to an UpdateListener. start builds the dialog and
 * launches a DownloadAsyncTask, which calls back into this object through onProgress, onFailDown,
 * onFinishDown and onCancel. The dialog, progress bar and percentage text are shared between start
 * and those callbacks, so start must run before any callback arrives.
 */
package cn.com.daltator.om.utils.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.daltator.om.R;
import cn.com.daltator.om.utils.FileUtil;
import cn.com.daltator.om.utils.ViewUtil;
import cn.com.daltator.om.utils.download.DownloadAsyncTask;

public class UpdateManager implements DownloadAsyncTask.DownLoadListener {

    private Context context;

    private AlertDialog dialog;

    private ProgressBar mProgress;
    private TextView txtTime;

    private UpdateListener listener;

    private String fileName;//apk文件名

    private DownloadAsyncTask downloadAsyncTask;

    /**
     * The listener may be null. Failure then falls back to a toast, and the other callbacks do
     * nothing. The file name is a fixed prefix, the version and ".apk", so a version of "2.1"
     * gives a name ending in "2.1.apk".
     */
    public UpdateManager(Context context, String version, UpdateListener listener) {
        this.context = context;
        this.listener = listener;
        this.fileName = "MoonOA" + version + ".apk";
    }

    public void start(String url) {
        View v = LayoutInflater.from(context).inflate(R.layout.update_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.progress_update);
        txtTime = (TextView) v.findViewById(R.id.txt_time);
        mProgress.setProgress(0);

        // The dialog is not cancelable, so a back press or an outside touch leaves it open. It
        // closes only through its cancel button or a download callback.
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.new_version_updating)// 设置对话框标题
                .setView(v)
                .setCancelable(false)
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Guards against a click that arrives before the task is assigned below.
                        if(downloadAsyncTask != null) {
                            downloadAsyncTask.cancel();
                        }
                    }
                })
                .create();

        dialog.show();

        // The file is saved into FileUtil.getPathTemp() under fileName. This object receives every
        // progress and result callback.
        downloadAsyncTask = new DownloadAsyncTask(url, FileUtil.getPathTemp(), fileName, this);
        downloadAsyncTask.execute();
    }

    @Override
    public void onProgress(int progress) {
        mProgress.setProgress(progress);
        // "%%" is a literal percent sign, so a progress of 42 shows "42%".
        txtTime.setText(String.format("%d%%", progress));
    }

    @Override
    public void onFailDown(String url) {
        // Dismissing only while the dialog is showing makes late or repeated calls harmless once
        // it is gone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (listener != null) {
            listener.onFailDown(url);
        } else {
            ViewUtil.toast(R.string.new_version_error);
        }
    }

    @Override
    public void onFinishDown(String url, String tempPath) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // A false result is reported to the listener as onFinishDown with the downloaded path. A
        // true result is reported through onCancel instead.
        boolean isInstalled = FileUtil.installApk(context, tempPath);
        if (!isInstalled) {
            if (listener != null) {
                listener.onFinishDown(url, tempPath);
            }
        } else {
            onCancel(url);
        }
    }

    @Override
    public void onCancel(String url) {
        if (listener != null) {
            listener.onCancel(url);
        }
    }

    public interface UpdateListener {
        /**
         * 下载失败
         *
         * @param url
         */
        void onFailDown(String url);

        /**
         * 下载成功
         *
         * @param url
         * @param tempPath
         */
        void onFinishDown(String url, String tempPath);

        /**
         * 取消下载
         *
         * @param url
         */
        void onCancel(String url);
    }
}
