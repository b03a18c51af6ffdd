/*
 * Reads touches to grow a header by half the finger's pull while the list is at its top, and on
 * release either starts a refresh or folds the header away. Load more starts from a footer click
 * or when scrolling stops with the last position visible. The refreshing and loading flags keep
 * each from starting twice until stopRefresh or stopLoadMore. The header height lives in its
 * layout params and is read back on each touch.
 */
package com.xq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a pull-down header (refresh) and a footer (load more, on a click or when scrolled to the end).
 * Both ask the OnRefreshListener; the caller ends them with stopRefresh and stopLoadMore. Header and footer
 * count as list positions, so the first item is at position 1.
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Header height in pixels that a release must exceed to refresh, and the height held while
     * refreshing.
     */
    private static final int REFRESH_HEIGHT = 120;

    /** The footer; its hintView says what a click does. */
    public final Footer footerView;
    private final TextView headerHint;
    private final TextView headerTime;
    private final LinearLayout header;
    private OnRefreshListener listener;
    private boolean refreshEnabled = true;
    /**
     * Off until setPullLoadEnable(true), so by default nothing loads.
     */
    private boolean loadEnabled;
    private boolean refreshing;
    private boolean loading;
    private float lastY;

    public static class Footer extends LinearLayout {
        public final TextView hintView;

        Footer(Context context) {
            super(context);
            hintView = new TextView(context);
            hintView.setGravity(Gravity.CENTER);
            hintView.setPadding(0, 24, 0, 24);
            addView(hintView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER);
        headerHint = new TextView(context);
        headerTime = new TextView(context);
        header.addView(headerHint);
        header.addView(headerTime);
        LinearLayout frame = new LinearLayout(context);   // wraps the header, which is as high as it is pulled
        // The header starts at height 0 inside its frame, so nothing shows until it is pulled.
        frame.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Not selectable; as position 0 it is what getFirstVisiblePosition checks against.
        addHeaderView(frame, null, false);
        footerView = new Footer(context);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerView, null, false);
        setOnScrollListener(this);
    }

    public void setRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnabled = enable;
    }

    /** On: the footer offers more; off: its hint stays as it is and nothing loads. */
    public void setPullLoadEnable(boolean enable) {
        loadEnabled = enable;
        if (enable) {
            footerView.hintView.setText("查看更多");
        }
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        if (loadEnabled) {
            footerView.hintView.setText("查看更多");
        }
    }

    public void setRefreshTime(String time) {
        headerTime.setText("最后更新：" + time);
    }

    private void startLoadMore() {
        if (loadEnabled && !loading && listener != null) {
            loading = true;
            footerView.hintView.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        // Negative heights clamp to 0, so pushing up past the top just hides the header.
        header.getLayoutParams().height = Math.max(0, height);
        header.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The height before this event; both the hint and the release check use it.
        int height = header.getLayoutParams().height;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - lastY;
                lastY = event.getRawY();
                // A pull only grows the header at the top of the list; height > 0 also lets an
                // upward move shrink a header that is already out.
                if (refreshEnabled && !refreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
                    // Half the finger's travel: e.g. dy 40 pixels grows the header by 20.
                    setHeaderHeight(height + (int) (dy / 2));
                    headerHint.setText(height > REFRESH_HEIGHT ? "松开刷新" : "下拉刷新");
                    // The move is consumed, so the list doesn't scroll while the header is being
                    // pulled.
                    return true;
                }
                break;
            // Up, cancel and any other action count as a release.
            default:
                if (!refreshing && height > REFRESH_HEIGHT && listener != null) {
                    refreshing = true;
                    headerHint.setText("正在刷新...");
                    // The header stays at REFRESH_HEIGHT until stopRefresh sets it back to 0.
                    setHeaderHeight(REFRESH_HEIGHT);
                    listener.onRefresh();
                } else if (!refreshing) {
                    // Below the threshold, or with no listener, the header folds away; while
                    // refreshing it is left as it is.
                    setHeaderHeight(0);
                }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        // The footer is the last position, so this fires when scrolling stops with the footer on
        // screen; startLoadMore still checks loadEnabled and loading.
        if (state == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
    }

    /** Puts the footer back where a caller removed it, and offers more again (ContactsListActivity). */
    public void resetFooter() {
        // Adds the footer back only when the list has no footer at all.
        if (getFooterViewsCount() == 0) {
            addFooterView(footerView, null, false);
        }
        setPullLoadEnable(true);
    }
}
