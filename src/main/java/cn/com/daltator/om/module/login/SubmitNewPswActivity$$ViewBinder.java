/*
 * Attaches the views and the click handler declared in SubmitNewPswActivity to a bound activity.
 * bind looks up both password fields and the submit button in the source view tree, and unbind
 * clears the field references again.
 */
package cn.com.daltator.om.module.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.daltator.om.R;
import cn.com.daltator.om.widget.OMFieldTextView;

public class SubmitNewPswActivity$$ViewBinder<T extends SubmitNewPswActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at bind time if the layout lacks the id; the quoted text names the
    // member in that error.
    view = finder.findRequiredView(source, R.id.et_psw, "field 'etPsw'");
    target.etPsw = finder.castView(view, R.id.et_psw, "field 'etPsw'");
    view = finder.findRequiredView(source, R.id.et_new_psw, "field 'etNewPsw'");
    target.etNewPsw = finder.castView(view, R.id.et_new_psw, "field 'etNewPsw'");
    view = finder.findRequiredView(source, R.id.btn_submit, "method 'onClick'");
    // The debouncing listener drops rapid repeat taps, so one burst of clicks reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the two fields are cleared; the button's listener stays on the view.
    target.etPsw = null;
    target.etNewPsw = null;
  }
}
