/*
 * Connects CourseWareListFragment to its layout through ButterKnife: bind finds the required
 * rv_courseware view in source, casts it and stores it in rvCourseWare, and unbind sets that field
 * back to null.
 */
package cn.com.daltator.om.module.course;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import cn.com.daltator.om.R;

public class CourseWareListFragment$$ViewBinder<T extends CourseWareListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_courseware, "field 'rvCourseWare'");
    target.rvCourseWare = finder.castView(view, R.id.rv_courseware, "field 'rvCourseWare'");
  }

  @Override
  public void unbind(T target) {
    target.rvCourseWare = null;
  }
}
