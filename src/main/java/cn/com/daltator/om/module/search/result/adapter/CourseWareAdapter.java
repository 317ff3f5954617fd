/*
 * Binds courseware search results to item_search_result_course_ware rows: cover, courseware name,
 * first author, a read-count line and a bottom divider. The read count goes through
 * StringUtil.getNumToW before it fills the result_course_read_num string.
 */
package cn.com.daltator.om.module.search.result.adapter;

import cn.com.daltator.om.R;
import cn.com.daltator.om.module.base.adapter.BaseOMViewHolder;
import cn.com.daltator.om.module.live.utils.StringUtil;
import cn.com.daltator.om.module.search.mode.SearchResultList;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class CourseWareAdapter extends BaseQuickAdapter<SearchResultList.CourseWaresBean, BaseOMViewHolder> {
    public CourseWareAdapter() {
        super(R.layout.item_search_result_course_ware);
    }

    @Override
    protected void convert(BaseOMViewHolder helper, SearchResultList.CourseWaresBean item) {
        helper.setImageUrl(R.id.img_ad, item.coverUrl)
                .setText(R.id.txt_title, item.coursewareName);

        String num = mContext.getString(R.string.result_course_read_num, StringUtil.getNumToW(item.readNum));
        // With one author the count line becomes "  |  " plus the count; with two or more " 等"
        // goes before that; with a null or empty list the author text is cleared and the count
        // stands alone.
        if (item.authorNames != null && item.authorNames.size() > 0) {
            num = "  |  " + num;
            if (item.authorNames.size() > 1) {
                num = " 等" + num;
            }

            helper.setText(R.id.txt_person, item.authorNames.get(0));
        } else {
            helper.setText(R.id.txt_person, null);
        }

        helper.setText(R.id.txt_num, num);
        helper.setLineView(R.id.line_bottom,12, this);
    }
}
