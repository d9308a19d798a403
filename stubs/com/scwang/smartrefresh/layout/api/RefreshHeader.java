/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves:
 * only the members the app calls. */
package com.scwang.smartrefresh.layout.api;

/** The view shown while refreshing. */
public interface RefreshHeader extends RefreshInternal {
}
