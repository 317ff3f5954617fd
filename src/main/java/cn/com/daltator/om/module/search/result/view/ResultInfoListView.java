/*
 * Shows the information results of a search as a titled vertical list built on the base group
 * view. Construction runs init(), which creates the adapter here. setData later replaces its rows
 * and shows or hides the group to match.
 */
package cn.com.daltator.om.module.search.result.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import cn.com.daltator.om.module.search.mode.SearchResultList;
import cn.com.daltator.om.module.search.result.adapter.InfoAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 搜索资讯的view
 */
public class ResultInfoListView extends BaseResultListView implements BaseQuickAdapter.OnItemClickListener{
	private InfoAdapter adapter;

	public ResultInfoListView(Context context) {
		super(context);
		init();
	}

	public ResultInfoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	protected void initRecyclerView(RecyclerView recyclerView) {
		// Keeps the base vertical layout manager and then binds a new InfoAdapter with this view
		// as its item-click listener.
		super.initRecyclerView(recyclerView);
		adapter = new InfoAdapter();
		adapter.bindToRecyclerView(recyclerView);
		adapter.setOnItemClickListener(this);
	}

	/**
	 * The title is set even when the group ends up hidden. Non-null data replaces the rows, and
	 * the group shows only if there is at least one item.
	 */
	public void setData(String groupTitle, List<SearchResultList.InformationBean> data) {
		layoutTitle.setTitle(groupTitle);
		if (data != null) {
			this.adapter.replaceData(data);
			setVisible(data.size() > 0);
		} else {
			setVisible(false);
		}
	}

	public InfoAdapter getAdapter() {
		return adapter;
	}

	public SearchResultList.InformationBean getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		if (listener != null) {
			listener.onClickItem(this.adapter, ResultInfoListView.this, position);
		}
	}
}
