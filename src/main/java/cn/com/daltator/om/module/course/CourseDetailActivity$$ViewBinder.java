/*
 * ButterKnife binder for CourseDetailActivity. bind looks up the top image and the join-study
 * button, stores them in the activity's fields and routes button clicks to onClick; unbind nulls
 * both fields.
 */
package cn.com.daltator.om.module.course;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.daltator.lib_widget.module.form.BMAngleBtn3View;
import cn.com.daltator.om.R;
import cn.com.daltator.om.widget.ReplaceImageView;

public class CourseDetailActivity$$ViewBinder<T extends CourseDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field if the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.image_top, "field 'imageTop'");
    target.imageTop = finder.castView(view, R.id.image_top, "field 'imageTop'");
    view = finder.findRequiredView(source, R.id.btn_join_study, "field 'btnJoinStudy' and method 'onClick'");
    target.btnJoinStudy = finder.castView(view, R.id.btn_join_study, "field 'btnJoinStudy'");
    // The debouncing listener ignores rapid repeat taps before they reach the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.imageTop = null;
    target.btnJoinStudy = null;
  }
}
