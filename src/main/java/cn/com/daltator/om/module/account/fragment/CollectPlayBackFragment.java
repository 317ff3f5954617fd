/*
 * Lists the user's collected live playbacks page by page. On a tap it asks the server for the
 * playback's current state before opening the live detail screen with it. The list pages with a
 * pageFlag cursor. The state lookup reuses the same response callback, and the request code tells
 * the two kinds of response apart.
 */
package cn.com.daltator.om.module.account.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.live.StateItem;
import cn.com.daltator.om.api.model.user.CollectPlaybackList;
import cn.com.daltator.om.module.account.adapter.CollectPlayBackListAdapter;
import cn.com.daltator.om.module.base.BaseRefreshLayoutRecyclerViewFragment;
import cn.com.daltator.om.utils.PublicUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * Description：我的-收藏直播回放fragment
 */

public class CollectPlayBackFragment extends BaseRefreshLayoutRecyclerViewFragment<CollectPlayBackListAdapter, CollectPlaybackList.PlaybackListBean> implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Server-supplied paging cursor, 0 until the first response is parsed; every list request
     * sends the current value.
     */
    private long pageFlag = 0;
    @Override
    protected void initSetting(RecyclerView recyclerView, CollectPlayBackListAdapter adapter) {
        getRefreshLayout().setEnableRefresh(false);
        adapter.setOnItemClickListener(this);

    }

    @Override
    protected boolean isRefreshLastItem() {
        return true;
    }

    @Override
    protected CollectPlayBackListAdapter getNewAdapter() {
        return new CollectPlayBackListAdapter();
    }

    @Override
    protected List<CollectPlaybackList.PlaybackListBean> getGetMoreList(ResultBase datas) {
        return getGetDataList(datas);
    }

    @Override
    protected List<CollectPlaybackList.PlaybackListBean> getGetDataList(ResultBase datas) {
        CollectPlaybackList data = (CollectPlaybackList) datas.data;
        pageFlag = data.pageFlag;
        return data.playbackList;
    }

    @Override
    protected void invokeGetDataDeliveryApi(int requestCode) {
        OMApi.getUserCollectPlaybackList(pageFlag, getNewHandler(requestCode, CollectPlaybackList.class));
    }

    @Override
    protected void invokeGetMoreDeliveryApi(int requestCode) {
        invokeGetDataDeliveryApi(requestCode);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Skips the tap when PublicUtil reports a fast double click.
        if (!PublicUtil.isFastDoubleClick()) {
            CollectPlaybackList.PlaybackListBean item = getAdapter().getItem(position);

            showWaitDialog(false);
            // The row position is passed as the request code so that onSuccessResponse can find
            // the item again; for example, a tap on row 3 sends code 3.
            OMApi.getState(item.playbackCode, getNewHandler(position, StateItem.class));
        }
    }

    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {
        // Calls the base first so that list responses keep their normal handling.
        super.onSuccessResponse(requestCode, jsonString, result);

        // The list codes are the list loading requests; any other code is the clicked item position
        if (requestCode != HTTP_REQUEST_CODE_GET_DATA
                && requestCode != HTTP_REQUEST_CODE_GET_MORE) {
            CollectPlaybackList.PlaybackListBean liveListBean = getAdapter().getItem(requestCode);
            // getItem returns null when the position is outside the current data, and in that case
            // nothing opens.
            if (liveListBean != null) {
                StateItem stateItem = (StateItem) result.data;
                String state = stateItem.state;
                // Continuing the example, code 3 reads row 3's playbackCode and the returned state
                // and passes both to the live detail screen.
                PublicUtil.toLiveDetail(getActivity(), liveListBean.playbackCode, state);
            }
        }
    }
}
