package cn.com.daltator.om.module.account.adapter;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.model.user.FocusList;
import cn.com.daltator.om.module.base.adapter.BaseOMViewHolder;
import cn.com.daltator.om.widget.TextCheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Binds followed lecturers to rows with a rounded head image, name, level and a follow toggle.
 */
public class FocusListAdapter extends BaseQuickAdapter<FocusList.ConcernLecturerListBean,BaseOMViewHolder>{

    public FocusListAdapter() {
        super(R.layout.item_focus);
    }

    @Override
    protected void convert(BaseOMViewHolder helper, FocusList.ConcernLecturerListBean item) {
        helper.setRoundedImageUrl(R.id.img_head, item.icon)
                .setText(R.id.txt_name,item.lectureName)
                .setText(R.id.txt_type,item.levelName);
        TextCheckBox cb= helper.getView(R.id.cb_attention);
        // The toggle mirrors isConcern on every bind because holders are reused;
        // addOnClickListener routes its taps to the adapter's item-child click listener instead of
        // handling them here.
        cb.setChecked(item.isConcern);
        helper.addOnClickListener(R.id.cb_attention);
    }
}
