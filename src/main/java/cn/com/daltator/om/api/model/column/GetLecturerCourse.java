/*
 * One page of course summaries, with paging state in pageCount and pageFlag. Each course nests its
 * own list of lecturer summaries, so one course can name several lecturers, each with a code,
 * level, level name, user name and icon.
 */
package cn.com.daltator.om.api.model.column;

import cn.com.daltator.om.api.model.IconBean;

import java.util.List;

/**
 * GetLecturerCourse.
 *
 */
public class GetLecturerCourse {

    public int pageCount;
    public long pageFlag;

    public List<CourseInfoListBean> courseInfoList;

    public static class CourseInfoListBean {
        public String courseCode;
        public String courseInfo;
        public IconBean icon;
        public int courseReadNum;
        public String courseName;

        /**
         * A display flag carried with each course; nothing in this class sets or reads it.
         */
        public boolean isShow;

        public List<LecturerInfoListBean> lecturerInfoList;

        public static class LecturerInfoListBean {
            public IconBean icon;
            public String lecturerCode;
            public String level;
            public String levelName;
            public String userName;
        }
    }
}
