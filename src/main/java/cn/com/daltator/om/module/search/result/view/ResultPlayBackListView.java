/*
 * Shows the replay results of a search as a titled horizontal strip instead of the vertical list
 * the base class uses. During construction, init() calls the override here, which sets its own
 * layout manager and a left inset before binding the adapter. Row taps go to the OnResultListener
 * together with this group view, and setData hides the group when there are no items.
 */
package cn.com.daltator.om.module.search.result.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import cn.com.daltator.om.module.search.mode.SearchResultList;
import cn.com.daltator.om.module.search.result.adapter.ALLPlayBackListAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 搜索回播的view
 */
public class ResultPlayBackListView extends BaseResultListView implements BaseQuickAdapter.OnItemClickListener{
	private ALLPlayBackListAdapter adapter;

	public ResultPlayBackListView(Context context) {
		super(context);
		init();
	}

	public ResultPlayBackListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Does not call the base method, so the vertical manager is never set and this horizontal one
	 * is the only layout manager.
	 */
	@Override
	protected void initRecyclerView(RecyclerView recyclerView) {
		// Left padding only, 12 dp turned into pixels; getContext is already valid because the
		// super constructor has run.
		recyclerView.setPadding(dip2px(12f), 0, 0, 0);
		LinearLayoutManager layoutManger = new LinearLayoutManager(getContext());
		layoutManger.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManger);
		adapter = new ALLPlayBackListAdapter();
		adapter.bindToRecyclerView(recyclerView);
		adapter.setOnItemClickListener(this);
	}

	/**
	 * A null list hides the group but leaves the rows it had before. An empty list clears them and
	 * hides it.
	 */
	public void setData(String groupTitle, List<SearchResultList.PlaybackInfosBean> data) {
		layoutTitle.setTitle(groupTitle);
		if (data != null) {
			this.adapter.replaceData(data);
			setVisible(data.size() > 0);
		} else {
			setVisible(false);
		}
	}

	public ALLPlayBackListAdapter getAdapter() {
		return adapter;
	}

	public SearchResultList.PlaybackInfosBean getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		// With no listener set, taps are ignored.
		if (listener != null) {
			listener.onClickItem(this.adapter, ResultPlayBackListView.this, position);
		}
	}
}
