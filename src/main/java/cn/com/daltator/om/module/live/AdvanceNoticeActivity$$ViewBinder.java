/*
 * Connects the seven view fields of an AdvanceNoticeActivity to the views with matching resource
 * ids and clears them again. bind looks up each id through the ButterKnife Finder, which fails if
 * the view is missing, and casts it to the field's type. For the back image and the reserve button
 * it also installs a click listener that forwards to the target's onClick. unbind nulls the same
 * fields so the activity no longer holds the views.
 */
package cn.com.daltator.om.module.live;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.daltator.lib.view.ImageViewForClick;
import cn.com.daltator.lib_widget.module.form.BMAngleBtn3View;
import cn.com.daltator.om.R;
import cn.com.daltator.om.widget.ReplaceImageView;

public class AdvanceNoticeActivity$$ViewBinder<T extends AdvanceNoticeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.thumb_iv, "field 'thumbIv'");
    target.thumbIv = finder.castView(view, R.id.thumb_iv, "field 'thumbIv'");
    view = finder.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = finder.castView(view, R.id.img_back, "field 'imgBack'");
    // DebouncingOnClickListener ignores further clicks until its re-enable runs on the main
    // thread, so a rapid double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn3_reserve, "field 'btn3Reserve' and method 'onClick'");
    target.btn3Reserve = finder.castView(view, R.id.btn3_reserve, "field 'btn3Reserve'");
    // The reserve button uses the same onClick as the back image; onClick tells them apart by view
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_root, "field 'layoutRoot'");
    target.layoutRoot = finder.castView(view, R.id.layout_root, "field 'layoutRoot'");
    view = finder.findRequiredView(source, R.id.layout_time, "field 'layoutTime'");
    target.layoutTime = finder.castView(view, R.id.layout_time, "field 'layoutTime'");
    view = finder.findRequiredView(source, R.id.txt_title, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.txt_title, "field 'txtTitle'");
    view = finder.findRequiredView(source, R.id.txt_time, "field 'txtTime'");
    target.txtTime = finder.castView(view, R.id.txt_time, "field 'txtTime'");
  }

  /**
   * Must clear every field that bind sets; a field bound above but left out here would keep its
   * view referenced after unbinding.
   */
  @Override public void unbind(T target) {
    target.thumbIv = null;
    target.imgBack = null;
    target.btn3Reserve = null;
    target.layoutRoot = null;
    target.layoutTime = null;
    target.txtTitle = null;
    target.txtTime = null;
  }
}
