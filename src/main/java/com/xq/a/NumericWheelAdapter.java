/*
 * Builds the whole range as a list before the super constructor runs. A reversed range, with
 * minValue above maxValue, gives an empty wheel.
 */
package com.xq.a;

import com.xq.main.utils.ui.pickerview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The numbers from minValue to maxValue, both included, on a picker wheel
 * (com.xq.main.utils.ui.pickerview.lib.WheelView): item i is minValue + i.
 */
public class NumericWheelAdapter extends ArrayWheelAdapter<Integer> {

    public NumericWheelAdapter(int minValue, int maxValue) {
        super(range(minValue, maxValue));
    }

    private static List<Integer> range(int minValue, int maxValue) {
        List<Integer> values = new ArrayList<>();
        // For example, 1 to 12 gives 12 items, and equal bounds give one item.
        for (int value = minValue; value <= maxValue; value++) {
            values.add(value);
        }
        return values;
    }
}
