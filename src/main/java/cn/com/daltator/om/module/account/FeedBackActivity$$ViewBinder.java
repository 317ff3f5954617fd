/*
 * Binds FeedBackActivity's four views by id: the title and contact fields, the content editor and
 * the label showing how many content characters remain. Each lookup uses findRequiredView, so a
 * missing id stops binding with an error. unbind sets all four fields back to null, so the
 * activity stops referring to the views.
 */
package cn.com.daltator.om.module.account;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.daltator.om.R;
import cn.com.daltator.om.widget.OMEditText;
import cn.com.daltator.om.widget.OMFieldTextView;

public class FeedBackActivity$$ViewBinder<T extends FeedBackActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.et_title, "field 'etTitle'");
        target.etTitle = finder.castView(view, R.id.et_title, "field 'etTitle'");
        view = finder.findRequiredView(source, R.id.txt_num, "field 'txtNum'");
        target.txtNum = finder.castView(view, R.id.txt_num, "field 'txtNum'");
        view = finder.findRequiredView(source, R.id.et_content, "field 'etContent'");
        target.etContent = finder.castView(view, R.id.et_content, "field 'etContent'");
        view = finder.findRequiredView(source, R.id.et_contact, "field 'etContact'");
        target.etContact = finder.castView(view, R.id.et_contact, "field 'etContact'");
    }

    @Override
    public void unbind(T target) {
        target.etTitle = null;
        target.txtNum = null;
        target.etContent = null;
        target.etContact = null;
    }
}
