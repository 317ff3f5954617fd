package cn.com.daltator.om.module.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.daltator.om.R;

/**
 * ButterKnife binder for the login screen. bind finds six required views and casts them into the
 * target's fields. It then attaches debounced listeners that send clicks on the forget link, login
 * button and back image to the same onClick(View), which tells them apart by view id.
 */
public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_login, "field 'layoutLogin'");
    target.layoutLogin = finder.castView(view, R.id.layout_login, "field 'layoutLogin'");
    view = finder.findRequiredView(source, R.id.et_user, "field 'etUser'");
    target.etUser = finder.castView(view, R.id.et_user, "field 'etUser'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.layout_input, "field 'layoutInput'");
    target.layoutInput = finder.castView(view, R.id.layout_input, "field 'layoutInput'");
    // A view bound as both field and click target is looked up once and serves both.
    view = finder.findRequiredView(source, R.id.txt_forget, "field 'txtForget' and method 'onClick'");
    target.txtForget = finder.castView(view, R.id.txt_forget, "field 'txtForget'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back image gets a listener but no field, so unbind never touches it.
    view = finder.findRequiredView(source, R.id.img_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears the six view fields; the click listeners stay attached to the views.
   */
  @Override
  public void unbind(T target) {
    target.layoutLogin = null;
    target.etUser = null;
    target.etPassword = null;
    target.layoutInput = null;
    target.txtForget = null;
    target.btnLogin = null;
  }
}
