/*
 * Holds one text string in a public field, set once by its constructor.
 */
package cn.com.daltator.om.module.search.event;

/**
 * 修改默认的文字事件
 */
public class DefaultTextEvent {

    public String text;

    public DefaultTextEvent(String text) {
        super();
        this.text = text;
    }
}
