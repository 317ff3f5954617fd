/*
 * Wires the courseware detail activity's two bound fields, the player view and the document
 * container, from the inflated layout and clears them again. bind looks each id up as a required
 * view, then casts it to the field's type. unbind nulls both fields so the activity no longer
 * holds the views.
 */
package cn.com.daltator.om.module.course.courseware;

import android.view.View;

import cn.com.daltator.om.R;

public class CourseWareDetailActivity$$ViewBinder<T extends cn.com.daltator.om.module.course.courseware.CourseWareDetailActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_view, "field 'courseAudioView'");
    target.courseAudioView = finder.castView(view, R.id.video_view, "field 'courseAudioView'");
    view = finder.findRequiredView(source, R.id.layout_document, "field 'layoutDocument'");
    target.layoutDocument = finder.castView(view, R.id.layout_document, "field 'layoutDocument'");
  }

  @Override public void unbind(T target) {
    target.courseAudioView = null;
    target.layoutDocument = null;
  }
}
