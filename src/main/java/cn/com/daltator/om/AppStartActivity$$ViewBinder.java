/*
 * ButterKnife binder for AppStartActivity. bind finds the required view R.id.img in the source and
 * casts it into the target's img field, and unbind sets that field back to null.
 */
package cn.com.daltator.om;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

public class AppStartActivity$$ViewBinder<T extends cn.com.daltator.om.AppStartActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img, "field 'img'");
    target.img = finder.<ImageView>castView(view, R.id.img, "field 'img'");
  }

  @Override
  public void unbind(T target) {
    target.img = null;
  }
}
