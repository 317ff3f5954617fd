/*
 * Paged search result whose list holds information beans from SearchResultList.
 */
package cn.com.daltator.om.module.search.mode;

public class ResultInfoList extends BaseSearchResult<SearchResultList.InformationBean> {
}
