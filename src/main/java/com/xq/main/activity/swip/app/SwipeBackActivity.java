/*
 * Creates a SwipeBackLayout in onCreate, wraps the content with it in onPostCreate and forwards
 * the SwipeBackActivityBase calls to it. The layout calls back onActivityFinished, finish and
 * setTranslucent as a swipe goes on.
 */
package com.xq.main.activity.swip.app;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.xq.main.activity.swip.SwipeBackLayout;

/**
 * An activity the user can close by swiping its content away from the left edge.
 */
public class SwipeBackActivity extends AppCompatActivity implements SwipeBackActivityBase {
    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window stays clear, so whatever lies behind shows where the content slides away;
        // the content itself takes over the theme's window background.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Created right after super.onCreate, so a subclass can call setSwipeBackEnable or
        // getSwipeBackLayout in its own onCreate before the layout is attached.
        mSwipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after setContentView, so the decor already holds the content to wrap.
        mSwipeBackLayout.attachToActivity();
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        // When disabled, the layout stops intercepting touches and the content handles them as
        // usual.
        mSwipeBackLayout.setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        mSwipeBackLayout.scrollToFinishActivity();
    }

    /**
     * Called once the content has been swiped out, right before the activity finishes.
     */
    public void onActivityFinished() {
    }
}
