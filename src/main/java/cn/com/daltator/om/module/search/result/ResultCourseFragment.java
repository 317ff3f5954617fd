/*
 * Course tab of the search results: supplies BaseResultListFragment with a fresh CourseAdapter,
 * the course tab type and the ResultCourseList response class, and turns a tapped row into a visit
 * to the course detail screen.
 */
package cn.com.daltator.om.module.search.result;

import android.view.View;

import cn.com.daltator.om.module.course.CourseDetailActivity;
import cn.com.daltator.om.module.search.mode.ResultCourseList;
import cn.com.daltator.om.module.search.mode.SearchResultList;
import cn.com.daltator.om.module.search.mode.StaticData;
import cn.com.daltator.om.module.search.result.adapter.CourseAdapter;

public class ResultCourseFragment extends BaseResultListFragment<CourseAdapter, SearchResultList.CourseInfosBean, ResultCourseList> {
    @Override
    protected CourseAdapter getNewAdapter() {
        return new CourseAdapter();
    }

    @Override
    protected String getTabType() {
        return StaticData.TYPE_COURSE;
    }

    @Override
    protected Class getClassType() {
        return ResultCourseList.class;
    }

    @Override
    protected void onItemClick(CourseAdapter adapter, View view, int position, SearchResultList.CourseInfosBean courseInfosBean) {
        // Only the tapped row's courseCode is passed on; the detail screen works from that code
        // alone.
        CourseDetailActivity.actStart(getActivity(),courseInfosBean.courseCode);
    }
}
