/*
 * Shows a paged list of records (uid, xqbchange, notes and a formatted change_time) from
 * AppConfig.xqbRecordUrl, ten per page and starting at page 0. initView requests the first page. A
 * pull-down posts refreshRecords, which clears everything and starts again, and a pull-up posts
 * requestRecords for the current page. handleJsonEvent parses a page into tempRecords, and
 * handleEvent appends it to records, creates or notifies the adapter and advances page.
 */
package com.xq.main;

import android.os.Handler;
import android.text.format.Time;
import android.view.View;
import android.widget.LinearLayout;

import com.xq.adapter.RecordListAdapter;
import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;
import com.xq.view.MyListView;
import com.xq.view.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XQBRecordActivity extends BaseActivity implements OnRefreshListener {

	private MyListView		recordList;

	private LinearLayout	emptyLayout;

	/**
	 * handleJsonEvent collects a page here. handleEvent moves it into records and then clears it.
	 */
	List				tempRecords	= new ArrayList();

	private List			records		= new ArrayList();
	private int				page		= 0;
	private RecordListAdapter	recordAdapter;

	private Handler			listHandler;

	/**
	 * Sends the current page with a limit of 10. That limit matches the check in handleEvent that
	 * stops loading once a page has fewer than 10 records.
	 */
	final void requestRecords() {

		String[] keys = new String[] { "uid", "uuid", "page", "limit" };
		String[] values = new String[] { AppConfig.uid, AppConfig.uuid,
				page + "", "10" };
		requestUrlIfConnected(AppConfig.xqbRecordUrl, keys, values);
	}

	// 清空记录后从头重新请求
	final void refreshRecords() {
		records.clear();
		if (recordAdapter != null) {
			recordAdapter.notifyDataSetChanged();
			recordAdapter = null;
		}
		page = 0;
		// resetFooter is called because handleEvent removes the footer view after a short page.
		recordList.resetFooter();
		requestRecords();
	}

	@Override
	public void initView() {
		setContentView(R.layout.xiangqinbi_record);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_view);
		listHandler = new Handler();
		recordList = (MyListView) findViewById(R.id.record_list);

		// 设置上拉刷新监听器、启用上拉加载
		recordList.setPullLoadEnable(true);
		recordList.setRefreshListener(this);

		requestRecords();
	}

	/**
	 * Reads time as seconds since the epoch, multiplies it by 1000 to get Date's milliseconds, and
	 * formats it in the default time zone, so "0" gives 1970-01-01 in UTC. A non-numeric string
	 * throws NumberFormatException.
	 */
	public String formatDate(String time) {
		long temp = Long.valueOf(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(new Date(temp * 1000));
		return date;
	}

	@Override
	public void onRefresh() {
		// A delay of 0 still defers refreshRecords to a later pass of the handler's message loop,
		// so it does not run inside the list's callback.
		listHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshRecords();
			}
		}, 0);

	}

	@Override
	public void handleJsonEvent(ApiResponse response) throws JSONException {

		// Only a successful response is parsed. Otherwise tempRecords is left untouched.
		if (response.isSuccess()) {
			String data = response.getData();
			JSONArray array = new JSONArray(data);

			for (int i = 0; i < array.length(); i++) {

				JSONObject object = array.getJSONObject(i);

				Map map = new LinkedHashMap();

				String[] keyNames = new String[] { "uid", "xqbchange", "notes",
						"change_time" };

				map = this.parseJsonToMap(object, keyNames);

				// 处理动态时间转义
				String tempDate = object.getString("change_time");
				String transTime = this.formatDate(tempDate);
				map.put("change_time", transTime);

				tempRecords.add(map);
			}

		}
	}

	@Override
	public void onLoadMore() {

		listHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				requestRecords();
			}

		}, 0);

	}

	@Override
	public void handleEvent(final ApiResponse response) {

		// 更新最后刷新时间
		this.updateRefreshTime();

		if (response.isSuccess()) {

			emptyLayout.setVisibility(View.GONE);
			recordList.setVisibility(View.VISIBLE);

			records.addAll(tempRecords);

			if (recordAdapter == null) {
				recordAdapter = new RecordListAdapter(records, this);
				recordList.setAdapter(recordAdapter);
			} else {
				recordAdapter.notifyDataSetChanged();
			}
			// Advanced only on success, so the next pull-up asks for the following page.
			page++;

			// If this page holds fewer than 10, the footer is removed and pull-up loading is turned
			// off until the next refresh.
			if (tempRecords.size() < 10) {
				recordList.removeFooterView(recordList.footerView);
				recordList.setPullLoadEnable(false);
			}
			
			// Cleared after the copy so that the next page starts empty, since handleJsonEvent
			// only appends.
			tempRecords.clear();

		} else {
			this.showToast(response.getData());
		}

	}
	
	private void updateRefreshTime() {
		Time time = new Time();
		time.setToNow();
		
		recordList.stopLoadMore();
		recordList.stopRefresh();
		recordList.setRefreshTime(time.hour + ":" + ( time.minute < 10 ? "0" + time.minute : time.minute + ""));
	}

	public void onClick(View v) {
		this.finish();
	}
}
