/*
 * Carries the tab index that ResultAllFragment posts when a section asks for more results.
 */
package cn.com.daltator.om.module.search.event;

/**
 * 修改Tab事件
 */
public class ChangeTabEvent {

    public int position;

    public ChangeTabEvent(int position) {
        super();
        this.position = position;
    }
}
