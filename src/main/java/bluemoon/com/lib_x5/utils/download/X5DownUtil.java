/*
 * Derives download file names with URLUtil.guessFileName, so X5DownloadManager and getFilePath
 * agree on where a URL is saved. getFilePath passes no MIME type, so its name can differ from one
 * chosen with a type.
 */
package bluemoon.com.lib_x5.utils.download;

import android.webkit.URLUtil;

import java.io.File;

/**
 * 下载文件的命名：X5DownloadManager 保存和读取下载文件都按这里的规则
 */
public class X5DownUtil {

    /** 由下载地址得到的本地文件路径（按地址推断文件名） */
    public static String getFilePath(String dirPath, String fileUrl) {
        return new File(dirPath, getFileName(fileUrl, null)).getAbsolutePath();
    }

    /** 由下载地址和 mimetype（可为空）推断文件名 */
    static String getFileName(String url, String mimetype) {
        return URLUtil.guessFileName(url, null, mimetype);
    }
}
