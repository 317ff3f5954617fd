/*
 * Static helpers that measure a directory tree in bytes, format a byte count with a binary unit,
 * and recursively empty a directory; cleanWebViewCache reuses the last of these for the WebView
 * directory and also drops two databases.
 */
package cn.com.daltator.lib.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存工具基类（om 的 CacheUtil 继承它）：计算目录大小、格式化大小、清空目录与 WebView 缓存。
 */
public class LibCacheUtil {

    /**
     * 目录（含子目录）里所有文件的字节数；传入文件时即其大小
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        File[] files = file.listFiles();
        // listFiles() gives null for a plain file or an unreadable path; a file then counts its
        // length and anything else counts 0.
        if (files == null) {
            return file.isFile() ? file.length() : 0;
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /**
     * 字节数格式化为 B / KB / MB / GB / TB，保留两位小数，如 "1.50MB"
     */
    public static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int i = 0;
        // Each step divides by 1024, and the i bound keeps sizes past 1024 TB in TB. Below 1024
        // the raw double is printed, e.g. 500 gives "500.0B".
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        if (i == 0) {
            return size + units[0];
        }
        return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
    }

    /**
     * 删除 filePath 下的所有文件与子目录；deleteThisPath 为 true 时连同该目录本身
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (filePath == null || filePath.length() == 0) {
            return;
        }
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    // Children are deleted with deleteThisPath true, so each subdirectory is
                    // emptied before its own delete is attempted.
                    deleteFolderFile(f.getAbsolutePath(), true);
                }
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }

    /**
     * 清除 WebView 缓存：应用的 webview 目录及 WebView 的缓存数据库
     */
    public static void cleanWebViewCache(Context context) {
        // getDir creates the directory if it is missing; false keeps the directory and removes
        // only its contents.
        deleteFolderFile(context.getDir("webview", 0).getAbsolutePath(), false);
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
    }
}
