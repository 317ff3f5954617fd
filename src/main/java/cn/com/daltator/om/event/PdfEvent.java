/*
 * Carries one int code, with seven constants from 0 to 6 naming previous and next, landscape and
 * portrait, and small, full and max screen actions. The constructor logs the code before storing
 * it and accepts any int, not just these.
 */
package cn.com.daltator.om.event;

import cn.com.daltator.om.utils.LogUtil;

public class PdfEvent {

    public static final int EVENT_PREVIOUS = 0;
    public static final int EVENT_NEXT = 1;

    public static final int EVENT_LANDSCAPE = 2;
    public static final int EVENT_PORTRAIT = 3;

    public static final int EVENT_SCREEN_SMALL = 4;
    public static final int EVENT_SCREEN_FULL = 5;
    public static final int EVENT_SCREEN_MAX = 6;


    public int code;

    public PdfEvent(int code){
        LogUtil.d("code======>"+code);
        this.code = code;
    }
}
