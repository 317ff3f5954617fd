// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base, 2.9.x API): only the members
// this app calls. Not the library's code.
package com.chad.library.adapter.base.entity;

/**
 * One row of a sectioned list: either a section head (isHeader, header text) or an item (t).
 */
public abstract class SectionEntity<T> {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
