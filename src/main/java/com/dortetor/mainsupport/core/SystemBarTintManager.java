/*
 * At construction, adds one hidden tint view to the top of the activity's decor view. The other
 * methods only change that view. Below API 19 it is never made, so they do nothing.
 */
package com.dortetor.mainsupport.core;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Colors the area behind a translucent status bar (API 19+): a view of the status bar's height is
 * laid over the top of the window's decor view. Below API 19 it does nothing.
 */
public class SystemBarTintManager {

    private View mStatusBarTintView;

    public SystemBarTintManager(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // The height comes from the platform's status_bar_height dimension. If that resource is
        // not found it stays 0, leaving a strip with no height.
        int height = 0;
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            height = activity.getResources().getDimensionPixelSize(id);
        }
        // The decor view is cast to ViewGroup, and FrameLayout params with Gravity.TOP pin the
        // tint view to the top edge at full width.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        mStatusBarTintView = new View(activity);
        // It stays hidden until setStatusBarTintEnabled(true), so a new manager changes nothing on
        // screen.
        mStatusBarTintView.setVisibility(View.GONE);
        decor.addView(mStatusBarTintView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        // The view is null below API 19, where the constructor returned early.
        if (mStatusBarTintView != null) {
            mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /** Colors the tint with the color or drawable resource {@code res}. */
    public void setStatusBarTintResource(int res) {
        if (mStatusBarTintView != null) {
            mStatusBarTintView.setBackgroundResource(res);
        }
    }
}
