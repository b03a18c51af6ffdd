package com.xq.main.utils.ui.pickerview.utils;

import android.view.Gravity;

import com.xq.main.R;

/**
 * 动画帮助类
 */
public class PickerViewAnimateUtil {

    private static final int INVALID = -1;

    /**
     * Get default animation resource when not defined by the user
     */
    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        // Only bottom gravity has default slide animations; any other gravity yields INVALID (-1),
        // which callers must check before use.
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.slide_in_from_bottom : R.anim.slide_out_to_bottom;
        }
        return INVALID;
    }

}
