/*
 * Playback tab of the search results: provides BaseResultListFragment with a PlayBackListAdapter,
 * the TYPE_VOD tab type and the ResultPlayBackList response class, and starts PlaybackActivity for
 * a tapped recording.
 */
package cn.com.daltator.om.module.search.result;

import android.view.View;

import cn.com.daltator.om.module.live.PlaybackActivity;
import cn.com.daltator.om.module.search.mode.ResultPlayBackList;
import cn.com.daltator.om.module.search.mode.SearchResultList;
import cn.com.daltator.om.module.search.mode.StaticData;
import cn.com.daltator.om.module.search.result.adapter.PlayBackListAdapter;
import cn.com.daltator.om.utils.PublicUtil;

public class ResultPlayBackFragment extends BaseResultListFragment<PlayBackListAdapter, SearchResultList.PlaybackInfosBean, ResultPlayBackList> {
    @Override
    protected PlayBackListAdapter getNewAdapter() {
        return new PlayBackListAdapter();
    }

    @Override
    protected String getTabType() {
        return StaticData.TYPE_VOD;
    }

    @Override
    protected Class getClassType() {
        return ResultPlayBackList.class;
    }

    @Override
    protected void onItemClick(PlayBackListAdapter adapter, View view, int position, SearchResultList.PlaybackInfosBean playbackInfosBean) {
        // When PublicUtil.isFastDoubleClick reports a repeat tap, the click ends here and
        // PlaybackActivity is not started a second time.
        if (PublicUtil.isFastDoubleClick()) {
            return;
        }
        PlaybackActivity.actStart(getActivity(),playbackInfosBean.liveCode);
    }
}
