/*
 * Paged search result whose list holds courseware beans from SearchResultList.
 */
package cn.com.daltator.om.module.search.mode;

public class ResultCourseWaresList extends BaseSearchResult<SearchResultList.CourseWaresBean> {
}
