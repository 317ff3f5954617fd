/*
 * Paged search result whose list holds playback beans from SearchResultList.
 */
package cn.com.daltator.om.module.search.mode;

public class ResultPlayBackList extends BaseSearchResult<SearchResultList.PlaybackInfosBean> {

}
