/*
 * Shows a list of ChinaArea entries as text cells built in code. One position can be marked as
 * chosen through the selected state, which a color state list turns into the theme color.
 */
package com.xq.main.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xq.main.R;
import com.xq.main.model.ChinaArea;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of city names; the chosen cell is drawn selected.
 */
public class CityListAdapter extends BaseAdapter {
    private final Context mContext;
    private List<ChinaArea> mCities = new ArrayList<>();
    /**
     * -1 matches no position, since positions start at 0.
     */
    private int mChoose = -1;

    public CityListAdapter(Context context) {
        mContext = context;
    }

    public void setList(List<ChinaArea> cities) {
        // Keeps the caller's list itself, not a copy; null becomes an empty list.
        mCities = cities == null ? new ArrayList<ChinaArea>() : cities;
        notifyDataSetChanged();
    }

    /**
     * Marks the cell at position as chosen; -1 clears the mark.
     */
    public void setChoose(int position) {
        mChoose = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCities.size();
    }

    @Override
    public Object getItem(int position) {
        return mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(mContext);
            // 36 dp in pixels, e.g. 72 at density 2.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
                    mContext.getResources().getDisplayMetrics());
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            cell.setGravity(Gravity.CENTER);
            cell.setSingleLine(true);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            cell.setBackgroundColor(0xFFFFFFFF);
            // The first matching state set wins. Selected cells take the theme color, and the
            // empty set matches all others, which get 0xFF333333. Swapping the two sets would make
            // every cell that gray.
            cell.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                    new int[]{mContext.getResources().getColor(R.color.main_theme_color), 0xFF333333}));
        }
        cell.setText(mCities.get(position).getNames());
        // Set on every bind, since a recycled cell still carries the last row's state.
        cell.setSelected(position == mChoose);
        return cell;
    }
}
