/*
 * Holds the combined search response: one total plus a separate list for each content kind, and
 * each inner bean is a bag of public fields. ResultAllFragment reads total to choose between the
 * empty view and the sections, then hands each list to its own section view. The paged Result list
 * classes reuse these inner beans as their item types. CourseInfosBean is the only bean with
 * logic: it derives avatar URLs from its lecturers.
 */
package cn.com.daltator.om.module.search.mode;

import cn.com.daltator.om.api.model.IconBean;
import cn.com.daltator.om.api.model.course.LecturerListBean;

import java.util.ArrayList;
import java.util.List;

public class SearchResultList {

    public int total;
    public List<InformationBean> information;
    public List<CourseInfosBean> courseInfos;
    public List<PlaybackInfosBean> playbackInfos;
    public List<LiveInfosBean> liveInfos;
    public List<CourseWaresBean> courseWares;

    public static class InformationBean {

        public String title;
        public String digest;
        public String informationCode;
        public String content;
        public int collectNum;
        public int readNum;
        public long createDate;
        public IconBean coverUrl;
        public int commentNum;
        public boolean isCollected;
    }

    public static class CourseInfosBean {

        public String courseCode;
        public String courseName;
        public String courseInfo;
        public int readNum;
        public long createDate;
        public IconBean coverUrl;

        public List<LecturerListBean> lecturers;

        /**
         * Cache for getAvatars; it stays null until the first call unless it is assigned directly.
         */
        public List<String> avatars;

        /**
         * 头像列表，首次调用时由讲师头像生成
         */
        public List<String> getAvatars() {
            // The list is built once and then reused, so later changes to lecturers are not
            // reflected in it.
            if (avatars == null) {
                avatars = new ArrayList<>();
                // With no lecturers the result is an empty list, never null; two lecturers give
                // two URLs in lecturer order.
                if (lecturers != null) {
                    for (LecturerListBean lecturer : lecturers) {
                        // Each lecturer needs a non-null icon for this lookup to succeed.
                        avatars.add(lecturer.icon.picUrl);
                    }
                }
            }
            return avatars;
        }
    }

    public static class PlaybackInfosBean {

        public String liveCode;
        public String liveInfo;
        public String liveNotice;
        public String liveSummary;
        public String playbackState;
        public int watchNum;
        public long startTime;
        public int actualDuration;
        public IconBean coverUrl;
        public String playbackCode;
        public List<LecturerListBean> lecturers;
    }

    public static class LiveInfosBean {

        public String liveCode;
        public String liveTitle;
        public String className;
        public String classCode;
        public String companyName;
        public String companyCode;
        public String liveInfo;
        public String liveNotice;
        public String liveSummary;
        public String liveState;
        public int orderNum;
        public int watchNum;
        public int praiseNum;
        public int appointmentNum;
        public long startTime;
        public long preEndTime;
        public int preDuration;
        public long actualEndTime;
        public int actualDuration;
        public IconBean coverUrl;
        public List<LecturerListBean> lecturers;
    }

    public static class CourseWaresBean {

        public String coursewareCode;
        public String coursewareName;
        public String coursewareInfo;
        public String coursewareOutline;
        public String coursewareGoal;
        public int readNum;
        public long createDate;
        public List<String> authorNames;
        public IconBean coverUrl;
    }
}
