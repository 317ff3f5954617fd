/*
 * Live tab of the search results. A tapped row does not open a screen at once: it shows a wait
 * dialog and asks OMApi.getState for that live's state, with the row position used as the request
 * code. When the reply comes back, onSuccessResponse lets the base class handle it first, skips
 * the list's own refresh and load-more codes, reads the row back by position and opens the live
 * detail through PublicUtil.toLiveDetail with the returned state.
 */
package cn.com.daltator.om.module.search.result;

import android.view.View;

import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.api.model.live.StateItem;
import cn.com.daltator.om.module.search.mode.ResultLiveList;
import cn.com.daltator.om.module.search.mode.SearchResultList;
import cn.com.daltator.om.module.search.mode.StaticData;
import cn.com.daltator.om.module.search.result.adapter.PlayListAdapter;
import cn.com.daltator.om.utils.PublicUtil;

public class ResultPlayFragment extends BaseResultListFragment<PlayListAdapter, SearchResultList.LiveInfosBean, ResultLiveList> {
    @Override
    protected PlayListAdapter getNewAdapter() {
        return new PlayListAdapter();
    }

    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {
        super.onSuccessResponse(requestCode, jsonString, result);
        // list refresh / load-more responses are handled by the base class
        if (requestCode == HTTP_REQUEST_CODE_GET_DATA
                || requestCode == HTTP_REQUEST_CODE_GET_MORE) {
            return;
        }
        // The request code here is the position given to getNewHandler in onItemClick, so a state
        // reply for a tap on row 3 reads item 3 back from the adapter; a null item opens nothing.
        SearchResultList.LiveInfosBean recyclerViewData = getAdapter().getItem(requestCode);
        if (recyclerViewData != null) {
            // The handler was built with StateItem.class, which is why result.data can be cast to
            // StateItem.
            StateItem item = (StateItem) result.data;
            String state = item.state;
            PublicUtil.toLiveDetail(getActivity(),recyclerViewData.liveCode,state);
        }
    }

    @Override
    protected String getTabType() {
        return StaticData.TYPE_LIVE;
    }

    @Override
    protected Class getClassType() {
        return ResultLiveList.class;
    }

    @Override
    protected void onItemClick(PlayListAdapter adapter, View view, int position, SearchResultList.LiveInfosBean liveInfosBean) {
        if (PublicUtil.isFastDoubleClick()) {
            return;
        }

        // The dialog is shown before the state request so the user waits for the reply instead of
        // tapping again.
        showWaitDialog(false);
        OMApi.getState(liveInfosBean.liveCode, getNewHandler(position, StateItem.class));
    }
}
