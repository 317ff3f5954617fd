/*
 * Binds EditSignActivity's signature input and its remaining-characters label by id into etSign
 * and txtNum, each through findRequiredView. unbind sets both fields to null, so the activity no
 * longer holds the views.
 */
package cn.com.daltator.om.module.account;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.daltator.om.R;
import cn.com.daltator.om.widget.OMEditText;

public class EditSignActivity$$ViewBinder<T extends EditSignActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.et_sign, "field 'etSign'");
        target.etSign = finder.castView(view, R.id.et_sign, "field 'etSign'");
        view = finder.findRequiredView(source, R.id.txt_num, "field 'txtNum'");
        target.txtNum = finder.castView(view, R.id.txt_num, "field 'txtNum'");
    }

    @Override
    public void unbind(T target) {
        target.etSign = null;
        target.txtNum = null;
    }
}
