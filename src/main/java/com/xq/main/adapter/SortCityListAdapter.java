/*
 * Backs a city list view in which each row shows a city name. A letter header appears only where
 * the first pinyin character differs from the row above, so the list must already be sorted by
 * pinyin for the headers to group correctly. getView reuses rows through a Holder kept as the
 * view's tag. getSectionForPosition and getPositionForSection map between rows and first letters,
 * and choosed marks one highlighted row.
 */
package com.xq.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xq.main.R;
import com.xq.main.model.City;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists cities in pinyin order and shows a letter header above a row when its pinyin first
 * character differs from the previous row's.
 */
public class SortCityListAdapter extends BaseAdapter {
	private List cities = new ArrayList();
	/**
	 * -1 means no row is highlighted. setChoosed does not call notifyDataSetChanged, so the caller
	 * must refresh the list for the highlight to move.
	 */
	private int choosed = -1;
	Holder holder = null;
	private Context context;

	public SortCityListAdapter(Context context) {
		this.context = context;
	}

	public SortCityListAdapter(Context context, List cities) {
		this.context = context;
		this.cities = cities;
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return ((City) cities.get(position)).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is offered. The Holder stored as its tag
		// avoids repeated findViewById lookups when the row is reused.
		if (convertView == null) {
			holder = new Holder();
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.sort_city_list_item, null);
			holder.sortChar = (TextView) convertView
					.findViewById(R.id.sort_char);
			holder.cityName = (TextView) convertView
					.findViewById(R.id.city_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		City item = (City) cities.get(position);

		// Each city needs a non-empty pinyin name, because charAt(0) throws on an empty string.
		char sortChar = item.getPyCityName().charAt(0);
		boolean needShowBase = needShowBase(position, sortChar);
		if (needShowBase) {
			holder.sortChar.setVisibility(View.VISIBLE);
			holder.sortChar.setText(String.valueOf(sortChar).toUpperCase());
		} else {
			holder.sortChar.setVisibility(View.GONE);
		}

		// Selection is set in both branches because a recycled row may still carry the previous
		// row's selected state.
		if (position == choosed) {
			holder.cityName.setSelected(true);
		} else {
			holder.cityName.setSelected(false);
		}

		holder.cityName.setText(item.getCityName());
		return convertView;
	}

	/**
	 * True for the first row and for a row whose character differs from the previous row's, so
	 * the result does not depend on which row was drawn before.
	 */
	private boolean needShowBase(int position, char sortChar) {
		return position == 0
				|| ((City) cities.get(position - 1)).getPyCityName().charAt(0) != sortChar;
	}

	public void setList(List list) {
		if (this.cities == null) {
			this.cities = new ArrayList();
		} else if (this.cities != list) {
			// The old list object is emptied before the reference is swapped, so a list the caller
			// handed in earlier loses its contents too. Passing the same list again skips the
			// clear.
			this.cities.clear();
		}
		this.cities = list;
		this.notifyDataSetChanged();
	}

	public void clear() {
		if (this.cities == null) {
			this.cities = new ArrayList();
		}
		this.cities.clear();
		this.notifyDataSetChanged();
	}

	public void setChoosed(int choosed) {
		this.choosed = choosed;
	}

	public int getChoosed() {
		return choosed;
	}

	public int getSectionForPosition(int position) {
		// Returns the raw code of the short pinyin's first character without upper-casing, so 'b'
		// gives 98. getPositionForSection, by contrast, compares upper-cased characters.
		return ((City) cities.get(position)).getPyShort().charAt(0);
	}

	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = ((City) cities.get(i)).getPyShort();
			char firstChar = sortStr.toUpperCase().charAt(0);
			// This is a linear scan. Section 66 ('B') matches the first row whose short pinyin
			// starts with b or B, and -1 means no row has that letter.
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	public List<City> getList() {
		return cities;
	}

	public void addList(List cities) {
		// Appends to whichever list object the adapter holds, which may be one the caller passed
		// to setList.
		this.cities.addAll(cities);
		this.notifyDataSetChanged();
	}

	class Holder {
		TextView sortChar;
		TextView cityName;
	}
}
