package cn.com.daltator.om.api.model.user;

import cn.com.daltator.om.api.model.IconBean;

/**
 * FootPrint: one browsing-history row.
 */
public class FootPrint {

    public String footprintCode;
    /**
     * playback, live, course, courseware or information
     */
    public String footprintType;
    public String footprintTitle;
    public long createDate;
    public IconBean icon;
}
