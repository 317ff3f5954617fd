/*
 * Information tab of the search results: hands BaseResultListFragment an InfoAdapter, a tab type
 * and the ResultInfoList response class, and opens the advisory detail screen for a tapped row.
 */
package cn.com.daltator.om.module.search.result;

import android.view.View;

import cn.com.daltator.om.module.column.AdvisoryDetailActivity;
import cn.com.daltator.om.module.search.mode.ResultInfoList;
import cn.com.daltator.om.module.search.mode.SearchResultList;
import cn.com.daltator.om.module.search.mode.StaticData;
import cn.com.daltator.om.module.search.result.adapter.InfoAdapter;

public class ResultInfoFragment extends BaseResultListFragment<InfoAdapter, SearchResultList.InformationBean, ResultInfoList> {
    @Override
    protected InfoAdapter getNewAdapter() {
        return new InfoAdapter();
    }

    @Override
    protected String getTabType() {
        // Information results are tied to the TYPE_ISSUE constant.
        return StaticData.TYPE_ISSUE;
    }

    @Override
    protected Class getClassType() {
        return ResultInfoList.class;
    }

    @Override
    protected void onItemClick(InfoAdapter adapter, View view, int position, SearchResultList.InformationBean informationBean) {
        // The row's informationCode is the key the detail screen opens with.
        AdvisoryDetailActivity.actStart(getActivity(),informationBean.informationCode);
    }
}
