/*
 * Resolves the app's working directories under one root: the external app files directory, or the
 * internal files directory when external storage is unavailable. The path getters only build
 * paths, so init, or mkdirs through createFile, must create a directory before files are written
 * into it. The class also hands an APK to the system installer, copies images into the public
 * Pictures directory and starts a background download that saves an image to the gallery.
 */
package cn.com.daltator.om.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.com.daltator.om.AppContext;
import cn.com.daltator.om.utils.download.DownLoadImageRunable;

/**
 * 应用文件目录（外部存储的应用目录，没有时用内部 files 目录）：
 * down 下载文件，temp 安装包和压缩图片，cache 可清除的缓存，photo 裁剪的头像；
 * 以及安装 APK 和保存图片到相册
 */
public class FileUtil {

    /** 与清单中 FileProvider 的 authorities 相同 */
    private static final String AUTHORITY = "cn.com.daltator.om.fileprovider";

    private static final String DIR_DOWN = "down";
    private static final String DIR_TEMP = "temp";
    private static final String DIR_CACHE = "cache";
    private static final String DIR_PHOTO = "photo";

    /**
     * 创建应用的各个目录
     */
    public static void init() {
        mkdirs(getPathDown());
        mkdirs(getPathTemp());
        mkdirs(getPathCache());
        mkdirs(getPathPhoto());
    }

    public static String getPathDown() {
        return getPath(DIR_DOWN);
    }

    public static String getPathTemp() {
        return getPath(DIR_TEMP);
    }

    public static String getPathCache() {
        return getPath(DIR_CACHE);
    }

    public static String getPathPhoto() {
        return getPath(DIR_PHOTO);
    }

    /**
     * Recomputes the root on every call, so the paths follow a change in external storage
     * availability.
     */
    private static String getPath(String name) {
        Context context = AppContext.getInstance();
        // Passing null asks for the root of the app's external files directory; the call returns
        // null when external storage is not mounted.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return new File(root, name).getAbsolutePath();
    }

    private static void mkdirs(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            // The result of mkdirs is ignored; a failure only shows later, when a file inside
            // cannot be created.
            dir.mkdirs();
        }
    }

    /**
     * 在 dirPath 下建文件 fileName（目录不存在时先建目录，已有同名文件时覆盖）
     */
    public static File createFile(String dirPath, String fileName) throws IOException {
        mkdirs(dirPath);
        File file = new File(dirPath, fileName);
        if (file.exists()) {
            // Deleting first makes createNewFile start from an empty file; an IOException from
            // createNewFile reaches the caller.
            file.delete();
        }
        file.createNewFile();
        return file;
    }

    /**
     * 打开系统安装界面，7.0 起通过 FileProvider 授权读取
     *
     * @return 安装界面已打开
     */
    public static boolean installApk(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, AUTHORITY, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Needed because the context may be an application context, which cannot start an activity
        // in an existing task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtil.e("installApk: " + e.getMessage());
            return false;
        }
    }

    /**
     * 把图片文件复制到系统相册目录并通知媒体库
     *
     * @return 相册中的文件，复制失败时该文件不存在
     */
    public static File saveImageToGallery(File file) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        mkdirs(dir.getAbsolutePath());
        // The name is the current time in milliseconds, so each save makes a new file instead of
        // overwriting an earlier one.
        File imgFile = new File(dir, System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(file);
            out = new FileOutputStream(imgFile);
            byte[] buf = new byte[8192];
            int len;
            // Copies 8 KB at a time until read returns -1 at end of file.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            LogUtil.e("saveImageToGallery: " + e.getMessage());
            // Removes a partly written copy; the returned file then does not exist, which is how
            // the caller detects failure, and the finally block still closes both streams.
            imgFile.delete();
            return imgFile;
        } finally {
            close(in);
            close(out);
        }
        // Tells the media scanner about the new JPEG so gallery apps list it without waiting for a
        // full rescan.
        MediaScannerConnection.scanFile(AppContext.getInstance(),
                new String[]{imgFile.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        return imgFile;
    }

    /**
     * 在后台线程下载图片并保存到相册，结果通过 callBack 返回（在后台线程）
     */
    public static void savePictureToGallery(String url, DownLoadImageRunable.ImageDownLoadCallBack callBack) {
        // Each call starts a new thread; the callback runs on that thread, not the main thread.
        new Thread(new DownLoadImageRunable(url, callBack)).start();
    }

    /**
     * Accepts null so callers can close streams that were never opened; close errors are only
     * logged.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                LogUtil.e(e.getMessage());
            }
        }
    }
}
