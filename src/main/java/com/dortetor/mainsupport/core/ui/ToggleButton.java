/*
 * Draws a two-state switch and flips it on every click. The click listener set in the constructor
 * calls toggle with the opposite state and then reports the new state. Calling toggle directly
 * only stores the state and redraws. All of the look comes from onDraw, which works out the track
 * and the knob from the size inside the padding.
 */
package com.dortetor.mainsupport.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round knob; a tap flips it and tells the
 * {@link OnToggleChanged} listener.
 */
public class ToggleButton extends View {

    public interface OnToggleChanged {
        void onToggle(View view, boolean checked);
    }

    /**
     * Track colors for the on and off states.
     */
    private static final int COLOR_ON = 0xFF4CD964;
    private static final int COLOR_OFF = 0xFFE0E0E0;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mOn;
    private OnToggleChanged mListener;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the view clickable so that taps reach the click listener below.
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is flipped first, so the listener receives the new value of mOn.
                toggle(!mOn);
                if (mListener != null) {
                    mListener.onToggle(ToggleButton.this, mOn);
                }
            }
        });
    }

    /** Sets the state without telling the listener. */
    public void toggle(boolean on) {
        mOn = on;
        invalidate();
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50 × 30 dp by default. An exact measure spec overrides this, and an at-most
        // spec can shrink it.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The corner radius is half the height, so the ends of the track are semicircles; for
        // example, 30 px high gives r = 15.
        float r = h / 2;
        mRect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        mPaint.setColor(mOn ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        // The knob's center sits r from the left edge when off and r from the right edge when on.
        // For example, w = 50 and r = 15 give 15 off and 35 on, measured from the left padding.
        float cx = getPaddingLeft() + (mOn ? w - r : r);
        // The knob is 2 dp smaller than the track's half-height, which leaves a rim of track color
        // around it.
        canvas.drawCircle(cx, getPaddingTop() + r, r - 2 * getResources().getDisplayMetrics().density, mPaint);
    }
}
