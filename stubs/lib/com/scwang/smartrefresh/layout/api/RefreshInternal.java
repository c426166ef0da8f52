// Stand-in for SmartRefreshLayout 1.x's RefreshInternal (library not served): what the layout tells a header or footer view.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshInternal {
    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    /** Returns how many ms the finished header or footer stays shown. */
    int onFinish(RefreshLayout refreshLayout, boolean success);
}
