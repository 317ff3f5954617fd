/*
 * Binds each study entry to a row of the item_account_study layout, showing only its title and
 * icon image, with no lecturer name or avatars.
 */
package cn.com.daltator.om.module.account.adapter;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.model.user.UserStudyList;
import cn.com.daltator.om.module.base.adapter.BaseOMViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class AccountStudyListAdapter extends BaseQuickAdapter<UserStudyList.StudyListBean,BaseOMViewHolder>{

    public AccountStudyListAdapter() {
        super(R.layout.item_account_study);
    }

    @Override
    protected void convert(BaseOMViewHolder helper, UserStudyList.StudyListBean item) {
        helper.setText(R.id.txt_title,item.title);
        helper.setImageUrl(R.id.img_ad,item.icon);
    }
}
