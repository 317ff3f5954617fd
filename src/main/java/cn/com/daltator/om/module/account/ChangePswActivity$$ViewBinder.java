/*
 * Connects ChangePswActivity to its layout. bind looks up the three password fields by id, stores
 * them in the activity and hooks the submit button to onClick, and unbind clears the three fields.
 * Each lookup goes through findRequiredView, which in ButterKnife fails with an error when the id
 * is missing from the layout.
 */
package cn.com.daltator.om.module.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.daltator.om.R;
import cn.com.daltator.om.widget.OMFieldTextView;

public class ChangePswActivity$$ViewBinder<T extends ChangePswActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.et_old_psw, "field 'etOldPsw'");
        target.etOldPsw = finder.castView(view, R.id.et_old_psw, "field 'etOldPsw'");
        view = finder.findRequiredView(source, R.id.et_psw, "field 'etPsw'");
        target.etPsw = finder.castView(view, R.id.et_psw, "field 'etPsw'");
        view = finder.findRequiredView(source, R.id.et_new_psw, "field 'etNewPsw'");
        target.etNewPsw = finder.castView(view, R.id.et_new_psw, "field 'etNewPsw'");
        view = finder.findRequiredView(source, R.id.btn_submit, "method 'onClick'");
        // ButterKnife's debouncing listener ignores rapid repeat taps, so a quick double tap on
        // submit runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.etOldPsw = null;
        target.etPsw = null;
        target.etNewPsw = null;
    }
}
