package com.xq.main.utils.ui.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.xq.main.utils.ui.pickerview.adapter.WheelAdapter;
import com.xq.main.utils.ui.pickerview.listener.OnItemSelectedListener;

/**
 * A vertical wheel of the adapter's items (shown by toString) that the user drags or flings; it
 * always comes to rest with one item in the middle band, and then reports that item's index.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller mScroller;
    private final GestureDetector mGestureDetector;
    private final int mItemHeight;
    private WheelAdapter mAdapter;
    private OnItemSelectedListener mListener;
    private boolean mCyclic;
    /**
     * Scroll offset in pixels: item i sits in the middle when it equals i * mItemHeight.
     */
    private int mScrollY;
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
                    snap();
                } else {
                    postOnAnimation(this);
                }
            }
        }
    };

    public WheelView(Context context) {
        super(context);
        mPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mItemHeight = (int) (mPaint.getTextSize() * 2.4f);
        mScroller = new OverScroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mScrollY = clamp(mScrollY + (int) distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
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
        setCurrentItem(getCurrentItem());
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Moves to index at once, without telling the listener; call it again after the adapter's
     * items changed.
     */
    public void setCurrentItem(int index) {
        mScroller.forceFinished(true);
        mScrollY = clamp(index * mItemHeight);
        mSelected = getCurrentItem();
        invalidate();
    }

    public int getCurrentItem() {
        int count = getCount();
        if (count == 0) {
            return 0;
        }
        int index = Math.round((float) mScrollY / mItemHeight);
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
        int target = clamp(Math.round((float) mScrollY / mItemHeight) * mItemHeight);
        if (target != mScrollY) {
            mScroller.startScroll(0, mScrollY, 0, target - mScrollY, 200);
            startScrolling();
        } else if (getCurrentItem() != mSelected) {
            mSelected = getCurrentItem();
            if (mListener != null) {
                mListener.onItemSelected(mSelected);
            }
        }
    }

    private void startScrolling() {
        removeCallbacks(mScrollStep);
        postOnAnimation(mScrollStep);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
            snap();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        mPaint.setColor(0xFFDDDDDD);
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mPaint);
        int count = getCount();
        if (count == 0) {
            return;
        }
        int first = Math.floorDiv(mScrollY, mItemHeight) - VISIBLE_ITEMS / 2 - 1;
        float textOffset = -(mPaint.ascent() + mPaint.descent()) / 2;
        for (int i = first; i <= first + VISIBLE_ITEMS + 2; i++) {
            int index = mCyclic ? ((i % count) + count) % count : i;
            if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * mItemHeight - mScrollY;
            mPaint.setColor(Math.abs(y - centerY) < mItemHeight / 2f ? 0xFF333333 : 0xFFAAAAAA);
            canvas.drawText(String.valueOf(mAdapter.getItem(index)), getWidth() / 2f, y + textOffset, mPaint);
        }
    }
}
