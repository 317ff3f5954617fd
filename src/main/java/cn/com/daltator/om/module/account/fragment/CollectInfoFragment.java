/*
 * Lists the user's collected column articles page by page, opens an article on tap, and keeps the
 * read and comment counts in the rows up to date from event bus messages. Loading uses one request
 * for the first and later pages, with pageFlag taken from each response.
 */
package cn.com.daltator.om.module.account.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.user.CollectInformationList;
import cn.com.daltator.om.event.InformationNumChangeEvent;
import cn.com.daltator.om.module.account.adapter.CollectInfoAdapter;
import cn.com.daltator.om.module.base.BaseRefreshLayoutRecyclerViewFragment;
import cn.com.daltator.om.module.column.AdvisoryDetailActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description：我的-收藏专栏fragment
 */

public class CollectInfoFragment extends BaseRefreshLayoutRecyclerViewFragment<CollectInfoAdapter, CollectInformationList.InformationInfoListBean> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Cursor for the next page: 0 before any response, then whatever pageFlag the last parsed
     * CollectInformationList carried.
     */
    private long pageFlag = 0;

    @Override
    protected void initSetting(RecyclerView recyclerView, CollectInfoAdapter adapter) {
        getRefreshLayout().setEnableRefresh(false);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected boolean isRefreshLastItem() {
        return true;
    }

    @Override
    protected CollectInfoAdapter getNewAdapter() {
        return new CollectInfoAdapter();
    }

    @Override
    protected List<CollectInformationList.InformationInfoListBean> getGetMoreList(ResultBase datas) {
        return getGetDataList(datas);
    }

    @Override
    protected List<CollectInformationList.InformationInfoListBean> getGetDataList(ResultBase datas) {
        CollectInformationList data = (CollectInformationList) datas.data;
        pageFlag = data.pageFlag;
        return data.informationInfoList;
    }

    @Override
    protected void invokeGetDataDeliveryApi(int requestCode) {
        OMApi.getUserCollectInformationList(pageFlag, getNewHandler(requestCode, CollectInformationList.class));
    }

    @Override
    protected void invokeGetMoreDeliveryApi(int requestCode) {
        invokeGetDataDeliveryApi(requestCode);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        CollectInformationList.InformationInfoListBean item = (CollectInformationList.InformationInfoListBean) adapter.getData().get(position);

        // The row position goes to the detail screen along with the article code.
        AdvisoryDetailActivity.actStart(getActivity(), item.informationCode,position);
    }

    /**
     * Opts this fragment into event bus use so that onMessageEvent can receive
     * InformationNumChangeEvent.
     */
    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(InformationNumChangeEvent event) {
        // Type 0 updates readNum, type 1 updates commentNum, and any other type changes nothing.
        // event.index is taken as a position in the adapter data and must lie within it, or
        // List.get throws. Example: type 1, index 2, num 5 sets the third row's commentNum to 5
        // and redraws the list.
        if(event.type == 0){
            getAdapter().getData().get(event.index).readNum = event.num;
            getAdapter().notifyDataSetChanged();
        }else if (event.type == 1){
            getAdapter().getData().get(event.index).commentNum = event.num;
            getAdapter().notifyDataSetChanged();
        }
    }
}
