// Stand-in for SmartRefreshLayout 1.x's ClassicsFooter (library not served): one line of text that
// follows the load-more state; subclasses may replace the texts (the protected mText* fields).
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

/**
 * Only the title text is shown; the library's footer also shows an arrow and a spinning progress
 * image beside it.
 */
public class ClassicsFooter extends InternalAbstract implements RefreshFooter {
    protected String mTextPulling = "上拉加载更多";
    protected String mTextRelease = "释放立即加载";
    protected String mTextLoading = "正在加载...";
    protected String mTextRefreshing = "正在刷新...";
    protected String mTextFinish = "加载完成";
    protected String mTextFailed = "加载失败";
    protected String mTextNothing = "没有更多数据了";
    protected SpinnerStyle mSpinnerStyle = SpinnerStyle.Translate;
    private final TextView mTitleText;
    private boolean mNoMoreData;

    public ClassicsFooter(Context context) {
        super(context, null, 0);
        mTitleText = addTitleView();
    }

    /**
     * The style is only stored here; the library uses it to move the footer as it is pulled in.
     */
    public ClassicsFooter setSpinnerStyle(SpinnerStyle style) {
        mSpinnerStyle = style;
        return this;
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        mTitleText.setText(noMoreData ? mTextNothing : mTextPulling);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (mNoMoreData) return;
        if (newState == RefreshState.PullUpToLoad) mTitleText.setText(mTextPulling);
        else if (newState == RefreshState.ReleaseToLoad) mTitleText.setText(mTextRelease);
        else if (newState == RefreshState.LoadReleased || newState == RefreshState.Loading) mTitleText.setText(mTextLoading);
        else if (newState == RefreshState.Refreshing) mTitleText.setText(mTextRefreshing);
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        if (mNoMoreData) return 0;
        mTitleText.setText(success ? mTextFinish : mTextFailed);
        return 500;
    }
}
