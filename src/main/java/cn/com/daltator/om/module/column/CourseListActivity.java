/*
 * Paged list of the courses in one column, whose code arrives as the "code" intent extra. On a
 * first load or refresh, pageFlag is reset to 1. Each response is parsed as GetCourseList, and
 * pageFlag is set to the returned page plus one for the next load-more. The first page also sets
 * the title to the column name. A tap picks the detail screen by the item's coursewareType.
 */
package cn.com.daltator.om.module.column;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.course.GetCourseList;
import cn.com.daltator.om.module.base.BaseRefreshLayoutRecyclerViewActivity;
import cn.com.daltator.om.module.column.adapter.CourseAdapter2;
import cn.com.daltator.om.module.course.CourseDetailActivity;
import cn.com.daltator.om.module.course.courseware.CourseWareDetailActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class CourseListActivity extends BaseRefreshLayoutRecyclerViewActivity<CourseAdapter2, GetCourseList.CourseWareListBean> implements BaseQuickAdapter.OnItemClickListener {
    private String columnCode;
    /**
     * The next page to request. It starts at 1 and is advanced from each response.
     */
    private long pageFlag = 1;

    public static void actStart(Context ctx, String columnCode) {
        Intent intent = new Intent(ctx, CourseListActivity.class);
        intent.putExtra("code", columnCode);
        ctx.startActivity(intent);
    }

    @Override
    protected void onBeforeSetContentLayout(Bundle savedInstanceState) {
        columnCode = getIntent().getStringExtra("code");
    }

    @Override
    protected String getTitleString() {
        return "";
    }

    @Override
    protected void initSetting(RecyclerView mRecyclerView, CourseAdapter2 adapter) {
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected CourseAdapter2 getNewAdapter() {
        return new CourseAdapter2();
    }

    @Override
    protected List<GetCourseList.CourseWareListBean> getGetMoreList(ResultBase result) {
        GetCourseList courseList = (GetCourseList) result.data;
        // For example, a response with pageFlag 2 makes the next load-more request page 3.
        pageFlag = courseList.pageFlag + 1;
        return courseList.coursewareList;
    }

    @Override
    protected List<GetCourseList.CourseWareListBean> getGetDataList(ResultBase result) {
        GetCourseList courseList = (GetCourseList) result.data;
        // Only the first page sets the title, which stays empty until then.
        getTitleBar().getTitleView().setText(courseList.columnName);
        return getGetMoreList(result);
    }

    @Override
    protected void invokeGetDataDeliveryApi(int requestCode) {
        // Resetting to 1 makes a refresh start from the first page.
        pageFlag = 1;
        invokeGetMoreDeliveryApi(requestCode);
    }

    @Override
    protected void invokeGetMoreDeliveryApi(int requestCode) {
        OMApi.getCourseList(columnCode, pageFlag, getNewHandler(requestCode, GetCourseList.class));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        GetCourseList.CourseWareListBean item = (GetCourseList.CourseWareListBean) adapter.getData().get(position);
        // Items of type "KJ" open CourseWareDetailActivity with fixed arguments 0, false and
        // false. Every other type, null included, opens CourseDetailActivity.
        if ("KJ".equals(item.coursewareType)) {
            CourseWareDetailActivity.actStart(this, item.coursewareCode, 0,false,false);
        } else {
            CourseDetailActivity.actStart(this, item.coursewareCode);
        }
    }

}
