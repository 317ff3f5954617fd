/*
 * Butter Knife binder for CourseWareAttachmentFragment: bind looks up the required rv_courseware
 * view in source and assigns it to rvCourseWare, and unbind sets that field back to null.
 */
package cn.com.daltator.om.module.course.courseware;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import cn.com.daltator.om.R;

public class CourseWareAttachmentFragment$$ViewBinder<T extends CourseWareAttachmentFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Being a required view, the lookup fails if the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.rv_courseware, "field 'rvCourseWare'");
    target.rvCourseWare = (RecyclerView) finder.castView(view, R.id.rv_courseware, "field 'rvCourseWare'");
  }

  @Override
  public void unbind(T target) {
    target.rvCourseWare = null;
  }
}
