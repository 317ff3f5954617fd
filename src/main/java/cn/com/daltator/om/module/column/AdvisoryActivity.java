/*
 * Paged list of the information items in one column, whose code arrives as the "code" intent
 * extra. The base class asks for loads: a first load or refresh goes through
 * invokeGetDataDeliveryApi, and more pages go through invokeGetMoreDeliveryApi. Both reach the
 * request for page pageFlag, and the response is parsed as GetAdvisoryList. A tap opens
 * AdvisoryDetailActivity with the row's position. That activity posts InformationNumChangeEvent
 * back, and this screen uses it to update the read or comment count of that row.
 */
package cn.com.daltator.om.module.column;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.column.GetAdvisoryList;
import cn.com.daltator.om.event.InformationNumChangeEvent;
import cn.com.daltator.om.module.base.BaseRefreshLayoutRecyclerViewActivity;
import cn.com.daltator.om.module.live.adapter.AdvisoryAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdvisoryActivity extends BaseRefreshLayoutRecyclerViewActivity<AdvisoryAdapter, GetAdvisoryList.InformationInfoListBean> implements BaseQuickAdapter.OnItemClickListener {
    private String columnCode;
    /**
     * Holds the next page to request. It starts at 1, and after each response it becomes the
     * returned page plus one.
     */
    private long pageFlag = 1;

    public static void actStart(Context ctx, String columnCode) {
        Intent intent = new Intent(ctx, AdvisoryActivity.class);
        intent.putExtra("code", columnCode);
        ctx.startActivity(intent);
    }

    @Override
    protected void onBeforeSetContentLayout(Bundle savedInstanceState) {
        // If the extra is missing, columnCode stays null and is sent to the request unchanged.
        columnCode = getIntent().getStringExtra("code");
    }

    @Override
    protected String getTitleString() {
        // The title starts empty and is filled with the column name once the first page arrives.
        return "";
    }

    @Override
    protected void initSetting(RecyclerView mRecyclerView, AdvisoryAdapter adapter) {
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected boolean isRefreshLastItem() {
        return true;
    }

    @Override
    protected AdvisoryAdapter getNewAdapter() {
        return new AdvisoryAdapter(R.layout.item_advisory, this);
    }

    @Override
    protected List<GetAdvisoryList.InformationInfoListBean> getGetMoreList(ResultBase result) {
        GetAdvisoryList advisoryList = (GetAdvisoryList) result.data;
        // For example, if the server answers with pageFlag 1, the next load-more asks for page 2.
        pageFlag = advisoryList.pageFlag + 1;
        return advisoryList.informationInfoList;
    }

    @Override
    protected List<GetAdvisoryList.InformationInfoListBean> getGetDataList(ResultBase result) {
        GetAdvisoryList advisoryList = (GetAdvisoryList) result.data;
        // Only the first page sets the title. Later pages go straight to getGetMoreList.
        getTitleBar().getTitleView().setText(advisoryList.columnName);
        // Delegating here advances pageFlag in the same way for the first page as for later ones.
        return getGetMoreList(result);
    }

    @Override
    protected void invokeGetDataDeliveryApi(int requestCode) {
        // Resetting to 1 makes a refresh start from the first page, however far paging had gone.
        pageFlag = 1;
        invokeGetMoreDeliveryApi(requestCode);
    }

    @Override
    protected void invokeGetMoreDeliveryApi(int requestCode) {
        OMApi.getInformationInfoList(columnCode, pageFlag, getNewHandler(requestCode, GetAdvisoryList.class));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        GetAdvisoryList.InformationInfoListBean item = (GetAdvisoryList.InformationInfoListBean) adapter.getData().get(position);
        // The position goes along as the index, so that the detail screen's count events can find
        // this row again.
        AdvisoryDetailActivity.actStart(this, item.informationCode, position);
    }

    //======================================事件回调=================================================

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(InformationNumChangeEvent event) {
        // event.index is the position that this screen passed to the detail screen. Only that
        // row's bean is changed, and then every row is redrawn. Any other type is ignored.
        if (event.type == 0) { //阅读数
            GetAdvisoryList.InformationInfoListBean infoListBean =
                    getAdapter().getData().get(event.index);
            infoListBean.readNum = event.num;
            getAdapter().notifyDataSetChanged();
        } else if (event.type == 1) { //评论数
            GetAdvisoryList.InformationInfoListBean infoListBean =
                    getAdapter().getData().get(event.index);
            infoListBean.commentNum = event.num;
            getAdapter().notifyDataSetChanged();
        }
    }
}
