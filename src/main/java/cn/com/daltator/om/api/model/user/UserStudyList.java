/*
 * Holds one page of the user's study list as parsed data: a page count, a page flag and the
 * entries of the page, where each entry has a course code, a title, an icon and lecturer records.
 */
package cn.com.daltator.om.api.model.user;

import cn.com.daltator.om.api.model.IconBean;
import cn.com.daltator.om.api.model.column.GetLecturerCourse;

import java.util.ArrayList;
import java.util.List;

/**
 * UserStudyList: one page of the courses the user joined.
 */
public class UserStudyList {

    /**
     * Total number of courses.
     */
    public int pageCount;
    public long pageFlag;

    public List<StudyListBean> studyList;

    public static class StudyListBean {
        public String courseCode;
        public String title;
        public IconBean icon;
        public List<GetLecturerCourse.CourseInfoListBean.LecturerInfoListBean> lecturerInfo;

        /**
         * Head image URLs of the lecturers.
         */
        public List<String> getAvatars() {
            // Builds a new list on each call, with one slot per lecturer in the same order, so
            // index i always matches lecturer i.
            List<String> avatars = new ArrayList<>();
            // A null lecturerInfo gives an empty list, never null.
            if (lecturerInfo != null) {
                for (GetLecturerCourse.CourseInfoListBean.LecturerInfoListBean bean : lecturerInfo) {
                    // A lecturer without an icon adds a null entry instead of being skipped, which
                    // keeps the positions aligned.
                    avatars.add(bean.icon == null ? null : bean.icon.picUrl);
                }
            }
            return avatars;
        }
    }
}
