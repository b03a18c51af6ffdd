/*
 * Gives a TextView a GradientDrawable background that the inner Delegate builds once at
 * construction, and whose corner radius the view resets on every size change.
 */
package com.xq.main.utils.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView on a pill-shaped background: outlined in the text color, or filled with the layout's
 * background color or the one given to its delegate.
 */
public class RoundTextView extends TextView {
    private final Delegate mDelegate;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDelegate = new Delegate();
    }

    public Delegate getDelegate() {
        return mDelegate;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the height makes each end a semicircle; for example, a view 90 px tall gets a 45 px
        // radius.
        mDelegate.mBackground.setCornerRadius(h / 2f);
    }

    public class Delegate {
        private final GradientDrawable mBackground = new GradientDrawable();
        /**
         * One pixel per density unit and never under 1, so a density of 2.75 gives 2 px.
         */
        private final int mStrokeWidth = Math.max(1, (int) getResources().getDisplayMetrics().density);

        Delegate() {
            // This runs from the view's constructor after super, so a color background from the
            // layout is already set when it is read and then replaced.
            int fill = getBackground() instanceof ColorDrawable ? ((ColorDrawable) getBackground()).getColor() : Color.TRANSPARENT;
            mBackground.setColor(fill);
            mBackground.setStroke(mStrokeWidth, fill == Color.TRANSPARENT ? getCurrentTextColor() : fill);
            setBackground(mBackground);
        }

        public void setBackgroundColor(int color) {
            mBackground.setColor(color);
            mBackground.setStroke(mStrokeWidth, color);
        }
    }
}
