/*
 * Measures and clears the app cache in three places: the context cache directory, the private
 * "webview" directory, and the path from FileUtil.getPathCache(). Sizing, formatting and deletion
 * use helpers inherited from LibCacheUtil.
 */
package cn.com.daltator.om.utils;

import android.content.Context;

import cn.com.daltator.lib.utils.LibCacheUtil;

import java.io.File;

/**
 *
 * @描述 清除缓存涉及三个固定目录：
 * 	1 ：context.getCacheDir()
 *  2	: 提供给webview缓存使用的目录 :   context.getDir("webview",0)
 *  3	:	FileUtil.getPathCache()
 *
 */
public class CacheUtil extends LibCacheUtil {

    /**
     * 	功能描述:  计算当前缓存大小
     * @param context
     * @return
     * @throws Exception
     */
    public static String getBlueMoonCacheSize(Context context) throws Exception {
        File fileCache = context.getCacheDir();
        // Mode 0 is Context.MODE_PRIVATE.
        File fileWebView = context.getDir("webview", 0);
        File fileTemp = new File(FileUtil.getPathCache());
        long blueMoonSize = 0;
        // A folder is added only if it exists, so a missing folder counts as 0 bytes and is never
        // passed to getFolderSize.
        if (fileCache.exists()) {
            blueMoonSize += getFolderSize(fileCache);
        }
        if (fileWebView.exists()) {
            blueMoonSize += getFolderSize(fileWebView);
        }
        if (fileTemp.exists()){
            blueMoonSize += getFolderSize(fileTemp);
        }
        return getFormatSize(blueMoonSize);
    }

    /**
     * 清除缓存目录、webview缓存以及FileUtil.getPathCache()下的文件
     */
    public static void clearBlueMoonCacheSize(Context context) {
        deleteFolderFile(context.getCacheDir().getAbsolutePath(), false);
        // The webview directory is handled by the inherited cleanWebViewCache, not by
        // deleteFolderFile like the other two paths.
        cleanWebViewCache(context);
        deleteFolderFile(FileUtil.getPathCache(), false);
    }
}
