/*
 * Pairs a text view with a toggle. onFinishInflate finds or creates both, setText marks that a
 * fresh measure is needed, onMeasure then decides whether the toggle shows and whether the text is
 * cut, and onClick flips the collapsed state. mCollapsed survives setText, so new text keeps the
 * state the user last chose.
 */
package com.xq.main.utils.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xq.main.R;

/**
 * Text shown at most MAX_COLLAPSED_LINES lines, with a toggle below that expands and collapses it
 * when the text is longer. The layout may hold the text (id expandable_text) and the toggle (id
 * expand_collapse); missing ones are made here.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    private static final int MAX_COLLAPSED_LINES = 4;

    private TextView mTextView;
    private TextView mToggleView;
    private boolean mCollapsed = true;
    /**
     * Set by setText and cleared by the next visible measure. While it is false, measuring skips
     * the line check, so text set directly through getTextView() does not re-evaluate the toggle.
     */
    private boolean mRelayout;
    private OnExpandStateChangeListener mListener;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children are set up only here, and this runs only on inflation from a layout; a view
        // built in code keeps mTextView null, and setText would then fail.
        mTextView = (TextView) findViewById(R.id.expandable_text);
        if (mTextView == null) {
            mTextView = new TextView(getContext());
            mTextView.setId(R.id.expandable_text);
            addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mToggleView = (TextView) findViewById(R.id.expand_collapse);
        if (mToggleView == null) {
            mToggleView = new TextView(getContext());
            mToggleView.setId(R.id.expand_collapse);
            mToggleView.setGravity(Gravity.RIGHT);
            mToggleView.setTextColor(getResources().getColor(R.color.main_theme_color));
            mToggleView.setText(R.string.look_all);
            addView(mToggleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mToggleView.setOnClickListener(this);
    }

    /**
     * Sets the text and measures again whether the toggle is needed; an empty text hides the
     * view. A height fixed by the caller is reset to wrap the content.
     */
    public void setText(CharSequence text) {
        mRelayout = true;
        mTextView.setText(text);
        // While the view is GONE, onMeasure skips its check and mRelayout stays true, so the check
        // runs once the view is shown again.
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        if (getLayoutParams() != null) {
            getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        requestLayout();
    }

    public TextView getTextView() {
        return mTextView;
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        mCollapsed = !mCollapsed;
        mToggleView.setText(mCollapsed ? R.string.look_all : R.string.close);
        // No line check runs here because mRelayout is false; the toggle keeps the visibility
        // decided by the last full measure.
        mTextView.setMaxLines(mCollapsed ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);
        requestLayout();
        if (mListener != null) {
            mListener.onExpandStateChanged(mTextView, !mCollapsed);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mRelayout || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;
        // Measures the full text first; the toggle shows only when it runs past the limit.
        mToggleView.setVisibility(GONE);
        // Lifting the limit first makes getLineCount report the full text rather than the lines
        // left by an earlier collapse.
        mTextView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, a six-line text while collapsed is cut to four lines, shows the toggle and
        // is measured a second time; a three-line text keeps this first pass and no toggle.
        if (mTextView.getLineCount() <= MAX_COLLAPSED_LINES) {
            return;
        }
        // When the user has expanded the text, the limit stays lifted, but the toggle still shows
        // so the text can be collapsed again.
        if (mCollapsed) {
            mTextView.setMaxLines(MAX_COLLAPSED_LINES);
        }
        mToggleView.setVisibility(VISIBLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface OnExpandStateChangeListener {
        /**
         * Called after the toggle was tapped; isExpanded tells the new state.
         */
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }
}
