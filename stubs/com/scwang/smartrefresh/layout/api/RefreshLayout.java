/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves:
 * only the members the app calls. */
package com.scwang.smartrefresh.layout.api;

/** The refresh layout as listeners and creators see it. */
public interface RefreshLayout {
}
