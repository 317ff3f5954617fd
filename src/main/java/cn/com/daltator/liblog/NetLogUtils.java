/*
 * Writes each HTTP reply to logcat and pushes it to the front of one shared in-memory list. The
 * list is trimmed to the newest MAX_SIZE entries, and getCurrentLog reads it back newest first.
 * Writers and the reader all lock on LOGS, so the logging threads and the display can run at the
 * same time. add is package-visible so that LogUtils can put request lines into the same list.
 */
package cn.com.daltator.liblog;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

/**
 * 网络日志：输出每次 HTTP 应答（成功或失败），并在内存里保留最近的若干条（连同 LogUtils 记下的请求行），
 * 供 NetLogDialog 通过 getCurrentLog(n) 显示。
 */
public class NetLogUtils {

    /** 内存中最多保留的条数 */
    private static final int MAX_SIZE = 50;

    private static final LinkedList<String> LOGS = new LinkedList<>();

    /** 记录一次成功的应答 */
    public static void dNetResponse(String tag, String uuid, long timeMs, String content) {
        String line = format(tag, uuid, timeMs, content);
        Log.d(tag, line);
        add(line);
    }

    /** 记录一次失败或异常的应答，附带异常信息 */
    public static void eNetResponse(String tag, String uuid, long timeMs, String content, Throwable t) {
        String line = format(tag, uuid, timeMs, content);
        if (t != null) {
            line = line + "\n" + t.toString();
        }
        Log.e(tag, line, t);
        add(line);
    }

    /**
     * 最近 n 条日志，最新的在前，条目之间空一行
     */
    public static String getCurrentLog(int n) {
        StringBuilder sb = new StringBuilder();
        synchronized (LOGS) {
            int count = 0;
            for (String line : LOGS) {
                // An n of zero or less gives an empty string. With five entries and n = 3, only
                // the three newest are joined, each separated by a blank line. An entry can itself
                // span several lines.
                if (count++ >= n) {
                    break;
                }
                if (sb.length() > 0) {
                    sb.append("\n\n");
                }
                sb.append(line);
            }
        }
        return sb.toString();
    }

    private static String format(String tag, String uuid, long timeMs, String content) {
        // SimpleDateFormat is not thread-safe, so one is built on each call instead of being
        // shared. The time is shown in the default locale and time zone.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date(timeMs));
        return time + " " + tag + "\nUUID:" + uuid + "\n" + content;
    }

    static void add(String line) {
        synchronized (LOGS) {
            LOGS.addFirst(line);
            // After each insert this removes from the old end until at most 50 entries remain.
            while (LOGS.size() > MAX_SIZE) {
                LOGS.removeLast();
            }
        }
    }
}
