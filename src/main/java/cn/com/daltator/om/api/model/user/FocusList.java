package cn.com.daltator.om.api.model.user;

import cn.com.daltator.om.api.model.IconBean;

import java.util.List;

/**
 * FocusList: one page of the lecturers the user follows.
 */
public class FocusList {

    public long pageFlag;

    public List<ConcernLecturerListBean> concernLecturerList;

    public static class ConcernLecturerListBean {
        public String lecturerCode;
        /**
         * The lecturer's name (the server spells the key this way).
         */
        public String lectureName;
        public String levelName;
        public IconBean icon;
        public boolean isConcern;
    }
}
