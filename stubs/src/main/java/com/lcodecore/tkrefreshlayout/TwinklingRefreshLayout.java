// Stand-in for TwinklingRefreshLayout: a layout around one child. Pulling down while the child is
// at its top (or startRefresh) calls onRefresh; pulling up while it is at its end calls onLoadMore.
// A spinner shows until finishRefreshing / finishLoadmore.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class TwinklingRefreshLayout extends FrameLayout {
    private static final int NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private final int touchSlop;
    private final float threshold;
    private final float maxPull;
    /**
     * The header and footer are plain indeterminate spinners in this stub. The library draws its
     * own header and footer views instead, and setHeaderView and setBottomView can replace them.
     */
    private final ProgressBar header;
    private final ProgressBar footer;
    private View content;
    private RefreshListenerAdapter listener;
    private boolean enableRefresh = true;
    private boolean enableOverScroll = true;
    private boolean refreshing;
    private boolean loadingMore;
    private int mode = NONE;
    private float downY;
    private float pull;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 60 * density;
        maxPull = 120 * density;
        header = spinner(context, Gravity.TOP | Gravity.CENTER_HORIZONTAL, density);
        footer = spinner(context, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, density);
    }

    private ProgressBar spinner(Context context, int gravity, float density) {
        ProgressBar bar = new ProgressBar(context);
        bar.setIndeterminate(true);
        bar.setVisibility(GONE);
        LayoutParams lp = new LayoutParams((int) (32 * density), (int) (32 * density), gravity);
        lp.topMargin = lp.bottomMargin = (int) (14 * density);
        bar.setLayoutParams(lp);
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) content = getChildAt(0);
        addView(header);
        addView(footer);
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    /** Lets the child follow the finger past its ends even where no refresh or load-more is on. */
    public void setEnableOverScroll(boolean enable) {
        enableOverScroll = enable;
    }

    /** Shows the header and calls onRefresh once the current work on the main thread is done. */
    public void startRefresh() {
        post(() -> {
            if (enableRefresh && !refreshing) beginRefresh();
        });
    }

    public void finishRefreshing() {
        refreshing = false;
        header.setVisibility(GONE);
        settle();
    }

    public void finishLoadmore() {
        loadingMore = false;
        footer.setVisibility(GONE);
        settle();
    }

    private void beginRefresh() {
        refreshing = true;
        header.setVisibility(VISIBLE);
        setPull(threshold);
        if (listener != null) listener.onRefresh(this);
    }

    private void beginLoadMore() {
        loadingMore = true;
        footer.setVisibility(VISIBLE);
        setPull(-threshold);
        if (listener != null) listener.onLoadMore(this);
    }

    private void settle() {
        if (refreshing) setPull(threshold);
        else if (loadingMore) setPull(-threshold);
        else setPull(0);
    }

    private void setPull(float value) {
        pull = value;
        if (content != null) content.setTranslationY(value);
    }

    private boolean atTop() {
        return content == null || !content.canScrollVertically(-1);
    }

    private boolean atEnd() {
        return content == null || !content.canScrollVertically(1);
    }

    // Which pull a vertical move of dy starts, if any.
    private int modeFor(float dy) {
        if (Math.abs(dy) <= touchSlop || refreshing || loadingMore) return NONE;
        if (dy > 0 && atTop() && (enableRefresh || enableOverScroll)) return PULL_DOWN;
        if (dy < 0 && atEnd()) return PULL_UP;
        return NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                mode = modeFor(ev.getY() - downY);
                if (mode != NONE) {
                    downY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                mode = NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == NONE) {
                    mode = modeFor(ev.getY() - downY);
                    if (mode != NONE) downY = ev.getY();
                    return true;
                }
                float offset = Math.min(maxPull, Math.abs(ev.getY() - downY) * 0.5f);
                if (mode == PULL_DOWN) {
                    setPull(ev.getY() > downY ? offset : 0);
                    header.setVisibility(enableRefresh && pull > 0 ? VISIBLE : GONE);
                } else {
                    setPull(ev.getY() < downY ? -offset : 0);
                    footer.setVisibility(pull < 0 ? VISIBLE : GONE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (released && mode == PULL_DOWN && enableRefresh && pull >= threshold) {
                    beginRefresh();
                } else if (released && mode == PULL_UP && -pull >= threshold) {
                    beginLoadMore();
                } else {
                    if (!refreshing) header.setVisibility(GONE);
                    if (!loadingMore) footer.setVisibility(GONE);
                    settle();
                }
                mode = NONE;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
