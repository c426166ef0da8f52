// Stand-in for SmartRefreshLayout 1.x (library not served): a vertical layout that puts the header
// above its content view (its one child from XML) and the footer below it. Pulling down at the top
// of the content refreshes, pulling up at its end loads more; autoRefresh() and autoLoadMore() run
// the same steps as such a pull.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Header and footer only switch between shown and gone and the content never moves; the library
 * drags them out with the finger and by default loads more by itself once the list scrolls to its
 * end, which this stub never does.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private View content;
    private RefreshHeader header;
    private RefreshFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean noMoreData;
    private Integer primaryColor;
    private RefreshState state = RefreshState.None;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        if (content != null) {
            LayoutParams params = (LayoutParams) content.getLayoutParams();
            params.height = 0;
            params.weight = 1;
        }
    }

    public void setRefreshHeader(RefreshHeader header) {
        if (this.header != null) removeView((View) this.header);
        this.header = header;
        addView((View) header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        showParts();
    }

    public void setRefreshFooter(RefreshFooter footer) {
        if (this.footer != null) removeView((View) this.footer);
        this.footer = footer;
        addView((View) footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footer.setNoMoreData(noMoreData);
        showParts();
    }

    /** The first colour is the header's and footer's background. */
    public void setPrimaryColorsId(int... colorIds) {
        // Only the first colour is used; the library also takes the second for the header's and
        // footer's text.
        primaryColor = ContextCompat.getColor(getContext(), colorIds[0]);
        showParts();
    }

    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        showParts();
    }

    /** While set, load-more is off and the footer says so; a new refresh clears it. */
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (footer != null) footer.setNoMoreData(noMoreData);
        showParts();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public boolean autoRefresh() {
        if (!enableRefresh || state != RefreshState.None) return false;
        setNoMoreData(false);
        moveTo(RefreshState.PullDownToRefresh);
        moveTo(RefreshState.ReleaseToRefresh);
        moveTo(RefreshState.Refreshing);
        showParts();
        // The listener runs at once, inside this call; the library calls it only once the header
        // has moved into place.
        if (refreshListener != null) refreshListener.onRefresh(this);
        return true;
    }

    public boolean autoLoadMore() {
        if (!enableLoadMore || noMoreData || state != RefreshState.None) return false;
        moveTo(RefreshState.PullUpToLoad);
        moveTo(RefreshState.ReleaseToLoad);
        moveTo(RefreshState.LoadReleased);
        moveTo(RefreshState.Loading);
        showParts();
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
        return true;
    }

    @Override
    public void finishRefresh() {
        // No delay here; the library's finishRefresh() waits so that a refresh stays shown for a
        // minimum time after it began.
        finishRefresh(0);
    }

    @Override
    public void finishRefresh(int delayed) {
        finish(RefreshState.Refreshing, header, delayed);
    }

    @Override
    public void finishLoadMore() {
        finish(RefreshState.Loading, footer, 0);
    }

    /** After the delay, ends the given step; the part keeps its finished text for the time it asks. */
    private void finish(RefreshState step, RefreshInternal part, int delayed) {
        postDelayed(() -> {
            if (state != step) return;
            int hold = part == null ? 0 : part.onFinish(this, true);
            moveTo(RefreshState.None);
            postDelayed(this::showParts, hold);
        }, delayed);
    }

    private void moveTo(RefreshState newState) {
        RefreshState oldState = state;
        state = newState;
        if (header != null) header.onStateChanged(this, oldState, newState);
        if (footer != null) footer.onStateChanged(this, oldState, newState);
    }

    private void showParts() {
        boolean loading = state.compareTo(RefreshState.PullUpToLoad) >= 0;
        show(header, state != RefreshState.None && !loading);
        show(footer, enableLoadMore && (loading || noMoreData));
    }

    private void show(RefreshInternal part, boolean visible) {
        if (part == null) return;
        ((View) part).setVisibility(visible ? VISIBLE : GONE);
        if (primaryColor != null) ((View) part).setBackgroundColor(primaryColor);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) downY = event.getY();
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && pullDirection(event.getY() - downY, 1) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int direction = pullDirection(event.getY() - downY, 4);
            if (direction > 0) autoRefresh();
            else if (direction < 0) autoLoadMore();
        }
        return true;
    }

    /** 1 for a pull down at the top of the content, -1 for a pull up at its end (each over slops touch slops), else 0. */
    private int pullDirection(float dy, int slops) {
        float min = slops * ViewConfiguration.get(getContext()).getScaledTouchSlop();
        if (content == null) return 0;
        if (dy > min && !content.canScrollVertically(-1)) return 1;
        if (dy < -min && !content.canScrollVertically(1)) return -1;
        return 0;
    }
}
