/*
 * Paged search result whose list holds live beans from SearchResultList.
 */
package cn.com.daltator.om.module.search.mode;

public class ResultLiveList extends BaseSearchResult<SearchResultList.LiveInfosBean> {
}
