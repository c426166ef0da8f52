// Stand-in for SmartRefreshLayout 1.x's RefreshFooter (library not served): a View shown below the content while loading more.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    void setNoMoreData(boolean noMoreData);
}
