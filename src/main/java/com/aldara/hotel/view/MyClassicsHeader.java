/*
 * A pull-to-refresh header for the SmartRefreshLayout library that shows one line of text and
 * swaps it as the refresh moves through its states. The library drives it through onStateChanged,
 * which sets the pulling, release and refreshing prompts, and through onFinish, which shows the
 * success or failure text before handing back to the base class.
 */
package com.aldara.hotel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.aldara.hotel.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

public class MyClassicsHeader extends InternalAbstract implements RefreshHeader{
    private TextView mTitleText;

    public MyClassicsHeader(Context context) {
        this(context, null);
    }

    public MyClassicsHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public MyClassicsHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With this as root, the layout is attached to the header itself, so the returned view is
        // the header and the lookup below finds the text inside it.
        View header = LayoutInflater.from(context).inflate(R.layout.layout_header_update,this);
        mTitleText = header.findViewById(R.id.txt);
    }

    public String REFRESH_HEADER_PULLING = "下拉加载数据";
    public String REFRESH_HEADER_LOADING = "加载中…";
    public String REFRESH_HEADER_RELEASE = "释放立即加载";
    public String REFRESH_HEADER_FINISH = "加载成功";
    public String REFRESH_HEADER_FAILED = "上传失败";

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        if (success) {
            mTitleText.setText(REFRESH_HEADER_FINISH);
        } else {
            mTitleText.setText(REFRESH_HEADER_FAILED);
        }
        super.onFinish(layout, success);
        // The return value is the delay in milliseconds before the refresh layout closes the
        // header, so the finish text stays visible for half a second.
        return 500;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case PullDownToRefresh:
                mTitleText.setText(REFRESH_HEADER_PULLING);
                break;
            // Loading and LoadReleased leave the current text unchanged.
            case Loading:
                break;
            case LoadReleased:
                break;
            case ReleaseToRefresh:
                mTitleText.setText(REFRESH_HEADER_RELEASE);
                break;
            case Refreshing:
                mTitleText.setText(REFRESH_HEADER_LOADING);
                break;

        }
    }
}
