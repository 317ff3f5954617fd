/*
 * Wraps one lecturer profile with an icon, follower count, names, level, profile text, title,
 * field, motto and an isConcern flag.
 */
package cn.com.daltator.om.api.model.column;

import cn.com.daltator.om.api.model.IconBean;

import java.io.Serializable;

/**
 * GetLectureDetails.
 *
 */
public class GetLectureDetails {

    public LecturerInfoBean lecturerInfo;

    /**
     * Unlike the outer class, this bean is Serializable, and so is its IconBean, so it can be
     * serialized on its own.
     */
    public static class LecturerInfoBean implements Serializable{

        public IconBean icon;
        public int concernNum;
        public String lecturerName;
        public String level;
        public String levelName;
        public String personalProfile;
        public String individualTitle;
        public String professionalField;
        public String motto;
        public boolean isConcern;
    }
}
