/*
 * Describes one course: its summary, icon, name, duration, study count, level, outline, goal and a
 * studying flag, along with its classes and lecturers. The public ClassListBean is reused by the
 * advisory detail and courseware info models.
 */
package cn.com.daltator.om.api.model.course;

import cn.com.daltator.om.api.model.IconBean;

import java.util.List;

/**
 * GetCourseDetailBean.
 *
 */
public class GetCourseDetailBean {

    public CourseInfoBean courseInfo;

    public static class CourseInfoBean {
        public String courseInfo;
        public IconBean icon;
        public String courseName;
        public long duration;
        public int studyNum;
        /**
         * courseLevel is a float, so it can hold fractional levels such as 3.5.
         */
        public float courseLevel;
        public String courseOutline;
        public String courseGoal;
        public boolean isStudy;

        public List<ClassListBean> classList;
        public List<LecturerListBean> lecturerInfoList;
    }

    public static class ClassListBean {
        public String className;
        public int classLevel;
        public String classCode;
    }
}
