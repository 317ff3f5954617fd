/*
 * Base for a titled search-result group: a title bar above a RecyclerView, both inflated from one
 * layout into this frame. Subclasses call init() from their own constructors, which inflates the
 * layout, registers this view as the title bar's more-click listener and then passes the list to
 * initRecyclerView to set its layout manager and adapter. A more click reaches the
 * OnResultListener with this group view as the source, so one listener can tell several groups
 * apart.
 */
package cn.com.daltator.om.module.search.result.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.daltator.lib_widget.utils.WidgeUtil;
import cn.com.daltator.om.R;
import cn.com.daltator.om.utils.ViewUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class BaseResultListView extends FrameLayout implements ResultGroupTitleView.OnClickMoreListener{
	protected ResultGroupTitleView layoutTitle;
	protected RecyclerView recyclerView;
	protected OnResultListener listener;

	public BaseResultListView(Context context) {
		super(context);
	}

	public BaseResultListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must run once, from each subclass constructor; the base constructors skip it, so layoutTitle
	 * and recyclerView stay null until it has run.
	 */
	protected void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_group_recycler_view, this, true);
		layoutTitle = ((ResultGroupTitleView) findViewById(R.id.layout_title));
		recyclerView = ((RecyclerView) findViewById(R.id.recycler_view));

		layoutTitle.setListener(this);
		initRecyclerView(recyclerView);
	}

	public void setListener(OnResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Default is a vertical list; overrides call this first or set their own layout manager.
	 */
	protected void initRecyclerView(RecyclerView recyclerView) {
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
	}

	@Override
	public void setNestedScrollingEnabled(boolean enabled) {
		// Dereferences recyclerView, so it needs init() to have run first.
		recyclerView.setNestedScrollingEnabled(enabled);
	}

	/**
	 * Takes a View visibility constant such as VISIBLE or GONE, applied to the title bar only.
	 */
	public void setTitleVisible(int visible){
		ViewUtil.setViewVisibility(layoutTitle, visible);
	}
	public void setVisible(boolean visible) {
		ViewUtil.setViewVisibility(BaseResultListView.this, visible ? VISIBLE : GONE);
	}

	public int dip2px(float dpValue) {
		return WidgeUtil.dip2px(getContext(), dpValue);
	}

	public interface OnResultListener {
		void onClickMore(View view);

		void onClickItem(BaseQuickAdapter adapter, View view, int position);
	}

	@Override
	public void onClickMore(View v) {
		if (listener != null) {
			// Passes this group view instead of the clicked text view v.
			listener.onClickMore(BaseResultListView.this);
		}
	}
}
