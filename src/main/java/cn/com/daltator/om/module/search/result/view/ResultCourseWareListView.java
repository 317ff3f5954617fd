/*
 * Lists the courseware results of a search under a group title, using the shared title and list
 * layout from the base class. The adapter is created while init() runs and reports row taps back
 * here, and they go on to the OnResultListener. setData both fills the rows and decides whether
 * the group is shown.
 */
package cn.com.daltator.om.module.search.result.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import cn.com.daltator.om.module.search.mode.SearchResultList;
import cn.com.daltator.om.module.search.result.adapter.CourseWareAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 搜索课件的view
 */
public class ResultCourseWareListView extends BaseResultListView implements BaseQuickAdapter.OnItemClickListener{
	private CourseWareAdapter adapter;

	public ResultCourseWareListView(Context context) {
		super(context);
		init();
	}

	public ResultCourseWareListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	protected void initRecyclerView(RecyclerView recyclerView) {
		// The base call installs the vertical LinearLayoutManager before the adapter is bound.
		super.initRecyclerView(recyclerView);
		adapter = new CourseWareAdapter();
		adapter.bindToRecyclerView(recyclerView);
		adapter.setOnItemClickListener(this);
	}

	/**
	 * Visibility follows the data: for example, two items give VISIBLE and zero items give GONE. A
	 * null list only hides the group and does not touch the existing rows.
	 */
	public void setData(String groupTitle, List<SearchResultList.CourseWaresBean> data) {
		layoutTitle.setTitle(groupTitle);
		if (data != null) {
			this.adapter.replaceData(data);
			setVisible(data.size() > 0);
		} else {
			setVisible(false);
		}
	}

	public CourseWareAdapter getAdapter() {
		return adapter;
	}

	public SearchResultList.CourseWaresBean getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		if (listener != null) {
			listener.onClickItem(this.adapter, ResultCourseWareListView.this, position);
		}
	}
}
