/*
 * Binds the six views of a comment row, including avatar, intro layout, nickname, time, praise
 * checkbox and comment text, to the holder's fields. Each view must exist in the layout, since
 * findRequiredView is used, and each is cast to its field type. Unbind sets every field back to
 * null.
 */
package cn.com.daltator.om.module.live.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.daltator.om.R;
import cn.com.daltator.om.widget.RoundedImageViewForClick;

public class CommentAdapter$CommentViewHolder$$ViewBinder<T extends CommentAdapter.CommentViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ri_comment_head_portrait, "field 'riCommentHeadPortrait'");
    target.riCommentHeadPortrait = finder.castView(view, R.id.ri_comment_head_portrait, "field 'riCommentHeadPortrait'");
    view = finder.findRequiredView(source, R.id.rlayout_intro, "field 'rlayoutIntro'");
    target.rlayoutIntro = finder.castView(view, R.id.rlayout_intro, "field 'rlayoutIntro'");
    view = finder.findRequiredView(source, R.id.txt_nickname, "field 'txtNickname'");
    target.txtNickname = finder.castView(view, R.id.txt_nickname, "field 'txtNickname'");
    view = finder.findRequiredView(source, R.id.txt_time, "field 'txtTime'");
    target.txtTime = finder.castView(view, R.id.txt_time, "field 'txtTime'");
    // The praise control is a CheckBox, so castView yields a widget that shows both the praise
    // count and the checked state.
    view = finder.findRequiredView(source, R.id.cb_comment_praise, "field 'cbCommentPraise'");
    target.cbCommentPraise = finder.castView(view, R.id.cb_comment_praise, "field 'cbCommentPraise'");
    view = finder.findRequiredView(source, R.id.txt_comment, "field 'txtComment'");
    target.txtComment = finder.castView(view, R.id.txt_comment, "field 'txtComment'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every field drops the holder's references to the row's views.
    target.riCommentHeadPortrait = null;
    target.rlayoutIntro = null;
    target.txtNickname = null;
    target.txtTime = null;
    target.cbCommentPraise = null;
    target.txtComment = null;
  }
}
