/*
 * Lists the live results of a search under a group title, using the base layout with a vertical
 * list. The adapter is made during init() and sends item clicks here, and they go on to the
 * OnResultListener. setData keeps the group's visibility in step with the result count.
 */
package cn.com.daltator.om.module.search.result.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import cn.com.daltator.om.module.search.mode.SearchResultList;
import cn.com.daltator.om.module.search.result.adapter.PlayListAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 搜索直播的view
 */
public class ResultPlayListView extends BaseResultListView implements BaseQuickAdapter.OnItemClickListener {
	private PlayListAdapter adapter;

	public ResultPlayListView(Context context) {
		super(context);
		init();
	}

	public ResultPlayListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	protected void initRecyclerView(RecyclerView recyclerView) {
		// Must stay before bindToRecyclerView so the list has its layout manager when the adapter
		// attaches.
		super.initRecyclerView(recyclerView);
		adapter = new PlayListAdapter();
		adapter.bindToRecyclerView(recyclerView);
		adapter.setOnItemClickListener(this);
	}

	/**
	 * For example, a list of five items replaces the rows and shows the group. A null list only
	 * sets it GONE.
	 */
	public void setData(String groupTitle, List<SearchResultList.LiveInfosBean> data) {
		layoutTitle.setTitle(groupTitle);
		if (data != null) {
			this.adapter.replaceData(data);
			setVisible(data.size() > 0);
		} else {
			setVisible(false);
		}
	}

	public PlayListAdapter getAdapter() {
		return adapter;
	}

	public SearchResultList.LiveInfosBean getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		if (listener != null) {
			listener.onClickItem(this.adapter, ResultPlayListView.this, position);
		}
	}
}
