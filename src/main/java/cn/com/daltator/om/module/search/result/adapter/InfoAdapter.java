/*
 * Binds information search results to item_search_result_info rows, showing cover, title, a read
 * count formatted by StringUtil.getNumToW into result_course_read_num and a bottom divider.
 */
package cn.com.daltator.om.module.search.result.adapter;

import cn.com.daltator.om.R;
import cn.com.daltator.om.module.base.adapter.BaseOMViewHolder;
import cn.com.daltator.om.module.live.utils.StringUtil;
import cn.com.daltator.om.module.search.mode.SearchResultList;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class InfoAdapter extends BaseQuickAdapter<SearchResultList.InformationBean, BaseOMViewHolder> {
    public InfoAdapter() {
        super(R.layout.item_search_result_info);
    }

    @Override
    protected void convert(BaseOMViewHolder helper, SearchResultList.InformationBean item) {
        helper.setImageUrl(R.id.img_ad,item.coverUrl)
                .setText(R.id.txt_title, item.title);
        // This is the same read-count string the courseware rows use, here with no author prefix.
        helper.setText(R.id.txt_num, mContext.getString(R.string.result_course_read_num, StringUtil.getNumToW(item.readNum)));
        helper.setLineView(R.id.line_bottom,12, this);
    }
}
