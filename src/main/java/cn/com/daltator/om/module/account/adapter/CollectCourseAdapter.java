/*
 * Binds collected courseware to rows with a title, icon, first author name and a bottom line set
 * through setLineView.
 */
package cn.com.daltator.om.module.account.adapter;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.model.user.CollectCourseWareList;
import cn.com.daltator.om.module.base.adapter.BaseOMViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class CollectCourseAdapter extends BaseQuickAdapter<CollectCourseWareList.CourseWareListBean,BaseOMViewHolder> {

    public CollectCourseAdapter() {
        super(R.layout.item_collect_course_ware);
    }

    @Override
    protected void convert(BaseOMViewHolder helper, CollectCourseWareList.CourseWareListBean item) {
        helper.setText(R.id.txt_title, item.coursewareName);
        // A null or empty author list hides txt_num and clears the name, so a recycled row keeps
        // no earlier author.
        if (item.authorNames == null || item.authorNames.size() <= 0) {
            helper.setVisible(R.id.txt_num, false);
            helper.setText(R.id.txt_person, null);
        } else {
            // txt_num appears only for more than one author: with three authors the first name is
            // shown and txt_num is visible; with one author it is hidden.
            helper.setVisible(R.id.txt_num, item.authorNames.size() > 1);
            helper.setText(R.id.txt_person, item.authorNames.get(0));
        }
        helper.setImageUrl(R.id.img_ad, item.icon);
        helper.setLineView(R.id.line_bottom, 12, this);
    }
}
