/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves:
 * only the members the app calls. */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** A header or footer: the view the layout shows above or below its content. */
public interface RefreshInternal {
    View getView();
}
