// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout): only the members this app calls.
// Not the library's code.
package com.scwang.smartrefresh.layout.api;

/**
 * A layout that can be pulled to refresh and that loads more at the end of its content.
 */
public interface RefreshLayout {
}
