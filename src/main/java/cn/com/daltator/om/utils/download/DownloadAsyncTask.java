/*
 * Downloads one URL into folderPath/fileName on the AsyncTask background thread, streaming 1 KB
 * chunks and publishing a percentage that Android delivers to onProgressUpdate on the main thread.
 * Progress is capped at 99 while bytes arrive, and a final 100 is published only after the streams
 * are closed; that 100 is what triggers onFinishDown. doInBackground returns false on empty
 * arguments, unmounted external storage, an HTTP status of 400 or more, or any exception, and
 * onPostExecute turns false into onFailDown.
 */
package cn.com.daltator.om.utils.download;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import cn.com.daltator.om.utils.FileUtil;
import cn.com.daltator.om.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 *  文件下载后台任务
 */
public class DownloadAsyncTask extends AsyncTask<Void, Integer, Boolean> {
    private String downUrl = null; //下载地址
    private String folderPath = null; //文件保存的目录
    private DownLoadListener listener = null; //下载回调
    private String fileName=null; //下载后的文件名称

    public DownloadAsyncTask(String downUrl, String folderPath , String fileName,
                             DownLoadListener listener) {
        this.downUrl = downUrl;
        this.folderPath = folderPath;
        this.fileName = fileName;
        this.listener = listener;
    }
    /**
     * AsyncTask.cancel(true) may interrupt the worker thread; the listener is notified at once on
     * the calling thread rather than after the task has stopped.
     */
    public void cancel() {
        this.cancel(true);
        if(listener != null)
            listener.onCancel(downUrl);
    }
    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // Any empty argument, or storage in a state other than MEDIA_MOUNTED, ends the task
            // with false before a connection is opened.
            if (TextUtils.isEmpty(downUrl)
                    || TextUtils.isEmpty(folderPath)
                    || TextUtils.isEmpty(fileName)
                    || !Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED)) {
                return false;
            }
            URL url = new URL(downUrl);
            HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();
            conn.connect();
            LogUtil.d("down file result =" + conn.getResponseCode());
            if (conn.getResponseCode() >= 400) {
                return false;
            } else {
                // getContentLength() is -1 when the server sends no length; then no percentage is
                // published until the final 100.
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();
                if (is == null){
                    return false;
                }
                File file = FileUtil.createFile(folderPath, fileName);
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    byte buf[] = new byte[1024];
                    int count = 0;
                    // The loop ends at end of stream or on cancellation; a cancelled task keeps
                    // its partial file, and because AsyncTask then calls onCancelled instead of
                    // onPostExecute, neither onFinishDown nor onFailDown follows.
                    do {
                        int numread = is.read(buf);
                        count += numread;
                        if (length > 0) {
                            // The float cast avoids integer division: 51200 of 102400 bytes gives
                            // 0.5 * 100 = 50, while int division would stay 0 until the end.
                            int progress = (int) (((float) count / length) * 100);
                            // 更新进度: below 100 until the file is complete
                            publishProgress(Math.min(progress, 99));
                        }
                        // read() returns -1 at end of stream.
                        if (numread <= 0) {
                            break;
                        }
                        fos.write(buf, 0, numread);
                    } while (!isCancelled());
                } finally {
                    // Nested finally closes the output file first, then disconnects and closes the
                    // input stream even if closing the file throws.
                    try {
                        fos.close();
                    } finally {
                        conn.disconnect();
                        is.close();
                    }
                }
                // Publishing 100 once the file is closed is what makes onProgressUpdate report
                // the finished download (a cancelled task publishes nothing).
                publishProgress(100);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (values == null || values.length <= 0) {
            return;
        }
        int progress = values[0];
        if (listener!=null){
            listener.onProgress(progress);
            // 完成下载结果回掉
            if (progress >= 100) {
                listener.onFinishDown(downUrl,folderPath+ File.separator+fileName);
            }
        }

    }

    @Override
    protected void onPostExecute(Boolean eBoolean) {
        super.onPostExecute(eBoolean);
        // onPostExecute runs only for tasks that were not cancelled, so onFailDown reports
        // downloads that ended on their own with false.
        if (listener!=null){
            // 下载失败
            if(!eBoolean)
                listener.onFailDown(downUrl);
        }
    }

    /**
     * Every listener method runs on the main thread except onCancel, which runs on whatever thread
     * calls cancel().
     */
    public interface DownLoadListener {
        void onProgress(int progress); //当前下载进度。

        void onFinishDown(String url,String path); //下载成功

        void onFailDown(String url); //下载失败

        void onCancel(String url); //用户取消下载
    }

}
