/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves:
 * only the members the app calls. */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Told when the layout starts a refresh (pulled down, or autoRefresh). */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
