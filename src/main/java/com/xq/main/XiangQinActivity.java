/*
 * Lists events from AppConfig.xiangQinListUrl one page at a time and opens an event's details when
 * it is tapped. handleJsonEvent parses each response into items, which holds that page alone.
 * handleEvent appends items to displayItems, the list behind the adapter, and then advances page.
 * A refresh clears displayItems and starts again at page 1, while load-more and the refresh button
 * request the current page.
 */
package com.xq.main;

import android.content.Intent;
import android.text.format.Time;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.xq.adapter.XiangQinListAdapter;
import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;
import com.xq.util.Logger;
import com.xq.view.MyListView;
import com.xq.view.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相亲活动主界面
 */
public class XiangQinActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener, OnRefreshListener {

	// 活动列表
	private MyListView					listView;
	
	// 活动列表页数
	private int page = 1;
	
	// 活动列表适配器
	private XiangQinListAdapter listAdapter;

	/**
	 * Holds only the latest page, because handleJsonEvent clears it for each response.
	 */
	private List				items		= new ArrayList();
	/**
	 * Holds every page shown since the last refresh, and both the adapter and onItemClick read
	 * from it.
	 */
	private List				displayItems	= new ArrayList();

	@Override
	public void initView() {
		setContentView(R.layout.xiangqin_layout);

		listView = (MyListView) findViewById(R.id.content_list);

		listView.setPullLoadEnable(true);
		listView.setRefreshListener(this);

		requestList();
		
	}
	
	/**
	 * Pull-down refresh: the shown list is cleared and page 1 is requested. The adapter is kept,
	 * so handleEvent only notifies it.
	 */
	@Override
	public void onRefresh() {
		displayItems.clear();
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
		page = 1;
		
		requestList();
	}

	@Override
	public void handleJsonEvent(ApiResponse response)
			throws JSONException {

		String data = response.getData();
		JSONArray array = new JSONArray(data);

		int length = array.length();

		// Cleared before parsing, so a JSONException midway leaves only the records parsed so far.
		items.clear();

		String[] keys = new String[] { "id", "title", "place",
				"opentime", "endtime", "activity_img" };
		for (int i = 0; i < length; i++) {
			Logger.debug("XiangQinActivity",array.get(i).toString());
			JSONObject object = array.getJSONObject(i);
			Map map		= this.parseJsonToMap(object, keys);	
			String opentime	= (String) map.get("opentime");
			map.put("opentime",opentime);
			items.add(map);
		}
	}

	@Override
	public void onLoadMore() {
		requestList();
	}

	@Override
	public void handleEvent(ApiResponse response) {

		// 更新最后刷新时间
		this.updateRefreshTime();

		if (response.isSuccess()) {

			displayItems.addAll(items);

			if (listAdapter == null) {
				listAdapter = new XiangQinListAdapter(
						displayItems, this);
				listView.setAdapter(listAdapter);
				// The click listener is attached together with the first adapter, so rows respond
				// to taps only after the first successful load.
				listView.setOnItemClickListener(this);
			} else {
				listAdapter.notifyDataSetChanged();
			}

			// Advanced only on success, so a failed page is asked for again on the next load.
			page++;
		} else {
			this.showToast(response.getData());
		}
	}
	
	/**
	 * Sends only the page number, with no user fields.
	 */
	public void requestList() {
		String [] keys = new String [] {"page"};
		String [] values = new String [] {this.page + ""};
		requestUrl(AppConfig.xiangQinListUrl, keys, values);
	}

	public void updateRefreshTime() {
		Time time = new Time();
		time.setToNow();

		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(time.hour
				+ ":"
				+ (time.minute < 10 ? "0" + time.minute : time.minute));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image_button:
			this.finish();
			break;
		case R.id.refresh_image_button:
			// Nothing is cleared here, so the button appends the current page just as a load-more
			// does.
			requestList();
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(XiangQinActivity.this,
				XiangQinContentActivity.class);
		// Position 1 maps to index 0 of displayItems. The five extras passed on are what
		// XiangQinContentActivity shows besides the details it fetches.
		Map map = (Map) displayItems.get(position - 1);
		intent.putExtra("id", (String) map.get("id"));
		intent.putExtra("title", (String) map.get("title"));
		intent.putExtra("place", (String) map.get("place"));
		intent.putExtra("opentime", (String) map.get("opentime"));
		intent.putExtra("activity_img",(String) map.get("activity_img"));
		startActivity(intent);
		
	}
}
