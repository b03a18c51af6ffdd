/*
 * Loads two paged lists of member records from the server, one per tab, and opens a member's
 * profile when a row is tapped. A request starts from a tab click (only while that tab has no
 * adapter), from a pull-down refresh (page back to 1, items cleared) or from a pull-up load.
 * handleJsonEvent parses the response into pendingItems. handleEvent then takes the request's tab
 * from pendingTabs, appends the page to that tab's items, creates or notifies its adapter and
 * advances its page. Each requestUrl is preceded by queuing its tab, so the queue and the
 * responses stay in step. The static badgeView shows AppConfig.unreadCount and is updated in
 * onStart.
 */
package com.xq.main;

import android.content.Intent;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.xq.adapter.WeiTuoListAdapter;
import com.xq.adapter.WeiTuoRecordAdapter;
import com.xq.db.AreaDatabase;
import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;
import com.xq.util.Logger;
import com.xq.util.RequestParams;
import com.xq.view.MyListView;
import com.xq.view.OnRefreshListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two tabs share this screen, and each has its own list, page counter, item list and adapter.
 * tabIndex decides which tab a request is made for; a response is applied to the tab its request
 * was made for.
 */
public class WeiTuoActivity extends BaseActivity implements OnClickListener, OnRefreshListener {

	private Button					firstTabButton;
	private Button					secondTabButton;

	// 顶部按钮选中状态索引
	private int						tabIndex;

	private MyListView				firstList;

	private MyListView				secondList;
	/**
	 * Package-private so the item-click listeners can read rows from it. It is handed to the
	 * adapter when the adapter is created, and after that it is only cleared or appended to.
	 */
	List							firstItems		= new ArrayList();
	List							secondItems		= new ArrayList();

	/**
	 * handleJsonEvent fills this with one page of parsed records, and handleEvent appends them to
	 * the items of the tab the request was made for.
	 */
	private List					pendingItems	= new ArrayList();

	/**
	 * Tabs of the requests still awaiting a response, in the order they were made (responses come
	 * in that order). Without a network requestUrl sends nothing, so no tab is added then.
	 */
	private LinkedList<Integer>		pendingTabs		= new LinkedList<Integer>();

	/**
	 * Next page to request for the first tab. It starts at 1, onRefresh resets it, and handleEvent
	 * increments it only after a success, so a failed page is asked for again on the next load.
	 */
	private int						firstPage		= 1;
	private int						secondPage		= 1;
	// 分页请求参数名
	private String[]				pageParamNames	= new String[] {
			"uid", "uuid", "page"					};

	private WeiTuoListAdapter		firstAdapter	= null;
	private WeiTuoRecordAdapter		secondAdapter	= null;

	// 顶部提示黑点文本
	public static TextView			badgeView;

	/**
	 * Replaces a numeric code with its label: the value under key is parsed by parseIntSafe and
	 * used as an index into items, so a value of "2" becomes items[2]. An index outside items
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private void mapValue(Map map, String[] items, String key) {
		String temp = items[this.parseIntSafe((String) map.get(key))];
		map.put(key, temp);
	}

	/**
	 * Both lists use this activity as their refresh listener, so onRefresh and onLoadMore use
	 * tabIndex to tell which list fired.
	 */
	private void initViews() {
		firstList = (MyListView) findViewById(R.id.first_content_list);
		secondList = (MyListView) findViewById(R.id.weituo_history_list);

		// 设置上拉刷新监听器、启用上拉加载
		firstList.setPullLoadEnable(true);
		firstList.setRefreshListener(this);
		secondList.setPullLoadEnable(true);
		secondList.setRefreshListener(this);

		firstList.setOnItemClickListener(new WeiTuoListItemClickListener(this));

		secondList.setOnItemClickListener(new WeiTuoRecordItemClickListener(this));

		firstTabButton = (Button) findViewById(R.id.first_tab_button);
		secondTabButton = (Button) findViewById(R.id.second_tab_button);
	}

	@Override
	public void initView() {
		setContentView(R.layout.weituo_layout);
		// Assigned to the static field each time this screen's layout is set, so onStart always
		// updates the badge of the latest instance.
		badgeView = (TextView) findViewById(R.id.badge_view);
		// This must run before the performClick below, because the click handler uses the tab
		// buttons and both lists.
		initViews();
		// 模拟触发相亲列表查询
		firstTabButton.performClick();
	}

	// 刷新时从第一页重新请求
	@Override
	public void onRefresh() {
		switch (tabIndex) {
		// 初始化参数
		case 0:
			firstPage = 1;
			firstList.setPullLoadEnable(true);
			firstList.footerView.setVisibility(View.VISIBLE);
			// 清空列表数量
			firstItems.clear();
			// 通知列表更新
			if (firstAdapter != null) {
				// Notify before dropping the adapter so the list redraws empty. With the adapter
				// null, handleEvent builds a new one and calls setAdapter.
				firstAdapter.notifyDataSetChanged();
				// 重新创建相亲历史列表对象
				firstAdapter = null;
			}
			String[] firstValues = new String[] {
					AppConfig.uid,
					AppConfig.uuid,
					"" + firstPage
			};
			Logger.debug("WeiTuoActivity", firstValues.toString());
			// The tab is queued only when requestUrl will actually send, so each queued entry
			// matches exactly one awaited response.
			if (RequestParams.isNetworkAvailable(this))
				pendingTabs.add(0);
			requestUrl(AppConfig.weiTuoListUrl, pageParamNames, firstValues);
			break;

		case 1:
			secondItems.clear();
			if (secondAdapter != null) {
				secondAdapter.notifyDataSetChanged();
				secondAdapter = null;
			}
			secondPage = 1;
			secondList.setPullLoadEnable(true);
			secondList.footerView.setVisibility(View.VISIBLE);
			String[] secondValues = new String[] {
					AppConfig.uid,
					AppConfig.uuid,
					"" + secondPage
			};
			if (RequestParams.isNetworkAvailable(this))
				pendingTabs.add(1);
			requestUrl(AppConfig.weiTuoRecordUrl, pageParamNames, secondValues);
			break;
		}
	}

	/**
	 * Turns the JSON array in the response data into maps in pendingItems and replaces codes with
	 * display text. marriage and salary go through mapValue, a height of "0" becomes "-", an empty
	 * nickname gets a fixed placeholder, and province and city codes become names from
	 * AreaDatabase. If parseJsonToMap throws on any record, the method returns early, and
	 * pendingItems keeps only the records before it.
	 */
	@Override
	public void handleJsonEvent(ApiResponse response) throws JSONException {

		// 服务器端返回相亲类的Json字符串
		String data = response.getData();
		Logger.debug("WeiTuoActivity", data);

		JSONArray array = new JSONArray(data);

		int length = array.length();

		// Cleared for every response, so pendingItems never holds more than the latest page.
		pendingItems.clear();

		for (int i = 0; i < length; i++) {
			// 相亲响应每个记录字符串
			JSONObject object = array.getJSONObject(i);

			// 从对象中获取某些属性保存到Map中，Json字符串解析为JSONObject对象
			String[] propertyNames = new String[] { "mid", "stat", "content",
					"syscheck", "dealstate", "nickname", "uid", "s_cid",
					"images_ischeck", "mainimg", "introduce", "age",
					"marriage", "province", "city", "education", "height",
					"marriage", "salary" };

			Map map = null;

			try {
				map = this.parseJsonToMap(object, propertyNames);
			} catch (Exception e) {
				return;
			}

			Logger.debug("WeiTuoActivity", map.toString());

			mapValue(map, AppConfig.marriageOptions, "marriage");
			mapValue(map, AppConfig.salaryOptions, "salary");
			String height = (String) map.get("height");

			if (height.equals("0")) {
				height = "-";
			}

			map.put("height", height);

			String nickname = (String) map.get("nickname");

			if ("".equals(nickname)) {
				nickname = "匿名";
			}

			map.put("nickname", nickname);

			// 对城市和省份id进行处理
			String tempProvince = (String) map.get("province");
			String tempCity = (String) map.get("city");

			// When the province is empty, both fields become "-" and the city is not looked at.
			if (TextUtils.isEmpty(tempProvince)) {
				map.put("province", "-");
				map.put("city", "-");
			} else {
				// The database is opened and closed once for each record that has a province.
				AreaDatabase database = AreaDatabase.getInstance(this);

				tempProvince = database.findByCode(tempProvince).getName();
				tempCity = database.findByCode(tempCity).getName();

				database.close();

				map.put("province", tempProvince);
				map.put("city", tempCity);
			}

			// 将记录保存到列表中
			pendingItems.add(map);
		}
	}

	/**
	 * Requests the tab's current page without resetting it. handleEvent has already incremented
	 * the page after the last success, so after page 1 has loaded, a pull-up asks for page 2.
	 */
	@Override
	public void onLoadMore() {
		// 上拉加载下一页
		switch (tabIndex) {
		case 0:
			String[] firstValues = new String[] {
					AppConfig.uid,
					AppConfig.uuid,
					"" + firstPage
			};
			Logger.debug("WeiTuoActivity", firstValues.toString());
			if (RequestParams.isNetworkAvailable(this))
				pendingTabs.add(0);
			requestUrl(AppConfig.weiTuoListUrl, pageParamNames, firstValues);
			break;

		case 1:
			String[] secondValues = new String[] {
					AppConfig.uid,
					AppConfig.uuid,
					"" + secondPage
			};
			if (RequestParams.isNetworkAvailable(this))
				pendingTabs.add(1);
			requestUrl(AppConfig.weiTuoRecordUrl, pageParamNames, secondValues);
			break;
		}
	}

	@Override
	public void handleEvent(ApiResponse response) {
		// Requests are answered in order, so the head of the queue is the tab of this response. If
		// nothing is queued, the visible tab is used instead.
		Integer pending = pendingTabs.poll();
		int tab = pending == null ? tabIndex : pending;
		// 更新最后刷新时间
		updateRefreshTime(tab);

		// On failure the items, the adapter and the page counter stay as they are, and only a
		// toast shows the data.
		if (response.isSuccess()) {
			switch (tab) {
			case 0:
				firstItems.addAll(pendingItems);

				// This checks the size of the page just received. A page of fewer than 10 items
				// stops loading until the next refresh.
				if (pendingItems.size() < 10) {
					firstList.setPullLoadEnable(false);
					firstList.footerView.setVisibility(View.GONE);
				}

				if (firstAdapter == null) {
					firstAdapter = new WeiTuoListAdapter(firstItems, this);
					firstList.setAdapter(firstAdapter);
				} else {
					firstAdapter.notifyDataSetChanged();
				}

				// Advanced only here, after the page has been appended.
				firstPage++;
				break;

			case 1:
				secondItems.addAll(pendingItems);

				if (pendingItems.size() < 10) {
					secondList.setPullLoadEnable(false);
					secondList.footerView.setVisibility(View.GONE);
				}

				if (secondAdapter == null) {
					secondAdapter = new WeiTuoRecordAdapter(secondItems, this);
					secondList.setAdapter(secondAdapter);
				} else {
					secondAdapter.notifyDataSetChanged();
				}

				secondPage++;
				break;
			}
		} else {
			this.showToast(response.getData());
		}
	}

	/**
	 * Stops the indicators of the given tab's list. Only the minute is zero-padded, e.g. 9:05.
	 */
	public void updateRefreshTime(int tab) {
		Time time = new Time();
		time.setToNow();

		switch (tab) {
		case 0:
			// Both indicators are stopped because this runs after either a refresh or a load-more.
			firstList.stopRefresh();
			firstList.stopLoadMore();
			// 设置最后刷新时间
			firstList.setRefreshTime(time.hour
					+ ":"
					+ (time.minute < 10 ? "0" + time.minute : time.minute));
			break;

		case 1:
			secondList.stopRefresh();
			secondList.stopLoadMore();
			// 设置最后刷新时间
			secondList.setRefreshTime(time.hour
					+ ":"
					+ (time.minute < 10 ? "0" + time.minute : time.minute));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image_button:
			this.finish();
			break;

		case R.id.first_tab_button:
			// 预防重复多次点击标题造成请求多次
			firstTabButton.setEnabled(false);
			secondTabButton.setEnabled(true);

			firstTabButton.setBackgroundResource(R.drawable.activity_button);
			secondTabButton.setBackgroundResource(R.drawable.group_button);
			// 设置选中标题索引
			tabIndex = 0;

			firstList.setVisibility(View.VISIBLE);
			secondList.setVisibility(View.GONE);

			// A request is made only while the tab has no adapter, which means it has never loaded
			// or onRefresh dropped the adapter. Otherwise the kept items are shown again without a
			// request. The first click from initView therefore asks for page 1.
			if (firstAdapter == null) {
				String[] firstValues = new String[] {
						AppConfig.uid,
						AppConfig.uuid,
						"" + firstPage
				};
				Logger.debug("WeiTuoActivity", firstValues.toString());
				if (RequestParams.isNetworkAvailable(this))
					pendingTabs.add(0);
				requestUrl(AppConfig.weiTuoListUrl, pageParamNames, firstValues);
			} else {
				firstAdapter.notifyDataSetChanged();
			}

			break;

		case R.id.second_tab_button:
			// 设置选中标题索引
			tabIndex = 1;

			firstTabButton.setEnabled(true);
			secondTabButton.setEnabled(false);

			firstTabButton.setBackgroundResource(R.drawable.group_button);
			secondTabButton.setBackgroundResource(R.drawable.activity_button);

			firstList.setVisibility(View.GONE);
			secondList.setVisibility(View.VISIBLE);

			if (secondAdapter == null) {
				String[] secondValues = new String[] {
						AppConfig.uid,
						AppConfig.uuid,
						"" + secondPage
				};
				if (RequestParams.isNetworkAvailable(this))
					pendingTabs.add(1);
				requestUrl(AppConfig.weiTuoRecordUrl, pageParamNames,
						secondValues);
			} else {
				secondAdapter.notifyDataSetChanged();
			}

			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// AppConfig.unreadCount is read each time the activity starts. A count of zero or less
		// hides the badge.
		if(AppConfig.unreadCount > 0) {
			// 显示提示黑点
			badgeView.setVisibility(View.VISIBLE);
			badgeView.setText(AppConfig.unreadCount + "");
		} else {
			badgeView.setVisibility(View.GONE);
		}
	}

	/** An entrustment opens the profile of the member it is about. */
	static class WeiTuoListItemClickListener implements AdapterView.OnItemClickListener {
		private final WeiTuoActivity activity;

		WeiTuoListItemClickListener(WeiTuoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// List positions are one ahead of firstItems indexes: position 1 reads index 0.
			activity.openProfile((Map) activity.firstItems.get(position - 1));
		}
	}

	/** A record opens the profile of the member it is about. */
	static class WeiTuoRecordItemClickListener implements AdapterView.OnItemClickListener {
		private final WeiTuoActivity activity;

		WeiTuoRecordItemClickListener(WeiTuoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The same offset of one applies to secondItems.
			activity.openProfile((Map) activity.secondItems.get(position - 1));
		}
	}

	/**
	 * Only the row's uid string is passed to UserInfoActivity.
	 */
	private void openProfile(Map item) {
		Intent intent = new Intent(this, UserInfoActivity.class);
		intent.putExtra("uid", (String) item.get("uid"));
		startActivity(intent);
	}
}
