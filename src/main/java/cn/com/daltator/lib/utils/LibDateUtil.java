package cn.com.daltator.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具基类（om 的 DateUtil 继承它）。
 */
public class LibDateUtil {

    /**
     * 按 pattern 格式化毫秒时间戳，如 getTime(ts, "yyyy-MM-dd HH:mm")
     */
    public static String getTime(long timeStamp, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeStamp));
    }
}
