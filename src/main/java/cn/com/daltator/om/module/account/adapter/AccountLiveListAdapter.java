/*
 * Binds each appointment's live entry to a timeline row, showing its start time as month-day
 * hour:minute and its title.
 */
package cn.com.daltator.om.module.account.adapter;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.model.user.UserAppointmentList;
import cn.com.daltator.om.module.account.view.TimeLineView;
import cn.com.daltator.om.module.base.adapter.BaseOMViewHolder;
import cn.com.daltator.om.utils.DateUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class AccountLiveListAdapter extends BaseQuickAdapter<UserAppointmentList.LiveListBean,BaseOMViewHolder>{

    public AccountLiveListAdapter() {
        super(R.layout.item_account_live);
    }

    @Override
    protected void convert(BaseOMViewHolder helper, UserAppointmentList.LiveListBean item) {
        helper.setText(R.id.txt_time, DateUtil.getTime(item.startTime,"MM-dd HH:mm"))
                .setText(R.id.txt_title,item.liveTitle);

        TimeLineView timeLineView= helper.getView(R.id.view_time_line);
        // The first-row flag is set on every bind, true or false, because holders are recycled and
        // a reused first-row holder must be cleared again.
        timeLineView.setFirst(helper.getAdapterPosition()==0);
    }
}
