/*
 * Binds SearchResultFragment's layout_main container and view_empty empty-state view from its
 * layout into the fragment's fields, as LinearLayout and EmptyView. Binding fails with the quoted
 * field name if either view is missing or of the wrong type. Both fields are set back to null on
 * unbind.
 */
package cn.com.daltator.om.module.search;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cn.com.daltator.om.R;
import cn.com.daltator.om.widget.EmptyView;

public class SearchResultFragment$$ViewBinder<T extends SearchResultFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.layout_main, "field 'layoutMain'");
        target.layoutMain = (LinearLayout) finder.castView(view, R.id.layout_main, "field 'layoutMain'");
        view = (View) finder.findRequiredView(source, R.id.view_empty, "field 'viewEmpty'");
        target.viewEmpty = (EmptyView) finder.castView(view, R.id.view_empty, "field 'viewEmpty'");
    }

    @Override
    public void unbind(final T target) {
        target.layoutMain = null;
        target.viewEmpty = null;
    }
}
