/*
 * One page of live sessions for a column, with paging state. Each LiveListBean is Serializable and
 * adds two derived values: the time left before its start, and up to ten avatar URLs taken from
 * its icon list.
 */
package cn.com.daltator.om.api.model.live;

import cn.com.daltator.om.api.model.IconBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * LiveList
 *
 */
public class LiveList {

    public int pageCount;
    public String columnCode;
    public String columnName;
    public long pageFlag;

    public List<LiveListBean> liveList;

    public static class LiveListBean implements Serializable {

        public String liveCode;

        public String liveTitle;

        public String coverUrl;

        public long startTime;

        public String url;

        public int watchNum;

        public int appointmentNum;

        public String liveInfo;

        public String state;


        public String lecturerName;

        public List<IconBean> iconList;

        public boolean isStopRefresh;

        /**
         * Milliseconds left until the start time.
         */
        public long getDifTime(){
            // startTime must be in epoch milliseconds for this difference to hold. The result
            // turns negative once the start has passed; for example, a start 5000 ms from now
            // gives 5000, and one 2000 ms ago gives -2000.
            return startTime - System.currentTimeMillis();
        }

        /**
         * Picture URLs of the icon list, at most 10.
         */
        public List<String> getAvatars() {
            // Always returns a new list, which is empty when iconList is null or has no entries.
            List<String> avatars = new ArrayList<>();
            if (iconList != null) {
                for (IconBean bean : iconList) {
                    // The size is checked before each add, so a list of 12 icons stops after the
                    // tenth with a size of 10, and null picUrl values are added as they are.
                    if (avatars.size() >= 10) {
                        return avatars;
                    }
                    avatars.add(bean.picUrl);
                }
                return avatars;
            }
            return avatars;
        }
    }
}
