/*
 * Takes the decor's content view as its only child and lets ViewDragHelper move it horizontally.
 * Each position change updates mContentLeft and mScrollPercent, which onLayout and drawChild read
 * to keep the offset and draw the dim strip. A release or scrollToFinishActivity starts a settle
 * that mSettle drives frame by frame. Reaching full width finishes the activity through
 * finishActivity.
 */
package com.xq.main.activity.swip;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xq.main.activity.swip.app.SwipeBackActivity;

/**
 * Wraps an activity's decor content. A drag that starts at the left edge moves the content to the
 * right; released past a third of the width (or flung right) it slides out and the activity
 * finishes, otherwise it slides back.
 */
public class SwipeBackLayout extends FrameLayout {
    /**
     * Applies only to a release with no horizontal speed. At width 1080, a left of 400 gives 0.37
     * and slides out, while a left of 300 gives 0.28 and slides back.
     */
    private static final float FINISH_THRESHOLD = 0.3f;
    /**
     * Alpha of the dim strip at the start of a drag; shifted into the top byte, it gives black at
     * that alpha.
     */
    private static final int SCRIM_ALPHA = 0x99;

    private final ViewDragHelper mDragHelper;
    private final SwipeBackActivity mActivity;
    private View mContentView;
    private boolean mEnable = true;
    private boolean mTranslucent;
    private int mContentLeft;
    private float mScrollPercent;
    /**
     * Moves the released content on, frame by frame, until it has settled.
     */
    private final Runnable mSettle = new Runnable() {
        @Override
        public void run() {
            if (mDragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(SwipeBackLayout.this, this);
            }
        }
    };

    public SwipeBackLayout(SwipeBackActivity activity) {
        super(activity);
        mActivity = activity;
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        // Minimum fling speed of 400 dp per second, converted to pixels (1200 at density 3). The
        // helper reports slower release speeds as 0, so those releases fall to the threshold rule.
        mDragHelper.setMinVelocity(400 * getResources().getDisplayMetrics().density);
    }

    /**
     * Moves the decor's content into this layout and puts this layout in its place.
     */
    public void attachToActivity() {
        // SwipeBackActivity makes the window itself transparent, so the theme's background is read
        // here and moved onto the content.
        TypedArray a = mActivity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        Drawable background = a.getDrawable(0);
        a.recycle();
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        mContentView = decor.getChildAt(0);
        mContentView.setBackground(background);
        // Removed before being added here, since a view can have only one parent.
        decor.removeView(mContentView);
        addView(mContentView);
        decor.addView(this, 0);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    /**
     * Slides the content out to the right; the activity finishes when it is gone.
     */
    public void scrollToFinishActivity() {
        // smoothSlideViewTo returns false when nothing needs to move, and then the activity
        // finishes at once.
        if (mContentView != null && mDragHelper.smoothSlideViewTo(mContentView, mContentView.getWidth(), 0)) {
            ViewCompat.postOnAnimation(this, mSettle);
        } else {
            finishActivity();
        }
    }

    private void finishActivity() {
        if (!mActivity.isFinishing()) {
            // The hook may finish the activity itself, hence the second check before finish. The
            // zero transitions skip the exit animation, since the content has already slid away.
            mActivity.onActivityFinished();
            if (!mActivity.isFinishing()) {
                mActivity.finish();
            }
            mActivity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return false;
        }
        try {
            return mDragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            // Multi-touch streams can reach the helper with pointers it never saw go down.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A layout pass during a drag keeps the content where the drag has put it.
        if (mContentView != null) {
            mContentView.offsetLeftAndRight(mContentLeft - mContentView.getLeft());
        }
    }


    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean ret = super.drawChild(canvas, child, drawingTime);
        // Dims the uncovered strip on the left, fading out as the content leaves.
        if (child == mContentView && mContentLeft > 0) {
            canvas.save();
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
            // At mScrollPercent 0.5 the alpha is (int)(153 * 0.5) = 76.
            canvas.drawColor((int) (SCRIM_ALPHA * (1 - mScrollPercent)) << 24);
            canvas.restore();
        }
        return ret;
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mContentView && mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return child.getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the content between its home position and one full width to the right.
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mContentLeft = left;
            mScrollPercent = changedView.getWidth() == 0 ? 0 : (float) left / changedView.getWidth();
            invalidate();
            // A drag that pushes the content fully off finishes without waiting for release.
            if (mScrollPercent >= 1) {
                finishActivity();
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any rightward speed slides out and any leftward speed slides back, whatever the
            // distance.
            boolean out = xvel > 0 || (xvel == 0 && mScrollPercent > FINISH_THRESHOLD);
            mDragHelper.settleCapturedViewAt(out ? releasedChild.getWidth() : 0, 0);
            ViewCompat.postOnAnimation(SwipeBackLayout.this, mSettle);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // While the content is off its place the window turns translucent, so the activity
            // below shows through (public from Android 11).
            boolean moved = state != ViewDragHelper.STATE_IDLE || mContentLeft > 0;
            if (Build.VERSION.SDK_INT >= 30 && moved != mTranslucent) {
                mTranslucent = moved;
                mActivity.setTranslucent(moved);
            }
        }
    }
}
