package bluemoon.com.lib_x5.utils.download;

/**
 * X5DownloadManager 的下载回调
 */
public interface X5DownLoadListener {

    /** 已交给系统下载，path 为保存的文件路径 */
    void onDownStart(long downloadId, String url, String path);

    /** 同一地址已经在下载中 */
    void onLoading(long downloadId, String url, String path);

    /** 下载结束，isSuccess 为是否成功；文件已存在时 downloadId 为 0 */
    void onDownFinish(long downloadId, String url, boolean isSuccess);
}
