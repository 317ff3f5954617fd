/*
 * Formats millisecond timestamps into fixed date and time patterns through the inherited
 * getTime(long, String). It also compares timestamps with the current system clock in whole hours.
 */
package cn.com.daltator.om.utils;

import cn.com.daltator.lib.utils.LibDateUtil;

public class DateUtil extends LibDateUtil {
    /**
     * One hour in milliseconds: 3,600,000.
     */
    private static final long ONE_HOUR_TIME = 60 * 60 * 1000L;
    public static String getTime(long timeStamp) {
        return getTime(timeStamp, "yyyy-MM-dd");
    }

    public static String getTimeToM(long timeStamp) {
        return getTime(timeStamp, "yyyy-MM-dd HH:mm");
    }
    /**
     * Only minutes and seconds are formatted, so any hour part of the value is not shown.
     */
    public static String getPlayTime(long timeStamp) {
        return getTime(timeStamp, "mm:ss");
    }

    public static long getTimetoLong(long timeStamp) {
        long mlong = 0;
        // Gives the date as one number of the form yyyyMMdd; if formatting or parsing fails, the
        // result is 0.
        try {
            mlong = Long.parseLong(getTime(timeStamp,"yyyyMMdd"));
        } catch (Exception e) {
            mlong = 0;
        }
        return mlong;
    }
    public static String getOrderTime(long timeStamp) {
        // A zero or negative timestamp yields an empty string instead of a formatted epoch date.
        if(timeStamp > 0){
            return getTime(timeStamp,"yyyy-MM-dd HH:mm:ss");
        }
        return "";
    }

    public static boolean longerThan6Hours(long time) {
        long curTime = System.currentTimeMillis();
        // True once at least 21,600,000 ms (6 hours) have passed since time, and exactly 6 hours
        // counts as true. A time in the future always gives false.
        if (curTime >= time + 6 * ONE_HOUR_TIME) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取传入时间与当前系统时间的差值,单位为 "小时"
     * @param timeStamp
     * @return
     */
    public static long getDifferenceHours(long timeStamp) {
        long curTime = System.currentTimeMillis();
        // Integer division truncates toward zero: 5.9 hours gives 5. A timestamp 30 minutes in the
        // future gives -1,800,000 / 3,600,000 = 0.
        return (curTime - timeStamp) / ONE_HOUR_TIME; // 计算小时差
    }
    public static String getCurrentTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }
    public static String getHourTime(long timeStamp) {
        return getTime(timeStamp, "HH:mm:ss");
    }

    public static String getTimeByLive(long timeStamp) {
        return getTime(timeStamp, "yyyy年MM月dd日 HH:mm");
    }

    public static String getTimeCountdown(long timeStamp) {
        return getTime(timeStamp, "mm分ss秒");
    }
}
