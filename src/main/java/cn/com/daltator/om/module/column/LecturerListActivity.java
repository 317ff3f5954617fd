/*
 * Lists the lecturers of one column in pages, with the column code passed as an intent extra. The
 * title starts blank and is set from the column name in the first-page response. Tapping a row
 * opens LectureDetailActivity with that lecturer's name and code.
 */
package cn.com.daltator.om.module.column;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.column.GetLecturerList;
import cn.com.daltator.om.api.model.course.LecturerListBean;
import cn.com.daltator.om.module.base.BaseRefreshLayoutRecyclerViewActivity;
import cn.com.daltator.om.module.column.adapter.LecturerAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class LecturerListActivity extends BaseRefreshLayoutRecyclerViewActivity<LecturerAdapter, LecturerListBean>
        implements BaseQuickAdapter.OnItemClickListener {

    private String columnCode;
    /**
     * Next page to request: reset to 1 for a fresh load and raised by one for each page received.
     */
    private int pageFlag = 1;

    public static void actStart(Context context, String columnCode) {
        Intent intent = new Intent(context, LecturerListActivity.class);
        intent.putExtra("code", columnCode);
        context.startActivity(intent);
    }

    @Override
    protected String getTitleString() {
        // The title starts empty because the column name only arrives with the first page.
        return "";
    }

    @Override
    protected void onBeforeSetContentLayout(Bundle savedInstanceState) {
        columnCode = getIntent().getStringExtra("code");
    }

    @Override
    protected void initSetting(RecyclerView recyclerView, LecturerAdapter adapter) {
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected boolean isRefreshLastItem() {
        return true;
    }

    @Override
    protected LecturerAdapter getNewAdapter() {
        return new LecturerAdapter();
    }

    @Override
    protected List<LecturerListBean> getGetMoreList(ResultBase result) {
        // Counts pages locally rather than trusting a page number from the server. Example: after
        // a reset to 1, the first page moves it to 2, so load-more asks for page 2.
        pageFlag++;
        GetLecturerList getLecturerList = (GetLecturerList) result.data;
        return getLecturerList.lecturerInfoList;
    }

    @Override
    protected List<LecturerListBean> getGetDataList(ResultBase result) {
        GetLecturerList getLecturerList = (GetLecturerList) result.data;
        // 标题使用专栏名称
        getTitleBar().getTitleView().setText(getLecturerList.columnName);
        return getGetMoreList(result);
    }

    @Override
    protected void invokeGetDataDeliveryApi(int requestCode) {
        // Restarts paging at page 1 and reuses the load-more request path.
        pageFlag = 1;
        invokeGetMoreDeliveryApi(requestCode);
    }

    @Override
    protected void invokeGetMoreDeliveryApi(int requestCode) {
        OMApi.getLecturerList(columnCode, pageFlag, getNewHandler(requestCode, GetLecturerList.class));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        LecturerListBean bean = (LecturerListBean) adapter.getItem(position);
        // Passes the name so the detail screen can show it before its own request returns.
        LectureDetailActivity.actStart(this, bean.lecturerName, bean.lecturerCode);
    }
}
