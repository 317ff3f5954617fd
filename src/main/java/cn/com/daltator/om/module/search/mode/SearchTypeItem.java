/*
 * Label, selected flag and id for one selectable type option.
 */
package cn.com.daltator.om.module.search.mode;

public class SearchTypeItem {
    public String text;
    public boolean isSelect;
    public String id;

    public SearchTypeItem(String text, boolean isSelect, String id) {
        this.text = text;
        this.isSelect = isSelect;
        this.id = id;
    }
}
