/*
 * Hands the wheel the array as a fixed-size list through Arrays.asList, which is backed by the
 * array rather than a copy.
 */
package com.xq.adapter;

import com.xq.main.utils.ui.pickerview.adapter.ArrayWheelAdapter;

import java.util.Arrays;

/**
 * The texts of a picker wheel (com.xq.main.utils.ui.pickerview.lib.WheelView), from an array.
 */
public class WheelAdapter extends ArrayWheelAdapter<String> {

    public WheelAdapter(String[] items) {
        super(Arrays.asList(items));
    }
}
