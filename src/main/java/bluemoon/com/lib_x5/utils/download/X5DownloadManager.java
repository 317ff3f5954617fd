/*
 * Wraps the system DownloadManager for one listener. downClick checks three cases in order: a
 * running task for the same URL, a file that already exists, and otherwise a new enqueue. Each
 * enqueued download is recorded in tasks, keyed by its download id. The completion receiver,
 * active only after registerReceiver, removes the task, checks the final status and the file,
 * reports to the listener and opens the file if asked. release clears tasks and the listener, so
 * later broadcasts are ignored while the downloads keep running.
 */
package bluemoon.com.lib_x5.utils.download;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import bluemoon.com.lib_x5.R;
import bluemoon.com.lib_x5.utils.ToastUtil;

/**
 * 文件下载：交给系统 DownloadManager 下载到指定目录，监听下载完成广播并回调 X5DownLoadListener，
 * 可在下载成功后打开文件
 */
public class X5DownloadManager {

    private Context context;
    private X5DownLoadListener listener;
    private DownloadManager downloadManager;
    /** 本对象发起且未结束的下载 */
    private final Map<Long, DownTask> tasks = new HashMap<>();
    /**
     * Stops a second registration, and stops unregistering a receiver that was never registered,
     * which would throw IllegalArgumentException.
     */
    private boolean isRegistered;

    /**
     * Broadcasts whose id is not in tasks, including downloads dropped by release, are ignored.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // -1 stands for a missing extra; it matches no task.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Removing the task before reporting means each download is reported at most once, and
            // its URL can be downloaded again afterwards.
            DownTask task = tasks.remove(id);
            if (task == null) {
                return;
            }
            // Success needs both the SUCCESSFUL status and a file at the saved path. A download
            // the query no longer finds yields status 0 and counts as a failure.
            boolean isSuccess = getBytesAndStatus(id)[2] == DownloadManager.STATUS_SUCCESSFUL
                    && new File(task.path).exists();
            if (listener != null) {
                listener.onDownFinish(id, task.url, isSuccess);
            }
            if (isSuccess && task.isOpen) {
                openFile(task.path, task.mimetype);
            }
        }
    };

    /**
     * The context is held for the object's whole life and is used for the receiver, for opening
     * files and for toasts.
     */
    public X5DownloadManager(Context context, X5DownLoadListener listener) {
        this.context = context;
        this.listener = listener;
        this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /** 注册下载完成广播 */
    public void registerReceiver() {
        if (!isRegistered) {
            context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            isRegistered = true;
        }
    }

    public void unregisterReceiver() {
        if (isRegistered) {
            context.unregisterReceiver(receiver);
            isRegistered = false;
        }
    }

    /** 不再回调；已交给系统的下载继续进行 */
    public void release() {
        // Only the bookkeeping is dropped; the receiver stays registered until unregisterReceiver
        // is called.
        tasks.clear();
        listener = null;
    }

    public long downClick(String url, String dirPath, boolean isOpen) {
        // With no MIME type, the file name is guessed from the URL alone.
        return downClick(url, null, dirPath, isOpen);
    }

    /**
     * 下载 url 到 dirPath。文件已存在时直接回调成功（需要时打开）并返回 0；同一地址正在下载时
     * 回调 onLoading 并返回其下载 id；否则交给系统下载，回调 onDownStart 并返回新的下载 id
     *
     * @param mimetype 可为空，用于推断文件名和打开方式
     * @param isOpen   下载成功后是否打开文件
     */
    public long downClick(String url, String mimetype, String dirPath, boolean isOpen) {
        // The same URL and MIME type always map to the same path, and the existence check below
        // relies on that.
        String fileName = X5DownUtil.getFileName(url, mimetype);
        File file = new File(dirPath, fileName);
        String path = file.getAbsolutePath();

        // Tasks are matched by URL only. A repeat call with a different dirPath or isOpen returns
        // the first task, and that task's settings stay in effect.
        for (Map.Entry<Long, DownTask> entry : tasks.entrySet()) {
            if (entry.getValue().url.equals(url)) {
                if (listener != null) {
                    listener.onLoading(entry.getKey(), url, path);
                }
                return entry.getKey();
            }
        }
        // Any file already at the path counts as downloaded, whatever its contents. Id 0 is passed
        // to the listener and returned to mark this case.
        if (file.exists()) {
            if (listener != null) {
                listener.onDownFinish(0, url, true);
            }
            if (isOpen) {
                openFile(path, mimetype);
            }
            return 0;
        }

        // The target directory is created first so the destination file can be written.
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationUri(Uri.fromFile(file));
        request.setTitle(fileName);
        if (!TextUtils.isEmpty(mimetype)) {
            request.setMimeType(mimetype);
        }
        // The system notification shows while the download runs and stays after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // enqueue returns at once; the outcome arrives later through receiver.
        long id = downloadManager.enqueue(request);
        tasks.put(id, new DownTask(url, path, mimetype, isOpen));
        if (listener != null) {
            listener.onDownStart(id, url, path);
        }
        return id;
    }

    /**
     * 下载进度：[0] 已下载字节数，[1] 总字节数，[2] 下载状态（DownloadManager.STATUS_*）；
     * 查不到时都为 0
     */
    public int[] getBytesAndStatus(long downloadId) {
        // The zeros double as "not found". Status 0 matches no STATUS_* constant, so it never
        // reads as successful.
        int[] bytesAndStatus = new int[]{0, 0, 0};
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            if (cursor != null && cursor.moveToFirst()) {
                // Byte counts are read as int. The total size is -1 while it is still unknown.
                bytesAndStatus[0] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            // The cursor is closed on every path, including when reading a column throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return bytesAndStatus;
    }

    /** 用能处理该类型的应用打开文件；7.0 起经 FileProvider（authority 为 包名.fileprovider） */
    private void openFile(String path, String mimetype) {
        File file = new File(path);
        if (TextUtils.isEmpty(mimetype)) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
            mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, TextUtils.isEmpty(mimetype) ? "*/*" : mimetype);
        // NEW_TASK is added because context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.toast(context, R.string.not_found_activity);
        }
    }

    /**
     * What downClick remembers about an enqueued download until its completion broadcast: the URL,
     * the save path, the MIME type and whether to open the file.
     */
    private static class DownTask {
        final String url;
        final String path;
        final String mimetype;
        final boolean isOpen;

        DownTask(String url, String path, String mimetype, boolean isOpen) {
            this.url = url;
            this.path = path;
            this.mimetype = mimetype;
            this.isOpen = isOpen;
        }
    }
}
