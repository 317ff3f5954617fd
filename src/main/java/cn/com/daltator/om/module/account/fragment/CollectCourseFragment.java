/*
 * Shows the user's collected courseware as a paged list and opens the detail screen for a tapped
 * item. The base fragment drives loading through invokeGetDataDeliveryApi and
 * invokeGetMoreDeliveryApi, and hands each response to getGetDataList or getGetMoreList. Both
 * paths share one request and one parser, linked by the pageFlag cursor.
 */
package cn.com.daltator.om.module.account.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.user.CollectCourseWareList;
import cn.com.daltator.om.module.account.adapter.CollectCourseAdapter;
import cn.com.daltator.om.module.base.BaseRefreshLayoutRecyclerViewFragment;
import cn.com.daltator.om.module.course.courseware.CourseWareDetailActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * Description：我的-收藏课程fragment
 */

public class CollectCourseFragment extends BaseRefreshLayoutRecyclerViewFragment<CollectCourseAdapter, CollectCourseWareList.CourseWareListBean> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Paging cursor sent with every list request. It starts at 0 and is replaced by the server's
     * pageFlag on each parsed response, so the first page and later pages differ only by this
     * value.
     */
    private long pageFlag = 0;
    @Override
    protected void initSetting(RecyclerView recyclerView, CollectCourseAdapter adapter) {
        getRefreshLayout().setEnableRefresh(false);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected boolean isRefreshLastItem() {
        return true;
    }

    @Override
    protected CollectCourseAdapter getNewAdapter() {
        return new CollectCourseAdapter();
    }

    @Override
    protected List<CollectCourseWareList.CourseWareListBean> getGetMoreList(ResultBase datas) {
        return getGetDataList(datas);
    }

    @Override
    protected List<CollectCourseWareList.CourseWareListBean> getGetDataList(ResultBase datas) {
        CollectCourseWareList data = (CollectCourseWareList) datas.data;
        pageFlag = data.pageFlag;
        return data.coursewareList;
    }

    @Override
    protected void invokeGetDataDeliveryApi(int requestCode) {
        OMApi.getUserCollectCoursewareList(pageFlag, getNewHandler(requestCode, CollectCourseWareList.class));
    }

    @Override
    protected void invokeGetMoreDeliveryApi(int requestCode) {
        invokeGetDataDeliveryApi(requestCode);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Position indexes the adapter's current data list directly; the courseware code and the
        // fixed arguments go to the courseware detail screen.
        CollectCourseWareList.CourseWareListBean item = getAdapter().getData().get(position);
        CourseWareDetailActivity.actStart(getActivity(), item.coursewareCode, 1, false, true);
    }
}
