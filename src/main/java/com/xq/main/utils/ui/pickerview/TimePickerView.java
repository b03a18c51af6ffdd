/*
 * Builds year, month and day wheels from formatted labels: years from START_YEAR, months 1 to 12,
 * and days 1 to 31 until a month is known. When the year or month wheel comes to rest, updateDays
 * fits the day list to that month's length; setTime and setEndYearByNow call it too. Indexes map
 * to dates by offset: year index 0 is START_YEAR, the month index equals Calendar's 0-based month,
 * and the day index is the day minus 1.
 */
package com.xq.main.utils.ui.pickerview;

import android.content.Context;

import com.xq.main.R;
import com.xq.main.utils.ui.pickerview.adapter.ArrayWheelAdapter;
import com.xq.main.utils.ui.pickerview.lib.WheelView;
import com.xq.main.utils.ui.pickerview.listener.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Year, month and day wheels; the day wheel follows the length of the chosen month.
 */
public class TimePickerView extends BasePickerView {
    public enum Type {
        YEAR_MONTH_DAY
    }

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private final ArrayWheelAdapter<String> yearAdapter;
    private final ArrayWheelAdapter<String> dayAdapter;
    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        super(context);
        yearAdapter = new ArrayWheelAdapter<>(labels(R.string.pickerview_year, START_YEAR, END_YEAR));
        dayAdapter = new ArrayWheelAdapter<>(labels(R.string.pickerview_day, 1, 31));
        yearWheel = addWheel(yearAdapter);
        monthWheel = addWheel(new ArrayWheelAdapter<>(labels(R.string.pickerview_month, 1, 12)));
        dayWheel = addWheel(dayAdapter);
        // Both wheels share this listener, because a change of year alone can change February's
        // length in a leap year.
        OnItemSelectedListener monthChanged = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays();
            }
        };
        yearWheel.setOnItemSelectedListener(monthChanged);
        monthWheel.setOnItemSelectedListener(monthChanged);
    }

    private List<String> labels(int format, int from, int to) {
        List<String> labels = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            // Formats each number into the string resource given as format.
            labels.add(context.getString(format, i));
        }
        return labels;
    }

    private void updateDays() {
        // For example, year index 100 with month index 1 is February 2000, which has 29 days; a
        // day wheel on index 30 then moves to min(30, 28), the 29th.
        int days = new GregorianCalendar(START_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1)
                .getActualMaximum(Calendar.DAY_OF_MONTH);
        // The list is rebuilt only when the length changes; otherwise the day wheel is left
        // untouched.
        if (days != dayAdapter.getItemsCount()) {
            int day = dayWheel.getCurrentItem();
            dayAdapter.update(labels(R.string.pickerview_day, 1, days));
            dayWheel.setCurrentItem(Math.min(day, days - 1));
        }
    }

    /**
     * Turns the wheels to date; a year outside the wheel's range goes to its nearest end.
     */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        yearWheel.setCurrentItem(calendar.get(Calendar.YEAR) - START_YEAR);
        monthWheel.setCurrentItem(calendar.get(Calendar.MONTH));
        // The day is set after updateDays, so day 31 is not clamped by a shorter month still left
        // on the wheel.
        updateDays();
        dayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
    }

    /**
     * With byNow the years end at the current one instead of END_YEAR.
     */
    public void setEndYearByNow(boolean byNow) {
        int endYear = byNow ? Calendar.getInstance().get(Calendar.YEAR) : END_YEAR;
        int year = yearWheel.getCurrentItem();
        yearAdapter.update(labels(R.string.pickerview_year, START_YEAR, endYear));
        // The old index is restored. On a non-cyclic wheel, an index past the new end, such as
        // 2100 when the end becomes the current year, is clamped to the last year.
        yearWheel.setCurrentItem(year);
        updateDays();
    }

    public void setCyclic(boolean cyclic) {
        yearWheel.setCyclic(cyclic);
        monthWheel.setCyclic(cyclic);
        dayWheel.setCyclic(cyclic);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    @Override
    protected void onSubmit() {
        if (timeSelectListener != null) {
            // The date falls at midnight in the default time zone; the month needs no offset,
            // while the day index needs +1.
            timeSelectListener.onTimeSelect(new GregorianCalendar(START_YEAR + yearWheel.getCurrentItem(),
                    monthWheel.getCurrentItem(), dayWheel.getCurrentItem() + 1).getTime());
        }
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
