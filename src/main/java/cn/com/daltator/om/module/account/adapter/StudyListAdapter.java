/*
 * Binds study entries to the item_study layout with icon, title, a single lecturer name and the
 * avatar group, the same way CollectPlayBackListAdapter binds playback items.
 */
package cn.com.daltator.om.module.account.adapter;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.model.user.UserStudyList;
import cn.com.daltator.om.module.base.adapter.BaseOMViewHolder;
import cn.com.daltator.om.widget.MultipleAvatar;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class StudyListAdapter extends BaseQuickAdapter<UserStudyList.StudyListBean,BaseOMViewHolder>{

    public StudyListAdapter() {
        super(R.layout.item_study);
    }

    @Override
    protected void convert(BaseOMViewHolder helper, UserStudyList.StudyListBean item) {
        helper.setImageUrl(R.id.img_ad,item.icon).setText(R.id.txt_title,item.title);
        // The name appears only for exactly one lecturer; otherwise it is set to empty rather than
        // left alone, since a recycled row would still show the previous item's name.
        if(item.lecturerInfo!=null && item.lecturerInfo.size()==1){
            helper.setText(R.id.txt_name,item.lecturerInfo.get(0).userName);
        } else {
            helper.setText(R.id.txt_name,"");
        }
        MultipleAvatar multipleAvatar = helper.getView(R.id.layout_avatar);
        multipleAvatar.setAvatars(item.getAvatars());
        helper.setLineView(R.id.line_bottom,12,this);
    }
}
