package cn.com.daltator.om.module.search.mode;

/**
 * 搜索结果列表数据
 */
public class ResultCourseList extends BaseSearchResult<SearchResultList.CourseInfosBean> {
}
