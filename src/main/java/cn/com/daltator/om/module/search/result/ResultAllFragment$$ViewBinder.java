/*
 * Finds each view field of ResultAllFragment by its layout id, casts it to the field's type, and
 * clears all of them again on unbind. Every lookup is required, so a layout missing one of these
 * ids makes bind fail with a message that names the field. ResultAllFragment.initView dereferences
 * these fields, so bind has to run before it. After unbind they are null again.
 */
package cn.com.daltator.om.module.search.result;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.daltator.om.R;
import cn.com.daltator.om.module.search.result.view.ResultCourseListView;
import cn.com.daltator.om.module.search.result.view.ResultCourseWareListView;
import cn.com.daltator.om.module.search.result.view.ResultInfoListView;
import cn.com.daltator.om.module.search.result.view.ResultPlayBackListView;
import cn.com.daltator.om.module.search.result.view.ResultPlayListView;
import cn.com.daltator.om.module.search.result.view.ResultTopView;
import cn.com.daltator.om.module.search.result.view.ResultTypeView;
import cn.com.daltator.om.widget.EmptyView;

/**
 * Generic over T so that subclasses of ResultAllFragment get the same bindings.
 */
public class ResultAllFragment$$ViewBinder<T extends cn.com.daltator.om.module.search.result.ResultAllFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        // Reused for each lookup: the view is found first, then cast using the same id and field
        // label for the error message.
        View view;
        view = finder.findRequiredView(source, R.id.view_empty, "field 'emptyView'");
        // castView fails, naming the field, if the found view is not an EmptyView.
        target.emptyView = (EmptyView) finder.castView(view, R.id.view_empty, "field 'emptyView'");
        view = finder.findRequiredView(source, R.id.layout_play, "field 'layoutPlay'");
        target.layoutPlay = (ResultPlayListView) finder.castView(view, R.id.layout_play, "field 'layoutPlay'");
        view = finder.findRequiredView(source, R.id.layout_play_back, "field 'layoutPlayBack'");
        target.layoutPlayBack = (ResultPlayBackListView) finder.castView(view, R.id.layout_play_back, "field 'layoutPlayBack'");
        view = finder.findRequiredView(source, R.id.layout_course_ware, "field 'layoutCourseWare'");
        target.layoutCourseWare = (ResultCourseWareListView) finder.castView(view, R.id.layout_course_ware, "field 'layoutCourseWare'");
        view = finder.findRequiredView(source, R.id.layout_course, "field 'layoutCourse'");
        target.layoutCourse = (ResultCourseListView) finder.castView(view, R.id.layout_course, "field 'layoutCourse'");
        view = finder.findRequiredView(source, R.id.layout_info, "field 'layoutInfo'");
        target.layoutInfo = (ResultInfoListView) finder.castView(view, R.id.layout_info, "field 'layoutInfo'");
        view = finder.findRequiredView(source, R.id.layout_top, "field 'layoutTop'");
        target.layoutTop = (ResultTopView) finder.castView(view, R.id.layout_top, "field 'layoutTop'");
        view = finder.findRequiredView(source, R.id.layout_type, "field 'layoutType'");
        target.layoutType = (ResultTypeView) finder.castView(view, R.id.layout_type, "field 'layoutType'");
        // The line above the playback results is kept as a plain View, so it needs no cast.
        view = finder.findRequiredView(source, R.id.line_play_back, "field 'linePlayBack'");
        target.linePlayBack = view;
    }

    @Override
    public void unbind(T target) {
        // Nulling every field drops the references to the old view hierarchy; the fields match
        // those bound above.
        target.emptyView = null;
        target.layoutPlay = null;
        target.layoutPlayBack = null;
        target.layoutCourseWare = null;
        target.layoutCourse = null;
        target.layoutInfo = null;
        target.layoutTop = null;
        target.layoutType = null;
        target.linePlayBack = null;
    }
}
