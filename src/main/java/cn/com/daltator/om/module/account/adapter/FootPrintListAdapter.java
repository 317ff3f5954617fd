/*
 * Shows footprint history as a sectioned list of day headers, each followed by that day's
 * footprints. getEntityData builds the header and content entities, and the library calls
 * convertHead for headers and convert for the rest. Both header grouping and today detection use
 * the single-argument DateUtil.getTime, so their formats match.
 */
package cn.com.daltator.om.module.account.adapter;

import android.view.View;
import android.widget.TextView;

import cn.com.daltator.lib_widget.utils.WidgeUtil;
import cn.com.daltator.om.R;
import cn.com.daltator.om.api.model.user.FootPrint;
import cn.com.daltator.om.module.account.bean.FootPrintEntity;
import cn.com.daltator.om.module.base.adapter.BaseOMViewHolder;
import cn.com.daltator.om.utils.DateUtil;
import cn.com.daltator.om.widget.ReplaceImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class FootPrintListAdapter extends BaseSectionQuickAdapter<FootPrintEntity,BaseOMViewHolder> {


    public FootPrintListAdapter(List<FootPrintEntity> data) {
        super(R.layout.item_foot_print, R.layout.item_foot_print_head,data);

    }

    @Override
    protected void convertHead(BaseOMViewHolder helper, FootPrintEntity item) {
        // A header equal to the current day's formatted date shows the localized today string; any
        // other day shows its date text unchanged.
        helper.setText(R.id.txt_head_title,item.header.equals(DateUtil.getTime(System.currentTimeMillis()))
                ?mContext.getString(R.string.txt_today):item.header);
    }

    @Override
    protected void convert(BaseOMViewHolder helper, FootPrintEntity item) {
        TextView txtTitle=helper.getView(R.id.txt_title);
        ReplaceImageView imgAd=helper.getView(R.id.img_ad);
        ReplaceImageView imgAdInfo=helper.getView(R.id.img_ad_info);
        // Both image views get their visibility in each branch because rows are recycled;
        // information footprints use img_ad_info with title padding 76, others img_ad with 120,
        // both through dip2px.
        if ("information".equals(item.t.footprintType)){
            imgAd.setVisibility(View.GONE);
            imgAdInfo.setVisibility(View.VISIBLE);
            txtTitle.setPadding(WidgeUtil.dip2px(mContext,76),0,0,0);
            imgAdInfo.setImageUrl(item.t.icon.picUrl);
        } else {
            imgAd.setVisibility(View.VISIBLE);
            imgAdInfo.setVisibility(View.GONE);
            imgAd.setImageUrl(item.t.icon.picUrl);
            txtTitle.setPadding(WidgeUtil.dip2px(mContext,120),0,0,0);
        }

        txtTitle.setText(item.t.footprintTitle);

    }

    public List<FootPrintEntity> getEntityData(List<FootPrint> info) {
        List<FootPrintEntity> entities = new ArrayList<>();
        String group = "";
        // Only adjacent items with the same formatted date share a header, so input should be
        // ordered by date: dates A, A, B give header A, item, item, header B, item, while A, B, A
        // gives a second header A.
        for (FootPrint item : info) {
            String groupItem = DateUtil.getTime(item.createDate);
            if (!groupItem.equals(group)) {
                group = groupItem;
                entities.add(new FootPrintEntity(true,group));
            }

            entities.add(new FootPrintEntity(item));
        }
        return entities;
    }
}
