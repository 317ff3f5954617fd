/*
 * Holds one page of collected playbacks. Each row reuses the lecturer entry type from the
 * lecturer-course model and can turn its lecturers into a list of head image URLs.
 */
package cn.com.daltator.om.api.model.user;

import cn.com.daltator.om.api.model.IconBean;
import cn.com.daltator.om.api.model.column.GetLecturerCourse;

import java.util.ArrayList;
import java.util.List;

/**
 * CollectPlaybackList: one page of the live playbacks the user collected.
 */
public class CollectPlaybackList {

    public long pageFlag;

    public List<PlaybackListBean> playbackList;

    public static class PlaybackListBean {
        public String playbackCode;
        public String liveTitle;
        public IconBean icon;
        public List<GetLecturerCourse.CourseInfoListBean.LecturerInfoListBean> lecturerInfo;

        /**
         * Head image URLs of the lecturers.
         */
        public List<String> getAvatars() {
            List<String> avatars = new ArrayList<>();
            if (lecturerInfo != null) {
                for (GetLecturerCourse.CourseInfoListBean.LecturerInfoListBean bean : lecturerInfo) {
                    // This adds one entry per lecturer, with null for a lecturer who has no icon,
                    // so the list lines up with lecturerInfo. A null lecturerInfo gives an empty
                    // list.
                    avatars.add(bean.icon == null ? null : bean.icon.picUrl);
                }
            }
            return avatars;
        }
    }
}
