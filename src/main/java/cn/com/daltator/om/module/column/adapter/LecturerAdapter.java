/*
 * Binds one lecturer per row: a rounded avatar from the icon, the name, level and profile text,
 * and a bottom divider that the view holder sets up with this adapter.
 */
package cn.com.daltator.om.module.column.adapter;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.model.course.LecturerListBean;
import cn.com.daltator.om.module.base.adapter.BaseOMViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class LecturerAdapter extends BaseQuickAdapter<LecturerListBean, BaseOMViewHolder> {

    public LecturerAdapter() {
        super(R.layout.item_famous_teacher);
    }

    @Override
    protected void convert(BaseOMViewHolder helper, LecturerListBean item) {
        helper.setRoundedImageUrl(R.id.image_teacher,item.icon);
        helper.setText(R.id.txt_name,item.lecturerName);
        helper.setText(R.id.txt_level,item.levelName);
        helper.setText(R.id.txt_profile,item.personalProfile);
        helper.setLineView(R.id.line_bottom, 104, this);
    }
}
