/*
 * Keeps the wheel's whole position in mScrollY. getCurrentItem rounds it to an index, and onDraw
 * lays the items out around it. A drag changes it directly through the GestureDetector, while a
 * fling or snap hands it to the OverScroller, whose frames mScrollStep copies in. Every movement
 * ends in snap, which aligns to the nearest item before the listeners fire. The item height comes
 * from textSize and is refreshed before each touch, measure and draw.
 */
package com.xq.main.utils.ui.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.xq.main.utils.ui.pickerview.adapter.WheelAdapter;
import com.xq.main.utils.ui.pickerview.listener.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the adapter's items (shown by toString) that the user drags or flings; it
 * always comes to rest with one item in the middle band, and then reports that item's index.
 * The older screens (com.xq.main.*Activity) inflate it from layouts, set textSize in pixels and
 * give it a label, shown after the item in the middle band (e.g. "年").
 */
public class WheelView extends View {
    /**
     * Text size in pixels; may be set at any time, the wheel keeps its current item.
     */
    public int textSize;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller mScroller;
    private final GestureDetector mGestureDetector;
    private int mItemHeight;
    private int mVisibleItems = 5;
    private String mLabel;
    private WheelAdapter mAdapter;
    private OnItemSelectedListener mListener;
    private final List<OnItemSelectedListener> mChangingListeners = new ArrayList<>();
    private boolean mCyclic;
    /**
     * Scroll offset in pixels: item i sits in the middle when it equals i * mItemHeight.
     */
    private int mScrollY;
    /**
     * The last index reported or set; snap compares against it, so the listeners fire only on a
     * real change.
     */
    private int mSelected;
    /**
     * Follows the scroller frame by frame until it stops, then settles on an item.
     */
    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                mScrollY = mScroller.getCurrY();
                invalidate();
                if (mScroller.isFinished()) {
                    // snap either reports the item or, if the wheel is not yet aligned, starts a
                    // short slide that comes back here.
                    snap();
                } else {
                    postOnAnimation(this);
                }
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = (int) (16 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
        applyTextSize();
        mScroller = new OverScroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling or snap so the finger catches the wheel where it is.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, which scrolls toward later
                // items. Clamping keeps a non-cyclic wheel between its first and last item.
                mScrollY = clamp(mScrollY + (int) distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated so the fling moves the same way as a drag; its limits
                // are the same ones clamp uses.
                mScroller.fling(0, mScrollY, 0, (int) -velocityY, 0, 0, minScroll(), maxScroll());
                startScrolling();
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        setCurrentItem(0);
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        // Re-clamps the scroll to the new limits, keeping the item that getCurrentItem gives under
        // the new setting.
        setCurrentItem(getCurrentItem());
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Adds a listener told, as the selected listener is, of each new item that the wheel comes to
     * rest on.
     */
    public void addChangingListener(OnItemSelectedListener listener) {
        mChangingListeners.add(listener);
    }

    public void setLabel(String label) {
        mLabel = label;
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    /**
     * Moves to index at once, without telling the listener; call it again after the adapter's
     * items changed.
     */
    public void setCurrentItem(int index) {
        mScroller.forceFinished(true);
        // A non-cyclic wheel clamps out-of-range indexes; a cyclic wheel accepts any index and
        // getCurrentItem wraps it.
        mScrollY = clamp(index * mItemHeight);
        // Recording the index here keeps a later snap from reporting this move.
        mSelected = getCurrentItem();
        invalidate();
    }

    public int getCurrentItem() {
        int count = getCount();
        if (count == 0) {
            return 0;
        }
        int index = Math.round((float) mScrollY / mItemHeight);
        // A cyclic wheel wraps negative indexes: index -1 of 12 items gives ((-1 % 12) + 12) % 12
        // = 11. Otherwise the index is clamped to the list.
        return mCyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
    }

    private int getCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private int minScroll() {
        return mCyclic ? Integer.MIN_VALUE / 2 : 0;
    }

    private int maxScroll() {
        return mCyclic ? Integer.MAX_VALUE / 2 : Math.max(0, getCount() - 1) * mItemHeight;
    }

    private int clamp(int scrollY) {
        return Math.max(minScroll(), Math.min(scrollY, maxScroll()));
    }

    /**
     * Slides to the nearest item; once there, reports it if it changed.
     */
    private void snap() {
        // Rounds to the nearest item; for example, a scroll of 170 with a height of 100 targets
        // 200, which is item 2.
        int target = clamp(Math.round((float) mScrollY / mItemHeight) * mItemHeight);
        if (target != mScrollY) {
            // A 200 ms slide. mScrollStep calls snap again when it ends, and that second pass does
            // the reporting.
            mScroller.startScroll(0, mScrollY, 0, target - mScrollY, 200);
            startScrolling();
        } else if (getCurrentItem() != mSelected) {
            mSelected = getCurrentItem();
            if (mListener != null) {
                mListener.onItemSelected(mSelected);
            }
            for (OnItemSelectedListener listener : mChangingListeners) {
                listener.onItemSelected(mSelected);
            }
        }
    }

    /**
     * Takes a changed textSize into the paint and the item height, keeping the current item.
     */
    private void applyTextSize() {
        // mItemHeight is 0 only before the first call, which forces the initial setup.
        if (mPaint.getTextSize() != textSize || mItemHeight == 0) {
            // The current item is read before the height changes, because it is derived from the
            // old height.
            int current = getCurrentItem();
            mPaint.setTextSize(textSize);
            // For example, textSize 48 gives an item height of (int) 115.2 = 115 px.
            mItemHeight = (int) (textSize * 2.4f);
            mScrollY = clamp(current * mItemHeight);
        }
    }

    private void startScrolling() {
        removeCallbacks(mScrollStep);
        postOnAnimation(mScrollStep);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        applyTextSize();
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A fling has already started the scroller, whose last frame snaps, so only a plain drag
        // or tap snaps here.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
            snap();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        applyTextSize();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mItemHeight * mVisibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        applyTextSize();
        float centerY = getHeight() / 2f;
        mPaint.setColor(0xFFDDDDDD);
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mPaint);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Starts one item above the top visible slot. For example, with scroll 250, height 100 and
        // 5 visible items, floorDiv gives 2, so i runs from -1 to 6 and covers partly shown items
        // at both edges.
        int first = Math.floorDiv(mScrollY, mItemHeight) - mVisibleItems / 2 - 1;
        float textOffset = -(mPaint.ascent() + mPaint.descent()) / 2;
        for (int i = first; i <= first + mVisibleItems + 2; i++) {
            // i stays unwrapped for positioning, so a cyclic wheel draws the same items again
            // above and below.
            int index = mCyclic ? ((i % count) + count) % count : i;
            if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * mItemHeight - mScrollY;
            // Only the item within half an item height of the middle is drawn dark and carries the
            // label.
            boolean centered = Math.abs(y - centerY) < mItemHeight / 2f;
            String text = String.valueOf(mAdapter.getItem(index));
            mPaint.setColor(centered ? 0xFF333333 : 0xFFAAAAAA);
            canvas.drawText(centered && mLabel != null ? text + mLabel : text, getWidth() / 2f, y + textOffset, mPaint);
        }
    }
}
