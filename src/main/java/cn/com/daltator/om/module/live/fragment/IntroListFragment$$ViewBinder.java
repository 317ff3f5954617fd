/*
 * Connects the nine view fields of an IntroListFragment to the views in its layout by resource id,
 * and lets go of them again. bind fills each field in turn, and unbind sets every one back to
 * null, so fragment code that runs after unbind sees null fields.
 */
package cn.com.daltator.om.module.live.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.daltator.om.R;

public class IntroListFragment$$ViewBinder<T extends IntroListFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines finds the view under one id in source through ButterKnife's Finder and
   * casts it to the field's type. findRequiredView fails with the quoted field name when the
   * layout lacks that id, so all nine ids must exist in the inflated layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_title, "field 'txtTitle'");
    target.txtTitle = finder.castView(view, R.id.txt_title, "field 'txtTitle'");
    view = finder.findRequiredView(source, R.id.txt_view_number, "field 'txtViewNumber'");
    target.txtViewNumber = finder.castView(view, R.id.txt_view_number, "field 'txtViewNumber'");
    view = finder.findRequiredView(source, R.id.txt_state_text, "field 'txtStateText'");
    target.txtStateText = finder.castView(view, R.id.txt_state_text, "field 'txtStateText'");
    view = finder.findRequiredView(source, R.id.layout_title, "field 'layoutTitle'");
    target.layoutTitle = finder.castView(view, R.id.layout_title, "field 'layoutTitle'");
    view = finder.findRequiredView(source, R.id.txt_time, "field 'txtTime'");
    target.txtTime = finder.castView(view, R.id.txt_time, "field 'txtTime'");
    view = finder.findRequiredView(source, R.id.txt_intro, "field 'txtIntro'");
    target.txtIntro = finder.castView(view, R.id.txt_intro, "field 'txtIntro'");
    view = finder.findRequiredView(source, R.id.layout_intro, "field 'layoutIntro'");
    target.layoutIntro = finder.castView(view, R.id.layout_intro, "field 'layoutIntro'");
    view = finder.findRequiredView(source, R.id.cb_collect, "field 'cbCollect'");
    target.cbCollect = finder.castView(view, R.id.cb_collect, "field 'cbCollect'");
    view = finder.findRequiredView(source, R.id.rv_lecturer, "field 'rvLecturer'");
    target.rvLecturer = finder.castView(view, R.id.rv_lecturer, "field 'rvLecturer'");
  }

  /**
   * Clears the same nine fields that bind sets, so the fragment no longer holds its views;
   * callbacks that arrive later must check for null.
   */
  @Override public void unbind(T target) {
    target.txtTitle = null;
    target.txtViewNumber = null;
    target.txtStateText = null;
    target.layoutTitle = null;
    target.txtTime = null;
    target.txtIntro = null;
    target.layoutIntro = null;
    target.cbCollect = null;
    target.rvLecturer = null;
  }
}
