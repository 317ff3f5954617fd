/*
 * Shows the search history list with up to two headers: a hot-keyword selector filled from the
 * server and a title row with a clear button. History comes from HistoryDaoManager and is reloaded
 * into the adapter after every insert or clear, while a single delete updates the adapter in
 * place. Choosing a hot keyword or a history row hands its text to SearchActivity.setSearchText.
 * The first hot keyword is also posted as a DefaultTextEvent. getHistory adds or removes the title
 * header as a side effect, and isShowHistory keeps that header from being added twice.
 */
package cn.com.daltator.om.module.search;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.daltator.lib_widget.module.choice.entity.RadioItem;
import cn.com.daltator.lib_widget.module.form.BMSelectorView;
import cn.com.daltator.lib_widget.utils.WidgeUtil;
import cn.com.daltator.om.R;
import cn.com.daltator.om.api.OMApi;
import cn.com.daltator.om.api.model.ResultBase;
import cn.com.daltator.om.db.entity.HistoryItem;
import cn.com.daltator.om.db.manager.HistoryDaoManager;
import cn.com.daltator.om.module.base.BaseFragment;
import cn.com.daltator.om.module.base.adapter.BaseOMViewHolder;
import cn.com.daltator.om.module.search.event.DefaultTextEvent;
import cn.com.daltator.om.module.search.mode.HotKeys;
import cn.com.daltator.om.utils.PublicUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchHistoryFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    private SearchHistoryAdapter adapter;
    private SearchActivity aty;
    private BMSelectorView selectorView;
    private View layoutTitle;
    /**
     * Whether layoutTitle is currently an adapter header; getHistory checks it so the header is
     * never added twice.
     */
    private boolean isShowHistory;
    private boolean isShowHotView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_history;
    }

    @Override
    public void initView(View contentView) {
        // The host must be SearchActivity, or this cast fails; both click handlers depend on aty.
        aty = (SearchActivity) getActivity();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new SearchHistoryAdapter();
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemClickListener(this);
        selectorView = getSelectorView();
        layoutTitle = getListTitleView();
    }

    @Override
    public void initData() {
        showWaitDialog();
        // Hot keywords use request code 0, which onSuccessResponse checks; local history loads
        // right away without waiting for the response.
        OMApi.hotkeys(getNewHandler(0, HotKeys.class));
        adapter.replaceData(getHistory());
    }

    @Override
    public void onSuccessResponse(int requestCode, String jsonString, ResultBase result) {
        // Only request 0 with a list payload is handled; an empty list adds no header and posts no
        // default text.
        if (requestCode == 0 && result.data instanceof ArrayList) {
            List<String> strList = (List<String>) result.data;
            if (strList.size() > 0) {
                // Index 0 puts the hot keywords above the history title, which getHistory may
                // already have added.
                adapter.addHeaderView(selectorView, 0);
                isShowHotView = true;
                selectorView.setData(PublicUtil.getRadioItem(strList));
                // SearchActivity shows this first keyword as the search bar's default text.
                EventBus.getDefault().post(new DefaultTextEvent(strList.get(0)));
            }
        }
    }

    /**
     * Builds a single-choice selector; choosing a keyword passes its text straight to the
     * activity, which then searches for it.
     */
    private BMSelectorView getSelectorView() {
        BMSelectorView selectorView = new BMSelectorView(getActivity());
        selectorView.setLayoutId(R.layout.item_om_selector);
        selectorView.setLineVisible(View.GONE);
        selectorView.isSingleClear(false);
        selectorView.setMode(BMSelectorView.MODE_SINGLE);
        selectorView.setTitleColor(0xffc0c0c0);
        selectorView.setTitle(getString(R.string.search_hot));
        selectorView.setTitleVisible(View.VISIBLE);
        selectorView.setListener(new BMSelectorView.ClickListener() {
            @Override
            public void onSelected(List<RadioItem> selectorList) {
                if (selectorList.size() > 0) {
                    aty.setSearchText(selectorList.get(0).text);
                }
            }
        });
        return selectorView;
    }

    /**
     * Builds the history header by hand in one FrameLayout: grey title at the left, blue clear
     * button at the right, and a 0.5 dp grey divider along the bottom.
     */
    private View getListTitleView() {
        Context context = getActivity();
        FrameLayout layout = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
        layout.setPadding(0, getPx(8), 0, 0);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(getPx(12), getPx(12), getPx(12), getPx(12));
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        TextView txtTitle = new TextView(context);
        txtTitle.setTextColor(0xffc0c0c0);
        txtTitle.setTextSize(14);
        txtTitle.setText(R.string.search_history);
        layout.addView(txtTitle, lp);
        // A new params object is needed because the previous one is still attached to txtTitle.
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        TextView txtClear = new TextView(context);
        txtClear.setTextColor(0xff8ddaee);
        txtClear.setTextSize(12);
        txtClear.setText(R.string.search_clear);
        txtClear.setPadding(getPx(12), getPx(12), getPx(12), getPx(12));
        txtClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistory();
            }
        });
        layout.addView(txtClear, lp);
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getPx(0.5f));
        lp.gravity = Gravity.BOTTOM;
        View view = new View(context);
        view.setBackgroundColor(0xffe9e9e9);
        layout.addView(view, lp);
        return layout;
    }

    /**
     * Converts dp to pixels for the host activity through WidgeUtil.dip2px.
     */
    private int getPx(float dp) {
        return WidgeUtil.dip2px(getActivity(), dp);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        // img_delete is the only child view that SearchHistoryAdapter.convert registers for
        // clicks.
        if (id == R.id.img_delete) {
            deleteHistory(position);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SearchHistoryAdapter historyAdapter = (SearchHistoryAdapter) adapter;
        // The row's text becomes the search text, which the activity then searches for.
        aty.setSearchText(historyAdapter.getItem(position).getText());
    }

    /**
     * SearchActivity.getResultData calls this for each search. The whole list is reloaded, so the
     * new entry appears and the title header is added if this is the first entry.
     */
    public void insertHistory(String text) {
        HistoryDaoManager.insertHistory(text);
        adapter.replaceData(getHistory());
    }

    /**
     * Example of the header side effect: with no stored history the header is removed and
     * isShowHistory is false. After the first insert the list has one item, so the header is added
     * once and the flag is turned on.
     */
    private List<HistoryItem> getHistory() {
        List<HistoryItem> list = HistoryDaoManager.getUserHistory();
        if (list.size() > 0) {
            if (!isShowHistory) {
                adapter.addHeaderView(layoutTitle);
                isShowHistory = true;
            }
        } else {
            adapter.removeHeaderView(layoutTitle);
            isShowHistory = false;
        }
        return list;
    }

    private void deleteHistory(int position) {
        // The text is read before adapter.remove, so it still refers to the clicked row; the
        // database entry is matched by its text.
        HistoryDaoManager.deleteUserHistoryByText(adapter.getData().get(position).getText());
        adapter.remove(position);
        // Removing the last row also drops the title header, as getHistory would for an empty
        // list.
        if (adapter.getData().size() <= 0) {
            adapter.removeHeaderView(layoutTitle);
            isShowHistory = false;
        }
    }

    private void clearHistory() {
        // After storage is cleared, getHistory sees an empty list and removes the title header.
        HistoryDaoManager.clearUserHistory();
        adapter.replaceData(getHistory());
    }

    /**
     * Binds each row's text and registers img_delete for child clicks, which onItemChildClick
     * sends to deleteHistory.
     */
    public class SearchHistoryAdapter extends BaseQuickAdapter<HistoryItem, BaseOMViewHolder> {
        public SearchHistoryAdapter() {
            super(R.layout.item_history_search);
        }

        @Override
        protected void convert(BaseOMViewHolder helper, HistoryItem item) {
            helper.setText(R.id.txt_content, item.getText())
                    .addOnClickListener(R.id.img_delete);
        }
    }
}
