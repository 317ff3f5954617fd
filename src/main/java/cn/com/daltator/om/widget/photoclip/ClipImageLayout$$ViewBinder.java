/*
 * Binds the two required child views of the clip layout, v_zoom to vZoom and v_circle to vCircle,
 * casting each one to its field's type, and sets both fields to null on unbind.
 */
package cn.com.daltator.om.widget.photoclip;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.daltator.om.R;

public class ClipImageLayout$$ViewBinder<T extends ClipImageLayout> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.v_zoom, "field 'vZoom'");
    target.vZoom = finder.castView(view, R.id.v_zoom, "field 'vZoom'");
    view = finder.findRequiredView(source, R.id.v_circle, "field 'vCircle'");
    target.vCircle = finder.castView(view, R.id.v_circle, "field 'vCircle'");
  }

  @Override
  public void unbind(T target) {
    target.vZoom = null;
    target.vCircle = null;
  }
}
