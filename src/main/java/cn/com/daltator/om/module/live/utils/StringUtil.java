/*
 * Helpers for live-stream text: one shortens a count to units of ten thousand, and two regex
 * checks test for an all-digit string and an email address.
 */
package cn.com.daltator.om.module.live.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

/**
 * 直播相关字符串工具。
 */
public class StringUtil {

    /**
     * With matches() the whole string must be ASCII digits 0-9, so an empty string fails.
     */
    private static final Pattern NUMERIC = Pattern.compile("[0-9]+");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * 数量显示：一万及以上显示为 x.x万（舍去），如 12345 → 1.2万
     */
    public static String getNumToW(int num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        // Divides to one decimal and rounds toward zero: 12345 becomes 1.2345, cut to 1.2, shown
        // as 1.2万; 99999 becomes 9.9万, never 10.0万.
        return new BigDecimal(num).divide(new BigDecimal(10000), 1, RoundingMode.DOWN).toPlainString() + "万";
    }

    /**
     * 是否全为数字
     */
    public static boolean isNumeric(String str) {
        return str != null && NUMERIC.matcher(str).matches();
    }

    /**
     * 是否为邮箱地址
     */
    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }
}
