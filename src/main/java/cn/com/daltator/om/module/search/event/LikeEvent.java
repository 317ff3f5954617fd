/*
 * Wraps a single text string in a public field, set by the constructor.
 */
package cn.com.daltator.om.module.search.event;

/**
 * 加载输入框提示信息的事件
 */
public class LikeEvent {

    public String text;

    public LikeEvent(String text) {
        super();
        this.text = text;
    }
}
