/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves:
 * only the members the app calls. */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Told when the layout starts loading more (pulled up at the end, or scrolled to the end). */
public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
