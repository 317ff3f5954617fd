/*
 * Connects LecturePersonalProfileActivity's annotated fields and click handler to its layout. bind
 * looks up each required view by id in the given source, casts it to the field's type and stores
 * it on the target. It also attaches a debouncing listener on the back image that forwards taps to
 * target.onClick. unbind clears every bound field, so views are not held after the screen is torn
 * down.
 */
package cn.com.daltator.om.module.column;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.daltator.om.R;

public class LecturePersonalProfileActivity$$ViewBinder<T extends LecturePersonalProfileActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each description string names the field or method in the error raised when a required view
     * is missing from the layout.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.layout_title, "field 'layoutTitle'");
        target.layoutTitle = finder.castView(view, R.id.layout_title, "field 'layoutTitle'");
        view = finder.findRequiredView(source, R.id.layout_root, "field 'layoutRoot'");
        target.layoutRoot = finder.castView(view, R.id.layout_root, "field 'layoutRoot'");
        view = finder.findRequiredView(source, R.id.tv_tbb_title, "field 'tvTbbTitle'");
        target.tvTbbTitle = finder.castView(view, R.id.tv_tbb_title, "field 'tvTbbTitle'");
        view = finder.findRequiredView(source, R.id.txt_professional_field, "field 'txtProfessionalField'");
        target.txtProfessionalField = finder.castView(view, R.id.txt_professional_field, "field 'txtProfessionalField'");
        view = finder.findRequiredView(source, R.id.txt_personal_profile, "field 'txtPersonalProfile'");
        target.txtPersonalProfile = finder.castView(view, R.id.txt_personal_profile, "field 'txtPersonalProfile'");
        view = finder.findRequiredView(source, R.id.txt_individual_title, "field 'txtIndividualTitle'");
        target.txtIndividualTitle = finder.castView(view, R.id.txt_individual_title, "field 'txtIndividualTitle'");
        view = finder.findRequiredView(source, R.id.txt_individual, "field 'txtIndividual'");
        target.txtIndividual = finder.castView(view, R.id.txt_individual, "field 'txtIndividual'");
        view = finder.findRequiredView(source, R.id.txt_professional_field_title, "field 'txtProfessionalFieldTitle'");
        target.txtProfessionalFieldTitle = finder.castView(view, R.id.txt_professional_field_title, "field 'txtProfessionalFieldTitle'");
        // The back image is looked up only to attach the listener; no field keeps it.
        view = finder.findRequiredView(source, R.id.image_back, "method 'onClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            // DebouncingOnClickListener drops taps that come too quickly after an earlier one
            // before calling doClick, so finish is not triggered twice.
            @Override public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    /**
     * Clears only the fields; the listener already set on the back image stays on that view.
     */
    @Override public void unbind(T target) {
        target.layoutTitle = null;
        target.layoutRoot = null;
        target.tvTbbTitle = null;
        target.txtProfessionalField = null;
        target.txtPersonalProfile = null;
        target.txtIndividualTitle = null;
        target.txtIndividual = null;
        target.txtProfessionalFieldTitle = null;
    }
}
