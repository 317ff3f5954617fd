/*
 * Courseware tab of the search results: gives the generic BaseResultListFragment a
 * CourseWareAdapter, the courseware tab type and the ResultCourseWaresList response class, and
 * opens the courseware detail screen when a row is tapped.
 */
package cn.com.daltator.om.module.search.result;

import android.view.View;

import cn.com.daltator.om.module.course.courseware.CourseWareDetailActivity;
import cn.com.daltator.om.module.search.mode.ResultCourseWaresList;
import cn.com.daltator.om.module.search.mode.SearchResultList;
import cn.com.daltator.om.module.search.mode.StaticData;
import cn.com.daltator.om.module.search.result.adapter.CourseWareAdapter;

public class ResultCourseWareFragment extends BaseResultListFragment<CourseWareAdapter, SearchResultList.CourseWaresBean, ResultCourseWaresList> {
    @Override
    protected CourseWareAdapter getNewAdapter() {
        return new CourseWareAdapter();
    }

    @Override
    protected String getTabType() {
        return StaticData.TYPE_COURSEWARE;
    }

    @Override
    protected Class getClassType() {
        return ResultCourseWaresList.class;
    }

    @Override
    protected void onItemClick(CourseWareAdapter adapter, View view, int position, SearchResultList.CourseWaresBean courseWaresBean) {
        // Besides the row's coursewareCode, the fixed arguments 0, false and false are always
        // passed; their meaning is set by CourseWareDetailActivity.actStart.
        CourseWareDetailActivity.actStart(getActivity(),courseWaresBean.coursewareCode,0,false,false);
    }
}
