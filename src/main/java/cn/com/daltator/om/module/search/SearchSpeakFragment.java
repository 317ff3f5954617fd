/*
 * Sends non-empty text delivered by BaseVoiceFragment.onSuccess to the host SearchActivity as
 * search text, ignoring empty results.
 */
package cn.com.daltator.om.module.search;

import android.text.TextUtils;

import cn.com.daltator.lib_iflytek.BaseVoiceFragment;

public class SearchSpeakFragment extends BaseVoiceFragment {
    @Override
    protected void onSuccess(String str) {
        if (!TextUtils.isEmpty(str)) {
            SearchActivity aty = (SearchActivity) getActivity();
            aty.setSearchText(str);
        }
    }
}
