// Stand-in for SmartRefreshLayout 1.x's RefreshLayout (library not served): what a listener may call back.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishRefresh();

    void finishRefresh(int delayed);

    void finishLoadMore();
}
