/*
 * One lecturer's code, level and level name, user and lecturer names, motto, field, icon, profile
 * and isConcern flag; GetLecturerList, GetLiveDetails and GetCourseDetailBean all reuse it.
 */
package cn.com.daltator.om.api.model.course;

import cn.com.daltator.om.api.model.IconBean;

/**
 * LecturerListBean.
 *
 */
public class LecturerListBean {

    public String lecturerCode;
    public String level;
    public String userName;
    public String lecturerName;
    public String levelName;
    public String motto;
    public String professionalField;
    public IconBean icon;
    public String personalProfile;
    public boolean isConcern;
}
