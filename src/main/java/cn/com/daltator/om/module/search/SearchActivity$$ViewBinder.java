/*
 * Binds the search_bar view from the activity's layout into SearchActivity.searchBar as a
 * SearchBar. It fails with the quoted field name if that view is missing or is of another type,
 * and nulls the field again on unbind.
 */
package cn.com.daltator.om.module.search;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.daltator.om.R;
import cn.com.daltator.om.widget.actionbar.SearchBar;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.search_bar, "field 'searchBar'");
        target.searchBar = (SearchBar) finder.castView(view, R.id.search_bar, "field 'searchBar'");
    }

    @Override
    public void unbind(final T target) {
        target.searchBar = null;
    }
}
