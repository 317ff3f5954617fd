/*
 * Copies the fourteen @Bind-annotated views of CourseIntroduceFragment out of an inflated layout
 * into the fragment's fields, and clears them again afterwards. bind must run after the layout
 * exists, and only then may the fragment touch these fields. unbind lets the fragment drop its
 * references to the views once the view hierarchy goes away. The emptyView field is not handled
 * here because the fragment builds it in code.
 */
package cn.com.daltator.om.module.course;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.daltator.om.R;
import cn.com.daltator.om.widget.RichTextWebView;

public class CourseIntroduceFragment$$ViewBinder<T extends CourseIntroduceFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_class_title, "field 'txtClassTitle'");
    target.txtClassTitle = finder.castView(view, R.id.txt_class_title, "field 'txtClassTitle'");
    view = finder.findRequiredView(source, R.id.txt_class_kinds, "field 'txtClassKinds'");
    target.txtClassKinds = finder.castView(view, R.id.txt_class_kinds, "field 'txtClassKinds'");
    view = finder.findRequiredView(source, R.id.txt_class_time, "field 'txtClassTime'");
    target.txtClassTime = finder.castView(view, R.id.txt_class_time, "field 'txtClassTime'");
    view = finder.findRequiredView(source, R.id.rating_bar, "field 'ratingBar'");
    target.ratingBar = finder.castView(view, R.id.rating_bar, "field 'ratingBar'");
    view = finder.findRequiredView(source, R.id.txt_mark, "field 'txtMark'");
    target.txtMark = finder.castView(view, R.id.txt_mark, "field 'txtMark'");
    view = finder.findRequiredView(source, R.id.txt_study_amount, "field 'txtStudyAmount'");
    target.txtStudyAmount = finder.castView(view, R.id.txt_study_amount, "field 'txtStudyAmount'");
    view = finder.findRequiredView(source, R.id.txt_description, "field 'txtDescription'");
    target.txtDescription = finder.castView(view, R.id.txt_description, "field 'txtDescription'");
    view = finder.findRequiredView(source, R.id.txt_goal, "field 'txtGoal'");
    target.txtGoal = finder.castView(view, R.id.txt_goal, "field 'txtGoal'");
    view = finder.findRequiredView(source, R.id.wv_outline, "field 'wvOutline'");
    target.wvOutline = finder.castView(view, R.id.wv_outline, "field 'wvOutline'");
    view = finder.findRequiredView(source, R.id.layout_goal, "field 'layoutGoal'");
    target.layoutGoal = finder.castView(view, R.id.layout_goal, "field 'layoutGoal'");
    view = finder.findRequiredView(source, R.id.layout_outline, "field 'layoutOutline'");
    target.layoutOutline = finder.castView(view, R.id.layout_outline, "field 'layoutOutline'");
    view = finder.findRequiredView(source, R.id.rv_lecturer, "field 'rvLecturer'");
    target.rvLecturer = finder.castView(view, R.id.rv_lecturer, "field 'rvLecturer'");
    view = finder.findRequiredView(source, R.id.layout_title, "field 'layoutTitle'");
    target.layoutTitle = finder.castView(view, R.id.layout_title, "field 'layoutTitle'");
    view = finder.findRequiredView(source, R.id.layout_content, "field 'layoutContent'");
    target.layoutContent = finder.castView(view, R.id.layout_content, "field 'layoutContent'");
  }

  @Override
  public void unbind(T target) {
    target.txtClassTitle = null;
    target.txtClassKinds = null;
    target.txtClassTime = null;
    target.ratingBar = null;
    target.txtMark = null;
    target.txtStudyAmount = null;
    target.txtDescription = null;
    target.txtGoal = null;
    target.wvOutline = null;
    target.layoutGoal = null;
    target.layoutOutline = null;
    target.rvLecturer = null;
    target.layoutTitle = null;
    target.layoutContent = null;
  }
}
