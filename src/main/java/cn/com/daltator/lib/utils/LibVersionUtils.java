/*
 * Compares dotted numeric version strings segment by segment as longs.
 */
package cn.com.daltator.lib.utils;

/**
 * 版本号工具。
 */
public class LibVersionUtils {

    /**
     * 按点分的数字逐段比较，如 "1.0.3" 与 "1.0.10"；缺少的段按 0 计。
     *
     * @return newVersion 比 curVersion 新时返回 true
     * @throws NumberFormatException 某段不是数字时
     */
    public static boolean isNewerVersion(String curVersion, String newVersion) {
        String[] cur = curVersion.trim().split("\\.");
        String[] latest = newVersion.trim().split("\\.");
        int n = Math.max(cur.length, latest.length);
        for (int i = 0; i < n; i++) {
            long c = i < cur.length ? Long.parseLong(cur[i].trim()) : 0;
            long l = i < latest.length ? Long.parseLong(latest[i].trim()) : 0;
            // The first differing segment decides: "1.9.9" against "2.1" stops at segment 0 with 2
            // > 1, so it returns true. "1.2" against "1.2.0" never differs and returns false.
            if (l != c) {
                return l > c;
            }
        }
        return false;
    }
}
