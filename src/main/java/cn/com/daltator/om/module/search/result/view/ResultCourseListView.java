/*
 * Shows the course results of a search as one titled group with a vertical list. The constructors
 * call init(), which reaches initRecyclerView here to create and bind the adapter. setData fills
 * the list and hides the whole group when there is nothing to show.
 */
package cn.com.daltator.om.module.search.result.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import cn.com.daltator.om.module.search.mode.SearchResultList;
import cn.com.daltator.om.module.search.result.adapter.CourseAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 搜索课程的view
 */
public class ResultCourseListView extends BaseResultListView implements BaseQuickAdapter.OnItemClickListener{
	private CourseAdapter adapter;

	public ResultCourseListView(Context context) {
		super(context);
		init();
	}

	public ResultCourseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Runs from init() during construction, so adapter is set before any caller can use it.
	 */
	@Override
	protected void initRecyclerView(RecyclerView recyclerView) {
		super.initRecyclerView(recyclerView);
		adapter = new CourseAdapter();
		adapter.bindToRecyclerView(recyclerView);
		adapter.setOnItemClickListener(this);
	}

	/**
	 * A null list hides the group and keeps the old rows; an empty list clears the rows and hides
	 * it, because size 0 gives setVisible(false) and so GONE.
	 */
	public void setData(String groupTitle, List<SearchResultList.CourseInfosBean> data) {
		layoutTitle.setTitle(groupTitle);
		if (data != null) {
			this.adapter.replaceData(data);
			setVisible(data.size() > 0);
		} else {
			setVisible(false);
		}
	}

	public CourseAdapter getAdapter() {
		return adapter;
	}

	public SearchResultList.CourseInfosBean getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		if (listener != null) {
			listener.onClickItem(this.adapter, ResultCourseListView.this, position);
		}
	}
}
