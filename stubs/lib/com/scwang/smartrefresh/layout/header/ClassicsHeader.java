// Stand-in for SmartRefreshLayout 1.x's ClassicsHeader (library not served): one line of text that
// follows the refresh state.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

/**
 * Only the title is shown; the library's header also shows an arrow, a progress image and the last
 * update time.
 */
public class ClassicsHeader extends InternalAbstract implements RefreshHeader {
    private final TextView mTitleText;

    public ClassicsHeader(Context context) {
        super(context, null, 0);
        mTitleText = addTitleView();
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (newState == RefreshState.PullDownToRefresh) mTitleText.setText("下拉可以刷新");
        else if (newState == RefreshState.ReleaseToRefresh) mTitleText.setText("释放立即刷新");
        else if (newState == RefreshState.Refreshing) mTitleText.setText("正在刷新...");
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        mTitleText.setText(success ? "刷新完成" : "刷新失败");
        return 500;
    }
}
