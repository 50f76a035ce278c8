// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): a layout whose content, pulled down at its top or up at its end, asks for a refresh or for more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnRefreshLoadMoreListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private float headerRate = 1f;
    private float footerRate = 1f;
    private boolean refreshing;
    private boolean loading;
    private final int touchSlop;
    private float downY;
    private int pullDirection;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    /** Whether pulling down asks for a refresh. */
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    /** Whether pulling up asks for more. */
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    /** Whether more is asked for by itself when the content is scrolled to its end; this stand-in asks only on a pull. */
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        return this;
    }

    /** How far a pull down moves the content, as a share of the finger's travel (0 stops the pull). */
    public SmartRefreshLayout setHeaderMaxDragRate(float rate) {
        headerRate = rate;
        return this;
    }

    /** How far a pull up moves the content, as a share of the finger's travel (0 stops the pull). */
    public SmartRefreshLayout setFooterMaxDragRate(float rate) {
        footerRate = rate;
        return this;
    }

    /** Starts a refresh as a finished pull-down does; false if refreshing is off or under way. */
    public boolean autoRefresh() {
        if (!enableRefresh || refreshing || loading) return false;
        refreshing = true;
        if (refreshListener != null) refreshListener.onRefresh(this);
        return true;
    }

    /** Asks for more as a finished pull-up does; false if loading is off or under way. */
    public boolean autoLoadMore() {
        if (!enableLoadMore || refreshing || loading) return false;
        loading = true;
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
        return true;
    }

    public SmartRefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    public SmartRefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pullDirection = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            choosePull(ev.getY() - downY);
            return pullDirection != 0;
        }
        return false;
    }

    /** A pull starts once the finger has moved past the slop where the content can't scroll further. */
    private void choosePull(float dy) {
        if (pullDirection != 0) return;
        if (dy > touchSlop && enableRefresh && headerRate > 0 && !canScroll(this, -1)) {
            pullDirection = 1;
        } else if (dy < -touchSlop && enableLoadMore && footerRate > 0 && !canScroll(this, 1)) {
            pullDirection = -1;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                choosePull(dy);
                moveContent(pullDirection > 0 ? Math.max(0, dy) * Math.min(headerRate, 1f)
                        : pullDirection < 0 ? Math.min(0, dy) * Math.min(footerRate, 1f) : 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveContent(0);
                boolean far = Math.abs(dy) >= getResources().getDisplayMetrics().density * 60;
                int direction = pullDirection;
                pullDirection = 0;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && far) {
                    if (direction > 0 && dy > 0) autoRefresh();
                    if (direction < 0 && dy < 0) autoLoadMore();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void moveContent(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset / 2);
        }
    }

    /** Whether any shown view inside can still scroll that way (-1 up, 1 down). */
    private static boolean canScroll(View view, int direction) {
        if (view.getVisibility() != VISIBLE) return false;
        if (view.canScrollVertically(direction)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) return true;
            }
        }
        return false;
    }
}
