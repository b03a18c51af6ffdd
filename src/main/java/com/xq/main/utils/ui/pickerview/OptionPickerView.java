/*
 * Creates all three wheels in the constructor and fills them later through setPicker or
 * updateOption2. On confirm, it passes the current index of each of the three wheels to
 * OnOptionsSelectListener. A hidden or empty wheel reports 0.
 */
package com.xq.main.utils.ui.pickerview;

import android.content.Context;
import android.view.View;

import com.xq.main.utils.ui.pickerview.adapter.ArrayWheelAdapter;
import com.xq.main.utils.ui.pickerview.lib.WheelView;
import com.xq.main.utils.ui.pickerview.listener.OnItemSelectedListener;

import java.util.List;

/**
 * Up to three wheels of options side by side; a wheel without options is hidden.
 */
public class OptionPickerView<T> extends BasePickerView {
    /**
     * The wheels start empty, because a null list becomes an empty one, so each wheel has a count
     * of 0 until setPicker is called.
     */
    private final ArrayWheelAdapter<T> adapter1 = new ArrayWheelAdapter<>(null);
    private final ArrayWheelAdapter<T> adapter2 = new ArrayWheelAdapter<>(null);
    private final ArrayWheelAdapter<T> adapter3 = new ArrayWheelAdapter<>(null);
    private final WheelView wheel1;
    private final WheelView wheel2;
    private final WheelView wheel3;
    private boolean havePicker;
    private OnOptionsSelectListener optionsSelectListener;

    public OptionPickerView(Context context) {
        super(context);
        wheel1 = addWheel(adapter1);
        wheel2 = addWheel(adapter2);
        wheel3 = addWheel(adapter3);
    }

    /**
     * Sets the options of each wheel (null hides it). listener1 and listener2 hear when the first
     * and second wheel come to rest on another item; with linkage, a new first option also puts
     * the other wheels back to their first item.
     */
    public void setPicker(List<T> options1, List<T> options2, List<T> options3, final boolean linkage,
                          final OnItemSelectedListener listener1, OnItemSelectedListener listener2) {
        setOptions(wheel1, adapter1, options1);
        setOptions(wheel2, adapter2, options2);
        setOptions(wheel3, adapter3, options3);
        wheel1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (linkage) {
                    // Only the positions are reset here; the lists of the second and third wheels
                    // stay as they are.
                    wheel2.setCurrentItem(0);
                    wheel3.setCurrentItem(0);
                }
                if (listener1 != null) {
                    listener1.onItemSelected(index);
                }
            }
        });
        // Replaces any listener from an earlier call; the third wheel's listener is not touched.
        wheel2.setOnItemSelectedListener(listener2);
        havePicker = true;
    }

    private void setOptions(WheelView wheel, ArrayWheelAdapter<T> adapter, List<T> options) {
        // The adapter takes the list first and the wheel is then reset to item 0, which also
        // re-clamps its scroll to the new count.
        adapter.update(options);
        // GONE takes the wheel out of the row, so the remaining wheels share its width.
        wheel.setVisibility(options == null ? View.GONE : View.VISIBLE);
        wheel.setCurrentItem(0);
    }

    /**
     * Replaces the second wheel's options, e.g. the cities of a newly chosen province.
     */
    public void updateOption2(List<T> options2) {
        setOptions(wheel2, adapter2, options2);
    }

    public boolean haveSettedPicker() {
        return havePicker;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setCyclic(boolean cyclic) {
        // Applies the same setting to all three wheels; each wheel keeps its current item.
        setCyclic(cyclic, cyclic, cyclic);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wheel1.setCyclic(cyclic1);
        wheel2.setCyclic(cyclic2);
        wheel3.setCyclic(cyclic3);
    }

    public void setSelectOptions(int option1) {
        // On a non-cyclic wheel, an index past the end goes to the last item and one below 0 goes
        // to the first.
        wheel1.setCurrentItem(option1);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        wheel1.setCurrentItem(option1);
        wheel2.setCurrentItem(option2);
        wheel3.setCurrentItem(option3);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    @Override
    protected void onSubmit() {
        if (optionsSelectListener != null) {
            // These are indexes into the lists last given, not the option values themselves.
            optionsSelectListener.onOptionsSelect(wheel1.getCurrentItem(), wheel2.getCurrentItem(), wheel3.getCurrentItem());
        }
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }
}
