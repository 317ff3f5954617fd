/*
 * Full detail of one live session: title, notice, cover, start and end times, watch and
 * appointment counts, info, state, collection count and flag, actual duration, lecturers, URLs,
 * playback code, room id and file URL.
 */
package cn.com.daltator.om.api.model.live;

import cn.com.daltator.om.api.model.course.LecturerListBean;

import java.util.List;

public class GetLiveDetails {

    public boolean isRemind;

    public String liveTitle;
    public String liveNotice;
    public String coverUrl;
    public long startTime;
    public long endTime;
    public int watchNum;
    public int appointmentNum;
    public String liveInfo;
    /**
     * state is a free string, as it is in StateItem and LiveList.
     */
    public String state;
    public int collectedNum;
    public boolean isCollect;
    public long actualDuration;

    public List<LecturerListBean> lecturerList;

    public String url;
    public String playbackCode;

    public String roomId;
    public String fileUrl;

}
