// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout): only the members this app calls.
// Not the library's code.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Called when the user pulls the layout down far enough to refresh. */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
