/*
 * Connects PersonActivity's annotated fields to the views in its layout and routes their clicks to
 * its onClick. bind looks up each view by id in source, fails with the quoted description if a
 * required view is absent, casts it into the target field and, for ids listed under onClick,
 * attaches a listener that forwards the clicked view. Some ids get only a field, some only a
 * listener, and some both. unbind sets the fields back to null so the activity stops holding its
 * views.
 */
package cn.com.daltator.om.module.account;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.daltator.lib_widget.module.form.BmCellTextView;
import cn.com.daltator.om.R;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Generic over PersonActivity and its subclasses, so one binder serves all of them.
 */
public class PersonActivity$$ViewBinder<T extends PersonActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted text names the field and method in the error raised when the id is missing
        // from the layout.
        view = finder.findRequiredView(source, R.id.img_head, "field 'imgHead'");
        target.imgHead = finder.castView(view, R.id.img_head, "field 'imgHead'");
        view = finder.findRequiredView(source, R.id.layout_code, "field 'layoutCode' and method 'onClick'");
        target.layoutCode = finder.castView(view, R.id.layout_code, "field 'layoutCode'");
        // DebouncingOnClickListener ignores a click that follows another one too closely, so one
        // tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.layout_name, "field 'layoutName' and method 'onClick'");
        target.layoutName = finder.castView(view, R.id.layout_name, "field 'layoutName'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.layout_phone, "field 'layoutPhone' and method 'onClick'");
        target.layoutPhone = finder.castView(view, R.id.layout_phone, "field 'layoutPhone'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.layout_nick, "field 'layoutNick' and method 'onClick'");
        target.layoutNick = finder.castView(view, R.id.layout_nick, "field 'layoutNick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.layout_sign, "field 'layoutSign' and method 'onClick'");
        target.layoutSign = finder.castView(view, R.id.layout_sign, "field 'layoutSign'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
        // layoutPsw is bound as a field only and gets no click listener.
        view = finder.findRequiredView(source, R.id.layout_psw, "field 'layoutPsw'");
        target.layoutPsw = finder.castView(view, R.id.layout_psw, "field 'layoutPsw'");
        // layout_head and layout_change_psw are only made clickable; the activity has no field for
        // them.
        view = finder.findRequiredView(source, R.id.layout_head, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.layout_change_psw, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Only the seven fields are cleared; the listeners set in bind stay on the views.
     */
    @Override public void unbind(T target) {
        target.imgHead = null;
        target.layoutCode = null;
        target.layoutName = null;
        target.layoutPhone = null;
        target.layoutNick = null;
        target.layoutSign = null;
        target.layoutPsw = null;
    }
}
