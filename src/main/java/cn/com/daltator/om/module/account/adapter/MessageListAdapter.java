/*
 * Binds messages to rows showing their content and push time formatted by DateUtil.getTimeToM.
 */
package cn.com.daltator.om.module.account.adapter;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.model.user.MessageList;
import cn.com.daltator.om.module.base.adapter.BaseOMViewHolder;
import cn.com.daltator.om.utils.DateUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class MessageListAdapter extends BaseQuickAdapter<MessageList.MsgListBean,BaseOMViewHolder>{

    public MessageListAdapter() {
        super(R.layout.item_message);
    }

    @Override
    protected void convert(BaseOMViewHolder helper, MessageList.MsgListBean item) {
        helper.setText(R.id.txt_title,item.msgContent)
                .setText(R.id.txt_time, DateUtil.getTimeToM(item.pushTime));
        // Rows alternate by adapter position: even positions get opaque white, odd ones opaque
        // light grey; setting it on every bind keeps recycled rows from keeping the wrong shade.
        helper.itemView.setBackgroundColor(helper.getAdapterPosition()%2==0?0xffffffff:0xfff9f9f9);
    }
}
