/*
 * Binds live search results to item_search_result_play rows. Rows whose liveState is "wait_live"
 * show a start time and an appointment count; every other state hides the time and shows a watch
 * count instead. Either count line then gets the same lecturer prefix as the playback rows,
 * followed by the cover and a bottom divider.
 */
package cn.com.daltator.om.module.search.result.adapter;

import cn.com.daltator.om.R;
import cn.com.daltator.om.module.base.adapter.BaseOMViewHolder;
import cn.com.daltator.om.module.live.utils.StringUtil;
import cn.com.daltator.om.module.search.mode.SearchResultList;
import cn.com.daltator.om.utils.DateUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class PlayListAdapter extends BaseQuickAdapter<SearchResultList.LiveInfosBean, BaseOMViewHolder> {

    public PlayListAdapter() {
        super(R.layout.item_search_result_play);
    }

    @Override
    protected void convert(BaseOMViewHolder helper, SearchResultList.LiveInfosBean item) {
        helper.setText(R.id.txt_title, item.liveTitle);
        String num;
        // The constant comes first in equals, so a null liveState falls into the else branch
        // rather than throwing.
        if ("wait_live".equals(item.liveState)) {
            // Visibility is set in both branches because a recycled row may still carry the time
            // view from a different state.
            helper.setVisible(R.id.txt_time, true);
            helper.setText(R.id.txt_time, mContext.getString(R.string.search_live_start_time,
                    DateUtil.getTime(item.startTime, "MM月dd日 HH:mm")));
            num = mContext.getString(R.string.live_state_reserve2, StringUtil.getNumToW(item.appointmentNum));
        } else {
            helper.setVisible(R.id.txt_time, false);
            num = mContext.getString(R.string.live_state_ing2, StringUtil.getNumToW(item.watchNum));
        }

        // A row with two or more lecturers ends up with " 等  |  " before its count, one lecturer
        // gets only "  |  ", and none clears the name text.
        if (item.lecturers != null && item.lecturers.size() > 0) {
            num = "  |  " + num;
            if (item.lecturers.size() > 1) {
                num = " 等" + num;
            }
            helper.setText(R.id.txt_person, item.lecturers.get(0).userName);
        } else {
            helper.setText(R.id.txt_person, null);
        }
        helper.setText(R.id.txt_num, num);
        helper.setImageUrl(R.id.img_ad, item.coverUrl);
        helper.setLineView(R.id.line_bottom,12, this);
    }
}
