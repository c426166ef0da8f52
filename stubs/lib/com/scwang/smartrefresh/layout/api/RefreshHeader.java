// Stand-in for SmartRefreshLayout 1.x's RefreshHeader (library not served): a View shown above the content while refreshing.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
