/*
 * Looks up the required view with id main in the source and stores it in the activity's main field
 * when binding, then sets that field back to null on unbind.
 */
package cn.com.daltator.om.widget.photoclip;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.daltator.om.R;

public class CirclePhotoClipActivity$$ViewBinder<T extends CirclePhotoClipActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main, "field 'main'");
    target.main = finder.castView(view, R.id.main, "field 'main'");
  }

  @Override
  public void unbind(T target) {
    target.main = null;
  }
}
