/*
 * Fills each teacher row with the name, level, profile, a rounded avatar and a follow checkbox
 * whose clicks are passed to the adapter's child-click listener.
 */
package cn.com.daltator.om.module.live.adapter;

import android.text.TextUtils;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.model.course.LecturerListBean;
import cn.com.daltator.om.module.base.adapter.BaseOMViewHolder;
import cn.com.daltator.om.widget.TextCheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class LecturerAdapter extends BaseQuickAdapter<LecturerListBean, BaseOMViewHolder> {

    public LecturerAdapter() {
        super(R.layout.item_teacher);
    }

    @Override
    protected void convert(BaseOMViewHolder helper, LecturerListBean item) {
        helper.setText(R.id.txt_name, item.lecturerName);
        // The level text is only written when levelName is non-empty; otherwise the type view is
        // left untouched.
        if (!TextUtils.isEmpty(item.levelName)) {
            helper.setText(R.id.txt_type, item.levelName);
        }
        helper.setText(R.id.txt_profile, item.personalProfile);
        helper.setRoundedImageUrl(R.id.image_teacher, item.icon);

        TextCheckBox cbAttention = helper.getView(R.id.cb_attention);
        // The follow checkbox shows item.isConcern, and it is registered as a click target.
        cbAttention.setChecked(item.isConcern);
        helper.addOnClickListener(R.id.cb_attention);
    }

}
