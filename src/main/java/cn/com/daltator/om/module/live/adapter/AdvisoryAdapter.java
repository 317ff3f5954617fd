/*
 * Fills an advisory list row from one advisory item, with a cover image, title, date, read and
 * comment counts, and a bottom divider. BaseQuickAdapter calls convert for each visible row with a
 * holder whose views ButterKnife has bound in its constructor. Cover images load through Glide
 * using the context passed to the constructor.
 */
package cn.com.daltator.om.module.live.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.model.column.GetAdvisoryList;
import cn.com.daltator.om.module.base.adapter.BaseOMViewHolder;
import cn.com.daltator.om.utils.DateUtil;
import cn.com.daltator.om.widget.ReplaceImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class AdvisoryAdapter extends BaseQuickAdapter<GetAdvisoryList.InformationInfoListBean, AdvisoryAdapter.AdvisoryViewHolder> {
    public AdvisoryAdapter(int holderResId, Context context) {
        super(holderResId);
        // The context is stored in the base class field so that convert can hand it to Glide.
        mContext = context;
    }

    @Override
    protected void convert(AdvisoryViewHolder helper, GetAdvisoryList.InformationInfoListBean item) {
        // The cover loads only when item.icon is present; if it fails, the loading drawable is
        // shown instead.
        if (null != item.icon) {
            Glide.with(mContext)
                    .load(item.icon.picUrl)
                    .error(R.drawable.ic_image_loading_s)
                    .centerCrop()
                    .into(helper.imageAdvisory);
        } else {
            // Cancels any load still running for this recycled view and clears its image, so a row
            // with no icon does not show an earlier item's cover.
            Glide.clear(helper.imageAdvisory);
            helper.imageAdvisory.setImageDrawable(null);
        }
        helper.txtAdvisoryTitle.setText(item.title);
        // createDate is formatted as a year-month-day string.
        helper.txtAdvisoryDate.setText(DateUtil.getTime(item.createDate, "yyyy-MM-dd"));
        helper.txtReadNum.setText(String.valueOf(item.readNum));
        helper.txtCommentNum.setText(String.valueOf(item.commentNum));

        helper.setLineView(R.id.line_bottom, 12, this);
    }


    public static class AdvisoryViewHolder extends BaseOMViewHolder {
        @Bind(R.id.image_advisory)
        ReplaceImageView imageAdvisory;
        @Bind(R.id.txt_advisory_title)
        TextView txtAdvisoryTitle;
        @Bind(R.id.txt_advisory_date)
        TextView txtAdvisoryDate;
        @Bind(R.id.txt_read_num)
        TextView txtReadNum;
        @Bind(R.id.txt_comment_num)
        TextView txtCommentNum;
        @Bind(R.id.line_bottom)
        View lineBottom;

        public AdvisoryViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
