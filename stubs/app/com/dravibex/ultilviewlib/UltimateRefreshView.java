// Stand-in for the UltimateRefreshView pull-to-refresh container that com.dravibex.ultilviewlib's adapters serve.
package com.dravibex.ultilviewlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.dravibex.ultilviewlib.adapter.BaseHeaderAdapter;
import com.dravibex.ultilviewlib.listener.PullRefreshListener;

/**
 * A vertical container: the header adapter's view sits hidden above the content child; pulling the
 * content down while it is scrolled to the top reveals the header, and releasing it past the header's
 * height starts a header refresh until {@link #onHeaderRefreshComplete()}.
 */
public class UltimateRefreshView extends LinearLayout {
    private static final float PULL_RESISTANCE = 0.5f;
    private static final int DEFAULT_HEADER_HEIGHT_DP = 60;

    private final int touchSlop;
    private BaseHeaderAdapter headerAdapter;
    private View headerView;
    private int headerHeight;
    private PullRefreshListener headerRefreshListener;

    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private float lastY;
    private int pullDistance;

    public UltimateRefreshView(Context context) {
        this(context, null);
    }

    public UltimateRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setBaseHeaderAdapter(BaseHeaderAdapter adapter) {
        if (headerView != null) removeView(headerView);
        headerAdapter = adapter;
        headerView = adapter.createView();
        headerView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        headerHeight = headerView.getMeasuredHeight();
        if (headerHeight <= 0) {
            headerHeight = (int) (DEFAULT_HEADER_HEIGHT_DP * getResources().getDisplayMetrics().density);
        }
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        lp.topMargin = -headerHeight;
        addView(headerView, 0, lp);
        pullDistance = 0;
    }

    public void setOnHeaderRefreshListener(PullRefreshListener listener) {
        headerRefreshListener = listener;
    }

    /** Starts a header refresh: shows the header in its loading state and calls the refresh listener. */
    public void headerRefresh() {
        if (refreshing) return;
        refreshing = true;
        dragging = false;
        if (headerAdapter != null) {
            pullDistance = headerHeight;
            setHeaderOffset(0);
            headerAdapter.onLoading();
        }
        if (headerRefreshListener != null) headerRefreshListener.onRefresh(this);
    }

    /** Ends a header refresh (or a pull in progress): hides the header and resets it. */
    public void onHeaderRefreshComplete() {
        boolean active = refreshing || pullDistance > 0;
        refreshing = false;
        dragging = false;
        pullDistance = 0;
        if (headerAdapter != null && active) {
            setHeaderOffset(-headerHeight);
            headerAdapter.onReset();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (headerAdapter == null || refreshing) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startsPull(ev)) return true;
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (headerAdapter == null || refreshing) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !startsPull(ev)) return true;
                int dy = (int) ((ev.getY() - lastY) * PULL_RESISTANCE);
                lastY = ev.getY();
                pullBy(dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) release();
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private boolean startsPull(MotionEvent ev) {
        if (ev.getY() - downY > touchSlop && contentAtTop()) {
            dragging = true;
            lastY = ev.getY();
        }
        return dragging;
    }

    private boolean contentAtTop() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child.getVisibility() == VISIBLE) {
                return !child.canScrollVertically(-1);
            }
        }
        return true;
    }

    private void pullBy(int dy) {
        if (dy == 0) return;
        pullDistance = Math.max(0, Math.min(pullDistance + dy, headerHeight * 2));
        setHeaderOffset(pullDistance - headerHeight);
        if (pullDistance >= headerHeight) headerAdapter.onReleaseProgress(dy);
        else headerAdapter.onPullProgress(dy);
    }

    private void release() {
        if (pullDistance >= headerHeight) {
            headerRefresh();
        } else {
            onHeaderRefreshComplete();
        }
    }

    private void setHeaderOffset(int topMargin) {
        if (headerView == null) return;
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        lp.topMargin = topMargin;
        headerView.setLayoutParams(lp);
    }
}
