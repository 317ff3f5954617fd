/*
 * Wraps the detail of one courseware item: its collection flag and count, code, info, outline,
 * name, icon, duration, goal, read count, read live time, classes, authors and open flag.
 */
package cn.com.daltator.om.api.model.course;

import cn.com.daltator.om.api.model.IconBean;

import java.util.List;

/**
 * GetCourseWareInfoBean
 *
 */
public class GetCourseWareInfoBean {

    public CourseWareInfoBean coursewareInfo;

    public static class CourseWareInfoBean {
        public boolean isCollected;
        public String coursewareCode;
        public String coursewareInfo;
        public String coursewareOutline;
        public String coursewareName;
        public IconBean icon;
        /**
         * duration is an int here, but a long in GetCourseDetailBean.CourseInfoBean.
         */
        public int duration;
        public int collectedNum;
        public String coursewareGoal;
        public int readNum;
        public int readLiveTime;

        /**
         * Reuses the class entries of the course detail model.
         */
        public List<GetCourseDetailBean.ClassListBean> classList;

        public List<String> authorNames;
        public boolean ifOpen;
    }
}
