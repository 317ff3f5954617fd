/*
 * Lists the user's study records in a refreshable, paged list and opens the course detail screen
 * when a row is tapped. Paging uses a cursor, pageFlag, returned by the server: a refresh resets
 * it to 0 and every parsed response stores the value it carries for the next load-more request,
 * with a page size of 10.
 */
package cn.com.daltator.om.module.account;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.user.UserStudyList;
import cn.com.daltator.om.module.account.adapter.StudyListAdapter;
import cn.com.daltator.om.module.base.BaseRefreshLayoutRecyclerViewActivity;
import cn.com.daltator.om.module.course.CourseDetailActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class StudyListActivity extends BaseRefreshLayoutRecyclerViewActivity<StudyListAdapter, UserStudyList.StudyListBean> implements BaseQuickAdapter.OnItemClickListener {


    private long pageFlag = 0;

    @Override
    protected String getTitleString() {
        return getString(R.string.account_study_space);
    }


    @Override
    protected void initSetting(RecyclerView mRv, StudyListAdapter mAdapter) {
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    protected boolean isRefreshLastItem() {
        return true;
    }


    @Override
    protected StudyListAdapter getNewAdapter() {
        return new StudyListAdapter();
    }

    @Override
    protected List getGetMoreList(ResultBase resultBase) {
        // Load-more pages share the refresh parser, so both paths update pageFlag.
        return getGetDataList(resultBase);
    }

    @Override
    protected List getGetDataList(ResultBase resultBase) {
        UserStudyList result = (UserStudyList) resultBase.data;
        pageFlag = result.pageFlag;
        return result.studyList;
    }

    @Override
    protected void invokeGetDataDeliveryApi(int requestCode) {
        // Resetting before the call makes a refresh start from the first page even after several
        // load-more requests.
        pageFlag = 0;
        OMApi.getUserStudyList(pageFlag, 10, getNewHandler(requestCode, UserStudyList.class));
    }


    @Override
    protected void invokeGetMoreDeliveryApi(int requestCode) {
        OMApi.getUserStudyList(pageFlag, 10, getNewHandler(requestCode, UserStudyList.class));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped row's courseCode is passed to CourseDetailActivity along with the fixed
        // arguments 1 and true.
        UserStudyList.StudyListBean item = getAdapter().getData().get(position);
        CourseDetailActivity.actStart(this, item.courseCode, 1, true);
    }

}
