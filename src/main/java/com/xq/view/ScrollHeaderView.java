/*
 * Draws one dot per page, centred in a row spaced four radii apart. It redraws whenever
 * ScrollScreen reports a new page count or current page through setPage.
 */
package com.xq.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The header of a ScrollScreen: a dot for each page, the dot of the page on show filled dark.
 */
public class ScrollHeaderView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private int mPageCount;
    private int mCurrentPage;

    public ScrollHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 4 dp radius, scaled to the screen density.
        mRadius = 4 * getResources().getDisplayMetrics().density;
    }

    void setPage(int pageCount, int currentPage) {
        mPageCount = pageCount;
        mCurrentPage = currentPage;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a height of four radii, that is two dot diameters, unless the parent fixes the
        // height.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (mRadius * 4), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = mRadius * 4;
        // Centres the row: a 300-pixel view, an 8-pixel radius and 3 pages give step 32 and dots
        // at x 118, 150 and 182; with no pages nothing is drawn.
        float x = (getWidth() - step * (mPageCount - 1)) / 2f;
        for (int i = 0; i < mPageCount; i++, x += step) {
            mPaint.setColor(i == mCurrentPage ? 0xFF555555 : 0xFFCCCCCC);
            canvas.drawCircle(x, getHeight() / 2f, mRadius, mPaint);
        }
    }
}
