/*
 * Implements pull-to-refresh by scrolling the whole layout rather than moving its children.
 * Negative padding keeps the header and footer outside the visible area, so a negative scrollY
 * reveals the header and a positive one reveals the footer. Touch handling moves through mState. A
 * drag becomes PULLING once it passes the touch slop vertically at an edge the refreshable view
 * cannot scroll past, and RELEASE once the damped distance reaches the header height. Letting go
 * in RELEASE calls startRefresh; otherwise the layout springs back. While REFRESHING, all touches
 * go to the children until onRefreshComplete resets the labels and scrolls back to 0.
 */
package com.dortetor.mainsupport.core.ui.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xq.main.R;

/**
 * Vertical layout holding a hidden header, the refreshable view and a hidden footer. Pulling the
 * refreshable view down at its top (or up at its bottom, if the layout's {@code ptrMode} allows it)
 * reveals the header (footer); released past the header's height it stays shown and the listener's
 * onPullDownToRefresh (onPullUpToRefresh) runs until {@link #onRefreshComplete()}.
 * Children given in the layout are added to the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Bit flags. checkDragStart tests each bit separately, so a ptrMode value with both bits set
     * allows pulling at either end.
     */
    private static final int MODE_PULL_FROM_START = 1;
    private static final int MODE_PULL_FROM_END = 2;
    private static final int STATE_RESET = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;
    /**
     * The layout scrolls by half of the finger's travel.
     */
    private static final float FRICTION = 2f;

    private final T mRefreshableView;
    private final LinearLayout mHeader, mFooter;
    private final int mLoadingSize;
    private final int mTouchSlop;
    private final int mMode;
    private int mState = STATE_RESET;
    /**
     * The direction of the current drag or refresh: true for the header (pulling down at the top),
     * false for the footer.
     */
    private boolean mFromStart;
    /**
     * True once the current gesture has been claimed as a pull. From then on,
     * onInterceptTouchEvent returns true and the events reach onTouchEvent.
     */
    private boolean mDragging;
    private float mInitialX, mInitialY;
    private ValueAnimator mAnimator;
    private OnRefreshListener2<T> mListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        // Defaults to pulling from the start only.
        mMode = a.getInt(R.styleable.PullToRefresh_ptrMode, MODE_PULL_FROM_START);
        a.recycle();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp. This is both the height of the header and footer and the pull distance needed to
        // trigger a refresh.
        mLoadingSize = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = createLoadingLayout(context);
        mFooter = createLoadingLayout(context);
        // Must exist before the inflater adds layout children, because the addView override sends
        // them into this view.
        mRefreshableView = createRefreshableView(context);
        // Calls super.addView to bypass the override, which would otherwise put the header into
        // the refreshable view.
        super.addView(mHeader, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLoadingSize));
        // Height 0 with weight 1 lets the refreshable view fill all the space between the header
        // and the footer.
        super.addView(mRefreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooter, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLoadingSize));
        // Header and footer lie just outside the visible area; scrolling this layout reveals them.
        setPadding(0, -mLoadingSize, 0, -mLoadingSize);
        resetLabels();
    }

    protected abstract T createRefreshableView(Context context);

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    /** Shows the header as if pulled down and calls onPullDownToRefresh; ignored while refreshing. */
    public void setRefreshing() {
        // While a refresh is running, a second call is ignored rather than starting the listener
        // again.
        if (mState != STATE_REFRESHING) {
            startRefresh(true);
        }
    }

    /** Ends the current refresh and hides the header or footer. */
    public void onRefreshComplete() {
        // Has no effect unless a refresh is running, so an extra call changes nothing.
        if (mState == STATE_REFRESHING) {
            mState = STATE_RESET;
            resetLabels();
            smoothScrollTo(0);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children inflated from the layout go into the refreshable view when it is a ViewGroup;
        // otherwise they become siblings after the footer.
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never intercepts during a refresh, so the children scroll normally.
        if (mState == STATE_REFRESHING) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mInitialX = event.getX();
            mInitialY = event.getY();
            mDragging = false;
        } else if (action == MotionEvent.ACTION_MOVE && !mDragging) {
            checkDragStart(event);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mDragging = false;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mState == STATE_REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = event.getX();
                mInitialY = event.getY();
                mDragging = false;
                // Returns true so the rest of the gesture is delivered here when no child consumed
                // the down event.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    checkDragStart(event);
                } else {
                    // For example, pulling from the start with the finger 150 px below mInitialY
                    // gives pulled = 75. Clamping at 0 means dragging back past the start point
                    // never reveals the opposite side.
                    float pulled = (mFromStart ? event.getY() - mInitialY : mInitialY - event.getY()) / FRICTION;
                    int distance = Math.max(0, Math.round(pulled));
                    scrollTo(0, mFromStart ? -distance : distance);
                    // For example, at density 3 mLoadingSize is 180 px, so the finger must travel
                    // 360 px past the point where the drag started.
                    int state = distance >= mLoadingSize ? STATE_RELEASE : STATE_PULLING;
                    // The label is rewritten only when the state changes, not on every move.
                    if (state != mState) {
                        mState = state;
                        label(mFromStart ? mHeader : mFooter, false, state == STATE_RELEASE
                                ? (mFromStart ? "松开刷新" : "松开加载更多")
                                : (mFromStart ? "下拉刷新" : "上拉加载更多"));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A gesture that never became a drag only consumes its events.
                if (mDragging) {
                    mDragging = false;
                    if (mState == STATE_RELEASE) {
                        startRefresh(mFromStart);
                    } else {
                        // Released before the threshold: the layout springs back with no refresh.
                        mState = STATE_RESET;
                        smoothScrollTo(0);
                    }
                }
                return true;
        }
        return false;
    }

    private void checkDragStart(MotionEvent event) {
        float dy = event.getY() - mInitialY;
        // The vertical movement must exceed both the touch slop and the horizontal movement. For
        // example, dy 30 with dx 40 is left to the children.
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(event.getX() - mInitialX)) {
            return;
        }
        // canScrollVertically(-1) returning false means the refreshable view is already at its
        // top.
        if (dy > 0 && (mMode & MODE_PULL_FROM_START) != 0 && !mRefreshableView.canScrollVertically(-1)) {
            mFromStart = true;
        } else if (dy < 0 && (mMode & MODE_PULL_FROM_END) != 0 && !mRefreshableView.canScrollVertically(1)) {
            mFromStart = false;
        } else {
            return;
        }
        mDragging = true;
        // Measures the pull from the point where the drag was recognized, so the slop distance
        // does not cause a jump.
        mInitialY = event.getY();
    }

    private void startRefresh(boolean fromStart) {
        // The state is set first, so the touch handlers ignore input while the header is moving
        // into place.
        mState = STATE_REFRESHING;
        mFromStart = fromStart;
        label(fromStart ? mHeader : mFooter, true, "正在加载...");
        // Scrolls far enough to show the whole header or footer.
        smoothScrollTo(fromStart ? -mLoadingSize : mLoadingSize);
        // The listener runs once the header is on its way, after the caller has finished its own setup.
        post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    // Reads the field when the runnable runs, which is the direction stored just
                    // above unless another refresh has started since.
                    if (mFromStart) {
                        mListener.onPullDownToRefresh(PullToRefreshBase.this);
                    } else {
                        mListener.onPullUpToRefresh(PullToRefreshBase.this);
                    }
                }
            }
        });
    }

    private void smoothScrollTo(int y) {
        // Cancels a running animation so two animations do not fight over scrollY.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Animates from the current scroll to y over 200 ms.
        mAnimator = ValueAnimator.ofInt(getScrollY(), y).setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void resetLabels() {
        label(mHeader, false, "下拉刷新");
        label(mFooter, false, "上拉加载更多");
    }

    private static void label(LinearLayout layout, boolean loading, String text) {
        // Relies on the layout built by createLoadingLayout: child 0 is the progress circle and
        // child 1 is the label.
        layout.getChildAt(0).setVisibility(loading ? View.VISIBLE : View.GONE);
        ((TextView) layout.getChildAt(1)).setText(text);
    }

    /** A centered row of a small progress circle (shown while refreshing) and a label. */
    private static LinearLayout createLoadingLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        LayoutParams lp = new LayoutParams(size, size);
        // A gap of half the circle's size (10 dp) between the circle and the label.
        lp.rightMargin = size / 2;
        layout.addView(progress, lp);
        TextView text = new TextView(context);
        text.setTextColor(Color.GRAY);
        // 14 sp, the default unit of TextView.setTextSize.
        text.setTextSize(14);
        layout.addView(text);
        return layout;
    }
}
