/*
 * Selectable list entry holding a value and display text, plus the inherited state type.
 */
package cn.com.daltator.lib_widget.module.choice.entity;

public class RadioItem extends BaseCheckItem {
    public Object value;
    public String text;

    public RadioItem(Object value, String text, int type) {
        super(type);
        this.value = value;
        this.text = text;
    }
}
