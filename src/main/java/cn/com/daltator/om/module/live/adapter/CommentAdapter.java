/*
 * Fills a comment row from one comment item: avatar, nickname, date, comment text, and a praise
 * checkbox with its count. Missing user data falls back to the visitor avatar and an empty
 * nickname, and large praise counts are shown in thousands. The praise checkbox is registered as a
 * child click target, so clicks are reported through the adapter's child-click listener.
 */
package cn.com.daltator.om.module.live.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.model.course.CommentInfoListBean;
import cn.com.daltator.om.utils.DateUtil;
import cn.com.daltator.om.utils.ImageGlideUtil;
import cn.com.daltator.om.widget.RoundedImageViewForClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class CommentAdapter extends BaseQuickAdapter<CommentInfoListBean, CommentAdapter.CommentViewHolder> {

    public CommentAdapter(int holderResId, Context context) {
        super(holderResId);
        this.mContext = context;
    }

    @Override
    protected void convert(CommentViewHolder helper, CommentInfoListBean item) {

        // The avatar is loaded when both userInfo and its icon are present; otherwise the visitor
        // avatar shows.
        if (null != item.userInfo && null != item.userInfo.icon) {
            ImageGlideUtil.displayHeadImage(item.userInfo.icon.picUrl, helper.riCommentHeadPortrait);
        } else {
            ImageGlideUtil.displayHeadImage(R.mipmap.avatar_visitor, helper.riCommentHeadPortrait);
        }
        // A comment with no userInfo gets an empty nickname, so no text from a recycled row
        // remains.
        helper.txtNickname.setText(null != item.userInfo ? item.userInfo.userName : "");
        helper.txtTime.setText(DateUtil.getTime(item.createDate, "yyyy-MM-dd"));
        // An empty comment clears the text view.
        if (!TextUtils.isEmpty(item.commentContent)) {
            helper.txtComment.setText(item.commentContent);
        } else {
            helper.txtComment.setText("");
        }
        // For counts above 10000, num is praiseNum / 1000 passed through Math.ceil, and the
        // thousand suffix is added. A dot is then inserted two characters before the end, so with
        // num 12 and a one-character suffix the text becomes "1.2" followed by the suffix.
        if (item.praiseNum > 10000) {
            int num = (int) Math.ceil(item.praiseNum / 1000);
            StringBuffer sbBuff = new StringBuffer(num + mContext.getString(R.string.txt_thousand));
            helper.cbCommentPraise.setText(sbBuff.insert(sbBuff.length() - 2, "."));
        } else {
            helper.cbCommentPraise.setText(String.valueOf(item.praiseNum));
        }

        // The checked state shows whether the current user has already praised this comment.
        helper.cbCommentPraise.setChecked(item.isPraise);
        helper.addOnClickListener(R.id.cb_comment_praise);
    }

    public static class CommentViewHolder extends BaseViewHolder {
        @Bind(R.id.ri_comment_head_portrait)
        RoundedImageViewForClick riCommentHeadPortrait;
        @Bind(R.id.rlayout_intro)
        RelativeLayout rlayoutIntro;
        @Bind(R.id.txt_nickname)
        TextView txtNickname;
        @Bind(R.id.txt_time)
        TextView txtTime;
        @Bind(R.id.cb_comment_praise)
        CheckBox cbCommentPraise;
        @Bind(R.id.txt_comment)
        TextView txtComment;

        public CommentViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
