/*
 * Copies the fragment's twelve views from the inflated layout into its fields and later clears
 * them. bind looks each view up by id in source and casts it to the type of its target field.
 * unbind sets the same twelve fields back to null. The fragment depends on that null state: it
 * checks cbCollect for null before touching it after the screen is gone.
 */
package cn.com.daltator.om.module.course.courseware;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.daltator.om.R;
import cn.com.daltator.om.widget.EmptyView;
import cn.com.daltator.om.widget.RichTextWebView;

public class CourseWareIntroduceFragment$$ViewBinder<T extends CourseWareIntroduceFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps: findRequiredView fetches the view by id, and castView converts it
   * to the field's declared type. The same local view variable is reused for every step. The
   * quoted field description is what ButterKnife reports when a required view is absent or has the
   * wrong type, so a layout change that drops or retypes one of these ids fails here, at bind
   * time.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_class_title, "field 'txtClassTitle'");
    target.txtClassTitle = finder.castView(view, R.id.txt_class_title, "field 'txtClassTitle'");
    view = finder.findRequiredView(source, R.id.txt_class_kinds, "field 'txtClassKinds'");
    target.txtClassKinds = finder.castView(view, R.id.txt_class_kinds, "field 'txtClassKinds'");
    view = finder.findRequiredView(source, R.id.txt_class_author, "field 'txtClassAuthor'");
    target.txtClassAuthor = finder.castView(view, R.id.txt_class_author, "field 'txtClassAuthor'");
    view = finder.findRequiredView(source, R.id.txt_class_time, "field 'txtClassTime'");
    target.txtClassTime = finder.castView(view, R.id.txt_class_time, "field 'txtClassTime'");
    view = finder.findRequiredView(source, R.id.txt_description, "field 'txtDescription'");
    target.txtDescription = finder.castView(view, R.id.txt_description, "field 'txtDescription'");
    view = finder.findRequiredView(source, R.id.txt_goal, "field 'txtGoal'");
    target.txtGoal = finder.castView(view, R.id.txt_goal, "field 'txtGoal'");
    // wv_outline must be a RichTextWebView in the layout, because the fragment calls loadData on
    // it for the outline HTML.
    view = finder.findRequiredView(source, R.id.wv_outline, "field 'wvOutline'");
    target.wvOutline = finder.castView(view, R.id.wv_outline, "field 'wvOutline'");
    view = finder.findRequiredView(source, R.id.layout_goal, "field 'layoutGoal'");
    target.layoutGoal = finder.castView(view, R.id.layout_goal, "field 'layoutGoal'");
    view = finder.findRequiredView(source, R.id.layout_outline, "field 'layoutOutline'");
    target.layoutOutline = finder.castView(view, R.id.layout_outline, "field 'layoutOutline'");
    view = finder.findRequiredView(source, R.id.cb_collect, "field 'cbCollect'");
    target.cbCollect = finder.castView(view, R.id.cb_collect, "field 'cbCollect'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scroll_view, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.emptyView = finder.castView(view, R.id.empty_view, "field 'emptyView'");
  }

  /**
   * Nulls every field that bind set, so callbacks that arrive after the view is gone see null
   * views.
   */
  @Override public void unbind(T target) {
    target.txtClassTitle = null;
    target.txtClassKinds = null;
    target.txtClassAuthor = null;
    target.txtClassTime = null;
    target.txtDescription = null;
    target.txtGoal = null;
    target.wvOutline = null;
    target.layoutGoal = null;
    target.layoutOutline = null;
    target.cbCollect = null;
    target.scrollView = null;
    target.emptyView = null;
  }
}
