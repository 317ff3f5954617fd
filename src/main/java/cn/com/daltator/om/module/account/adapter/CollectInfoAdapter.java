/*
 * Binds collected information articles to rows showing icon, title, creation date, read count and
 * comment count through the holder's chained setters.
 */
package cn.com.daltator.om.module.account.adapter;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.model.user.CollectInformationList;
import cn.com.daltator.om.module.base.adapter.BaseOMViewHolder;
import cn.com.daltator.om.utils.DateUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class CollectInfoAdapter extends BaseQuickAdapter<CollectInformationList.InformationInfoListBean,BaseOMViewHolder>{
    public CollectInfoAdapter() {
        super(R.layout.item_collect_info);
    }

    @Override
    protected void convert(BaseOMViewHolder helper, CollectInformationList.InformationInfoListBean item) {

        // The counts go through String.valueOf because the library's setText overload taking an
        // int reads it as a string resource id, not as text to show.
        helper.setImageUrl(R.id.img_ad, item.icon)
                .setText(R.id.txt_title,item.title)
                .setText(R.id.txt_time,DateUtil.getTime(item.createDate))
                .setText(R.id.txt_read,String.valueOf(item.readNum))
                .setText(R.id.txt_comment,String.valueOf(item.commentNum));
        helper.setLineView(R.id.line_bottom, 12, this);

    }
}
