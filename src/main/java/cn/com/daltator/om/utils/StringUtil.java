/*
 * Text helpers: join names with a separator, turn a duration in seconds into localized hour and
 * minute text, and round a rating to a star count from 0 to 5.
 */
package cn.com.daltator.om.utils;

import cn.com.daltator.om.AppContext;
import cn.com.daltator.om.R;

import java.util.List;

public class StringUtil {

    public static String getAppendString(List<String> storeNames, String split) {
        StringBuffer sBuffer = new StringBuffer("");
        String append = "";
        // Each name is followed by the separator, then the last separator is cut off. For example,
        // [a, b] with "," builds "a,b," and returns "a,b". A null or empty list returns "".
        if (storeNames != null && storeNames.size() > 0) {
            for (String name :
                    storeNames) {
                sBuffer.append(name);
                sBuffer.append(split);
            }
            String str = sBuffer.toString();
            append = str.substring(0, str.length() - split.length());
        } else {
            append = sBuffer.toString();
        }
        return append;
    }

    public static String getDurationString(long duration) {
        StringBuffer sBuffer = new StringBuffer();
        boolean haveMin = true;
        // Duration is in seconds. For 3600 exactly, the remainder is 0, so only the hour text is
        // added.
        if (duration >= 3600) {
            long hour = duration / 3600;
            duration = duration % 3600;
            if (duration > 0) {
                haveMin = true;
            } else {
                haveMin = false;
            }
            sBuffer.append(AppContext.getInstance().getString(R.string.hour_txt, hour));
        }
        if (haveMin) {
            // Minutes round up: 3661 gives 1 hour, a remainder of 61 and 2 minutes. 59 gives 1
            // minute, and 0 gives a 0-minute text.
            long min = (duration / 60 + (duration % 60 == 0 ? 0 : 1));
            sBuffer.append(AppContext.getInstance().getString(R.string.min_txt, min));
        }
        return sBuffer.toString();
    }

    public static int getStar(float level) {
        int star = 0;
        // Rounds half up to the nearest whole star: 2.49 gives 2, 2.5 gives 3. Negatives give 0,
        // and anything from 4.5 up gives 5.
        if (level < 0.5) {
            star = 0;
        } else if (level < 1.5) {
            star = 1;
        } else if (level < 2.5) {
            star = 2;
        } else if (level < 3.5) {
            star = 3;
        } else if (level < 4.5) {
            star = 4;
        } else {
            star = 5;
        }
        return star;
    }

}
