/*
 * Connects SettingActivity to its layout for the ButterKnife library: bind looks up thirteen views
 * by id in the source, casts each into the matching field of the target, and attaches a debouncing
 * click listener to eight of them that forwards every click to the target's single onClick method.
 * unbind clears the same thirteen fields so the activity no longer holds its views. bind must run
 * after the layout is in place, and unbind undoes it field by field.
 */
package cn.com.daltator.om.module.account;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.daltator.om.R;

/**
 * The type bound T lets the same binder fill any subclass of SettingActivity, since it only
 * touches fields and the onClick method declared there.
 */
public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the id is absent from the
        // layout, so a renamed or removed view shows up at bind time rather than as a null field
        // later; the single view variable is reused for every lookup.
        view = finder.findRequiredView(source, R.id.switch_net, "field 'switchNet'");
        target.switchNet = finder.castView(view, R.id.switch_net, "field 'switchNet'");
        view = finder.findRequiredView(source, R.id.switch_live, "field 'switchLive'");
        target.switchLive = finder.castView(view, R.id.switch_live, "field 'switchLive'");
        view = finder.findRequiredView(source, R.id.layout_live, "field 'layoutLive' and method 'onClick'");
        target.layoutLive = finder.castView(view, R.id.layout_live, "field 'layoutLive'");
        // The listener goes on the looked-up view rather than the cast field; the debouncing base
        // ignores further clicks until the main thread has handled the current one, and doClick
        // passes the clicked view on so onClick can tell the sources apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.txt_clear, "field 'txtClear'");
        target.txtClear = finder.castView(view, R.id.txt_clear, "field 'txtClear'");
        view = finder.findRequiredView(source, R.id.btn_logout, "field 'btnLogout' and method 'onClick'");
        target.btnLogout = finder.castView(view, R.id.btn_logout, "field 'btnLogout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views without a click method, such as the version text and the new-version badge, are
        // only looked up and stored.
        view = finder.findRequiredView(source, R.id.txt_version, "field 'txtVersion'");
        target.txtVersion = finder.castView(view, R.id.txt_version, "field 'txtVersion'");
        view = finder.findRequiredView(source, R.id.txt_new, "field 'txtNew'");
        target.txtNew = finder.castView(view, R.id.txt_new, "field 'txtNew'");
        view = finder.findRequiredView(source, R.id.layout_net, "field 'layoutNet' and method 'onClick'");
        target.layoutNet = finder.castView(view, R.id.layout_net, "field 'layoutNet'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.layout_clear, "field 'layoutClear' and method 'onClick'");
        target.layoutClear = finder.castView(view, R.id.layout_clear, "field 'layoutClear'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.layout_version, "field 'layoutVersion' and method 'onClick'");
        target.layoutVersion = finder.castView(view, R.id.layout_version, "field 'layoutVersion'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.txt_about, "field 'txtAbout' and method 'onClick'");
        target.txtAbout = finder.castView(view, R.id.txt_about, "field 'txtAbout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.txt_contact, "field 'txtContact' and method 'onClick'");
        target.txtContact = finder.castView(view, R.id.txt_contact, "field 'txtContact'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.txt_term, "field 'txtTerm' and method 'onClick'");
        target.txtTerm = finder.castView(view, R.id.txt_term, "field 'txtTerm'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Nulls exactly the thirteen fields set in bind, while the listeners stay attached to the
     * views themselves; a field added to bind needs a matching line here.
     */
    @Override
    public void unbind(T target) {
        target.switchNet = null;
        target.switchLive = null;
        target.layoutLive = null;
        target.txtClear = null;
        target.btnLogout = null;
        target.txtVersion = null;
        target.txtNew = null;
        target.layoutNet = null;
        target.layoutClear = null;
        target.layoutVersion = null;
        target.txtAbout = null;
        target.txtContact = null;
        target.txtTerm = null;
    }
}
