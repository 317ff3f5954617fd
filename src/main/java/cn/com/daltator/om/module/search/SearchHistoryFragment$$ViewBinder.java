/*
 * Binds the recycler_view view from the fragment's layout into SearchHistoryFragment.recyclerView
 * as a RecyclerView. It fails with the quoted field name if that view is missing or is of another
 * type, and nulls the field on unbind.
 */
package cn.com.daltator.om.module.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import cn.com.daltator.om.R;

public class SearchHistoryFragment$$ViewBinder<T extends SearchHistoryFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
        target.recyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    }

    @Override
    public void unbind(final T target) {
        target.recyclerView = null;
    }
}
