/*
 * ButterKnife binder for MainTabActivity. It finds the required views R.id.main and R.id.div in
 * the source and stores them, uncast, in the target's main and div fields; unbind sets both back
 * to null.
 */
package cn.com.daltator.om;

import android.view.View;

import butterknife.ButterKnife;

public class MainTabActivity$$ViewBinder<T extends cn.com.daltator.om.MainTabActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main, "field 'main'");
    target.main = view;
    view = finder.findRequiredView(source, R.id.div, "field 'div'");
    target.div = view;
  }

  @Override
  public void unbind(T target) {
    target.main = null;
    target.div = null;
  }
}
