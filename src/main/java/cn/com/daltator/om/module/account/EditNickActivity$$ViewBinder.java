/*
 * Binds EditNickActivity's nickname input by id into its etNick field, failing through
 * findRequiredView if the layout lacks it; unbind sets that field back to null.
 */
package cn.com.daltator.om.module.account;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.daltator.om.R;
import cn.com.daltator.om.widget.OMEditText;

public class EditNickActivity$$ViewBinder<T extends EditNickActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.et_nick, "field 'etNick'");
        target.etNick = finder.castView(view, R.id.et_nick, "field 'etNick'");
    }

    @Override
    public void unbind(T target) {
        target.etNick = null;
    }
}
