/*
 * Carries the search text; both result fragments subscribe and reload when it changes.
 */
package cn.com.daltator.om.module.search.event;

/**
 * 搜索的事件
 */
public class SearchEvent {

    public String text;

    public SearchEvent(String text) {
        super();
        this.text = text;
    }
}
