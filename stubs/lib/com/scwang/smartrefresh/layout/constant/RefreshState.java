// Stand-in for SmartRefreshLayout 1.x's RefreshState (library not served): the steps of a pull.
// The refresh states come before PullUpToLoad, the load-more states from it on.
package com.scwang.smartrefresh.layout.constant;

/**
 * The library's enum has more states, in another order.
 */
public enum RefreshState {
    None,
    PullDownToRefresh, ReleaseToRefresh, Refreshing,
    PullUpToLoad, ReleaseToLoad, LoadReleased, Loading
}
