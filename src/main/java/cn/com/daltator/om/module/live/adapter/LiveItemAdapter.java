/*
 * Fills a live-room row from one list item whose state string selects one of three looks. The
 * state sets the status label, a status light image, the time text, and a count line that uses
 * appointmentNum for upcoming rooms and watchNum otherwise. It also sets isStopRefresh on upcoming
 * items so that code outside the adapter can tell which rows need their countdown redrawn. Avatars
 * go to a MultipleAvatar view, and the single speaker name is shown only when there is at most one
 * avatar.
 */
package cn.com.daltator.om.module.live.adapter;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.model.live.LiveList;
import cn.com.daltator.om.module.base.adapter.BaseOMViewHolder;
import cn.com.daltator.om.module.live.utils.StringUtil;
import cn.com.daltator.om.utils.DateUtil;
import cn.com.daltator.om.widget.MultipleAvatar;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class LiveItemAdapter extends BaseQuickAdapter<LiveList.LiveListBean, BaseOMViewHolder> {

    public LiveItemAdapter() {
        super(R.layout.item_live_room);
    }

    @Override
    protected void convert(BaseOMViewHolder helper, LiveList.LiveListBean item) {
        int statusTvId;
        int imgRes;
        String time;
        String number;
        long difTime;
        if ("wait_live".equals(item.state)) {
            statusTvId = R.string.live_status_previous;
            difTime = item.getDifTime();
            // For example, a difTime of 600000 shows a countdown and keeps refreshing on, while
            // 1800000 or any value of 0 or less shows the formatted start time and turns
            // refreshing off.
            if (difTime > 0 && difTime < 900000) {
                //在直播前15分钟开启动态刷新
                item.isStopRefresh = false;
                time = mContext.getString(R.string.live_play_time, DateUtil.getTimeCountdown(difTime));
            } else {
                item.isStopRefresh = true;
                time = DateUtil.getTimeByLive(item.startTime);
            }
            imgRes = R.mipmap.live_yellowlight;
            number = mContext.getString(R.string.live_state_reserve2, StringUtil.getNumToW(item.appointmentNum));
        } else if ("on_living".equals(item.state)) {
            statusTvId = R.string.live_status_onlive;
            time = DateUtil.getTimeByLive(item.startTime);
            imgRes = R.mipmap.live_greenlight;
            number = mContext.getString(R.string.live_state_ing2, StringUtil.getNumToW(item.watchNum));
        } else {
            statusTvId = R.string.live_status_replay;
            time = DateUtil.getTimeByLive(item.startTime);
            imgRes = R.mipmap.live_bluelight;
            number = mContext.getString(R.string.live_state_end2, StringUtil.getNumToW(item.watchNum));
        }
        // The setters are chained on the same holder; the speaker name is blank when more than one
        // avatar is shown, since the avatar group then represents the speakers.
        helper.setImageUrl(R.id.thumb_iv, item.coverUrl)
                .setText(R.id.status_tv, statusTvId)
                .setText(R.id.time_tv, time)
                .setText(R.id.title_tv, item.liveTitle)
                .setText(R.id.speaker_name_tv, item.getAvatars().size() <= 1 ? item.lecturerName : "")
                .setImageResource(R.id.status_iv, imgRes)
                .setText(R.id.number_tv, number);

        MultipleAvatar multipleAvatar = helper.getView(R.id.mul_avatar_layout);
        multipleAvatar.setAvatars(item.getAvatars());
    }

}
