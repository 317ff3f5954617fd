/*
 * Binds playback search results to item_search_result_play_back rows, setting the title from
 * liveInfo, the first lecturer's name, a watch-count line and the cover image. Unlike
 * PlayBackListAdapter it draws no bottom divider line.
 */
package cn.com.daltator.om.module.search.result.adapter;

import cn.com.daltator.om.R;
import cn.com.daltator.om.module.base.adapter.BaseOMViewHolder;
import cn.com.daltator.om.module.live.utils.StringUtil;
import cn.com.daltator.om.module.search.mode.SearchResultList;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class ALLPlayBackListAdapter extends BaseQuickAdapter<SearchResultList.PlaybackInfosBean, BaseOMViewHolder> {

    public ALLPlayBackListAdapter() {
        super(R.layout.item_search_result_play_back);
    }

    @Override
    protected void convert(BaseOMViewHolder helper, SearchResultList.PlaybackInfosBean item) {
        helper.setText(R.id.txt_title, item.liveInfo);
        String num = mContext.getString(R.string.live_state_end2, StringUtil.getNumToW(item.watchNum));

        // The count text is prefixed to follow the name: one lecturer gives "  |  " plus the
        // count, two or more put " 等" in front of that, and no lecturers clear the name and leave
        // the count alone.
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
    }
}
