/*
 * Generic page of search results: a total count, the returned page number and the items.
 */
package cn.com.daltator.om.module.search.mode;

import java.util.List;

public abstract class BaseSearchResult<T> {

    public int total;
    public int pageNum;
    public List<T> list;
}
