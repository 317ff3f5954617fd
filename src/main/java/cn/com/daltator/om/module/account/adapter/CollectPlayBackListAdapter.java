/*
 * Binds collected playback lectures to the item_study layout, which StudyListAdapter also uses,
 * with icon, title, lecturer name and avatar group.
 */
package cn.com.daltator.om.module.account.adapter;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.model.user.CollectPlaybackList;
import cn.com.daltator.om.module.base.adapter.BaseOMViewHolder;
import cn.com.daltator.om.widget.MultipleAvatar;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class CollectPlayBackListAdapter extends BaseQuickAdapter<CollectPlaybackList.PlaybackListBean,BaseOMViewHolder>{

    public CollectPlayBackListAdapter() {
        super(R.layout.item_study);
    }

    @Override
    protected void convert(BaseOMViewHolder helper, CollectPlaybackList.PlaybackListBean item) {
        helper.setImageUrl(R.id.img_ad,item.icon).setText(R.id.txt_title,item.liveTitle);
        // A name is shown only when there is exactly one lecturer; a null, empty or longer list
        // leaves the name blank, and the avatar group below is filled in every case.
        if(item.lecturerInfo!=null && item.lecturerInfo.size()==1){
            helper.setText(R.id.txt_name,item.lecturerInfo.get(0).userName);
        }else{
            helper.setText(R.id.txt_name,"");
        }
        MultipleAvatar multipleAvatar = helper.getView(R.id.layout_avatar);
        multipleAvatar.setAvatars(item.getAvatars());
        helper.setLineView(R.id.line_bottom,12,this);
    }
}
