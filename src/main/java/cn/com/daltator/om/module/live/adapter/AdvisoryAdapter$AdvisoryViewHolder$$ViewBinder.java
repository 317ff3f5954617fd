/*
 * Binds the six views of an advisory list row to their holder fields and nulls them again on
 * unbind. Each lookup uses findRequiredView, so a layout that lacks any of these ids fails at bind
 * time. Each typed field is filled through castView.
 */
package cn.com.daltator.om.module.live.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.daltator.om.R;
import cn.com.daltator.om.widget.ReplaceImageView;

public class AdvisoryAdapter$AdvisoryViewHolder$$ViewBinder<T extends AdvisoryAdapter.AdvisoryViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_advisory, "field 'imageAdvisory'");
    target.imageAdvisory = finder.castView(view, R.id.image_advisory, "field 'imageAdvisory'");
    view = finder.findRequiredView(source, R.id.txt_advisory_title, "field 'txtAdvisoryTitle'");
    target.txtAdvisoryTitle = finder.castView(view, R.id.txt_advisory_title, "field 'txtAdvisoryTitle'");
    view = finder.findRequiredView(source, R.id.txt_advisory_date, "field 'txtAdvisoryDate'");
    target.txtAdvisoryDate = finder.castView(view, R.id.txt_advisory_date, "field 'txtAdvisoryDate'");
    view = finder.findRequiredView(source, R.id.txt_read_num, "field 'txtReadNum'");
    target.txtReadNum = finder.castView(view, R.id.txt_read_num, "field 'txtReadNum'");
    view = finder.findRequiredView(source, R.id.txt_comment_num, "field 'txtCommentNum'");
    target.txtCommentNum = finder.castView(view, R.id.txt_comment_num, "field 'txtCommentNum'");
    // The divider field is a plain View, so the found view is assigned without a cast.
    view = finder.findRequiredView(source, R.id.line_bottom, "field 'lineBottom'");
    target.lineBottom = view;
  }

  @Override
  public void unbind(T target) {
    // Clearing every field lets the row's views be released once the holder is unbound.
    target.imageAdvisory = null;
    target.txtAdvisoryTitle = null;
    target.txtAdvisoryDate = null;
    target.txtReadNum = null;
    target.txtCommentNum = null;
    target.lineBottom = null;
  }
}
