/*
 * Lists autocomplete suggestions for the text in the search bar. SearchActivity posts a LikeEvent
 * after its debounce. onMessageEvent stores the text and calls getData, and
 * invokeGetDataDeliveryApi requests suggestions through OMApi.autoComplete unless the text is
 * empty. Tapping a suggestion passes it to SearchActivity.setSearchText.
 */
package cn.com.daltator.om.module.search;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.com.daltator.om.R;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.module.base.BaseRefreshLayoutRecyclerViewFragment;
import cn.com.daltator.om.module.base.adapter.BaseOMViewHolder;
import cn.com.daltator.om.module.search.event.LikeEvent;
import cn.com.daltator.om.module.search.mode.LikeItem;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchLikeFragment extends BaseRefreshLayoutRecyclerViewFragment<SearchLikeFragment.SearchResultAdapter, String> implements BaseQuickAdapter.OnItemClickListener {
    private SearchActivity aty;
    private String text;


    @Override
    protected void initSetting(RecyclerView recyclerView, SearchResultAdapter adapter) {
        // Pull-to-refresh and load-more are off, so new data comes only through LikeEvents.
        getRefreshLayout().setEnableLoadmore(false);
        getRefreshLayout().setEnableRefresh(false);
        getRefreshLayout().setBackgroundColor(Color.WHITE);
        aty = (SearchActivity) getActivity();
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected SearchResultAdapter getNewAdapter() {
        return new SearchResultAdapter();
    }

    /**
     * There is no paging, because load-more is disabled in initSetting.
     */
    @Override
    protected List getGetMoreList(ResultBase result) {
        return null;
    }

    @Override
    protected List getGetDataList(ResultBase result) {
        // The response data is used directly as the list of suggestion strings.
        return (List) result.data;
    }

    @Override
    protected boolean isFirstLoading() {
        return false;
    }

    @Override
    protected void invokeGetDataDeliveryApi(int requestCode) {
        // Empty text sends no request.
        if (!TextUtils.isEmpty(text)) {
            OMApi.autoComplete(text, getNewHandler(requestCode, LikeItem.class));
        }
    }

    @Override
    protected void invokeGetMoreDeliveryApi(int requestCode) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SearchResultAdapter suggestionAdapter = (SearchResultAdapter) adapter;
        // The chosen suggestion becomes the search text, which the activity then searches for.
        aty.setSearchText(suggestionAdapter.getItem(position));
    }

    @Override
    protected View getEmptyView() {
        return null;
    }

    @Override
    protected boolean isUseEventBus() {
        // Returns true; onMessageEvent below relies on EventBus delivery.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LikeEvent event) {
        // The text is stored first because invokeGetDataDeliveryApi reads this field, not the
        // event.
        text = event.text;
        getData();
    }

    public class SearchResultAdapter extends BaseQuickAdapter<String, BaseOMViewHolder> {
        public SearchResultAdapter() {
            super(R.layout.item_result_search);
        }

        @Override
        protected void convert(BaseOMViewHolder helper, String item) {
            helper.setText(R.id.txt_content, item);
        }
    }
}
