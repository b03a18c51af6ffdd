/*
 * Shows a paged list of stories from the story-list method. initView and onRefresh ask for page 1
 * and onLoadMore asks for the current page. handleJsonEvent turns each reply into pendingList,
 * with the date formatted. handleEvent appends pendingList to items, creates or notifies the
 * StoryAdapter, and raises page. Tapping a row opens StoryInfoActivity with that row's uid.
 */
package com.xq.main;

import android.content.Intent;
import android.text.format.Time;
import android.view.View;
import android.widget.AdapterView;

import com.xq.adapter.StoryAdapter;
import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;
import com.xq.view.MyListView;
import com.xq.view.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class GuShiActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, OnRefreshListener {
	private MyListView listView;
	private StoryAdapter adapter;
	/**
	 * Rows from the latest reply only; items holds everything shown and backs the adapter.
	 */
	private List<Map<String, String>> pendingList = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> items = new ArrayList<Map<String, String>>();
	/**
	 * The next page to request. It is raised after each successful reply, so onLoadMore needs no
	 * increment.
	 */
	private int page = 1;
	String[] pageKeys = new String[] { "page" };

	/**
	 * Stops both indicators and stamps the time with zero-padded minutes, e.g. 14 and 7 give
	 * "14:07".
	 */
	private void finishLoading() {
		Time time = new Time();
		time.setToNow();
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(time.hour + ":"
				+ (time.minute < 10 ? "0" + time.minute : "" + time.minute));
	}

	@Override
	public void initView() {
		this.setContentView(R.layout.activity_story_search);
		listView = (MyListView) findViewById(R.id.listview_story);
		listView.setPullLoadEnable(true);
		listView.setRefreshListener(this);
		listView.setOnItemClickListener(this);
		String[] pageValues = new String[] { page + "" };
		requestUrlIfConnected(AppConfig.METHOD_STORY_LIST, pageKeys, pageValues);
	}

	/**
	 * The value is seconds since the epoch, multiplied by 1000 for milliseconds and formatted in
	 * the default time zone as year, month and day; in UTC, "0" gives 1970年01月01日. A null or
	 * non-numeric value throws NumberFormatException.
	 */
	public String formatDate(String date) {
		long day = Long.valueOf(date);
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		return format.format(day * 1000);
	}

	@Override
	public void onRefresh() {
		items.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			// A null adapter makes handleEvent attach a new one for the fresh page-1 list.
			adapter = null;
		}
		page = 1;
		String[] pageValues = new String[] { page + "" };
		requestUrlIfConnected(AppConfig.METHOD_STORY_LIST, pageKeys, pageValues);
	}

	@Override
	public void handleJsonEvent(ApiResponse response) throws JSONException {
		final String SID = "sid";
		final String TITLE = "title";
		final String CONTENT = "content";
		final String STORY_DATE = "story_date";
		final String NAME1 = "name1";
		final String NAME2 = "name2";
		final String IS_INDEX = "is_index";
		final String DAYS = "days";
		final String STATE = "state";
		final String UID = "uid";

		String datas = response.getContent();
		JSONArray array = new JSONArray(datas);
		pendingList.clear();
		int length = array.length();
		for (int index = 0; index < length; index++) {
			Map<String, String> map = parseJsonToMap(array.getJSONObject(index),
					SID, TITLE, CONTENT, STORY_DATE, NAME1, NAME2, IS_INDEX,
					DAYS, STATE, UID);
			map.put(STORY_DATE, formatDate(map.get(STORY_DATE)));
			pendingList.add(map);
		}
	}

	@Override
	public void onLoadMore() {
		String[] pageValues = new String[] { page + "" };
		requestUrlIfConnected(AppConfig.METHOD_STORY_LIST, pageKeys, pageValues);
	}

	@Override
	public void handleEvent(ApiResponse response) {
		// Runs for every reply, so the indicators stop even on failure.
		finishLoading();
		if (response.isSuccess()) {
			items.addAll(pendingList);
			if (adapter == null) {
				adapter = new StoryAdapter(items, this
						.getApplicationContext());
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			page++;
		} else {
			showToast(response.getContent());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_close_search:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position minus one gives the items index, e.g. position 1 is the first story.
		String uid = items.get(position - 1).get("uid");
		Intent intent = new Intent(getApplicationContext(),
				StoryInfoActivity.class);
		intent.putExtra("uid", uid);
		startActivity(intent);
	}

}
