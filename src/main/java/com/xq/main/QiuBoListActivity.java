/*
 * Shows two paged lists of the user's records: tab 0 is "receive" (丘比榜) and tab 1 is "send" (丘比箭),
 * both fetched from AppConfig.listUrl one page at a time. A tab tap, a pull-down (onRefresh) or a
 * pull-up (onLoadMore) sends a request with that tab's page counter and queues the tab in
 * pendingTabs. The reply goes first to handleJsonEvent, which reads the queued tab with peek and
 * builds parsedItems. It then goes to handleEvent, which removes that tab from the queue, appends
 * parsedItems to the tab's list and advances its page. The two tabs keep separate items, adapters
 * and page counters, and tabIndex only picks which tab a user action works on.
 */
package com.xq.main;

import android.content.Intent;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.xq.adapter.ReceiveAdapter;
import com.xq.adapter.SendAdapter;
import com.xq.db.AreaDatabase;
import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;
import com.xq.util.RequestParams;
import com.xq.view.MyListView;
import com.xq.view.OnRefreshListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 我的求博
 */
public class QiuBoListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, OnRefreshListener {
	private Button receiveTab, sendTab;
	/** 丘比榜 */
	private MyListView receiveList;
	/** 丘比箭 */
	private MyListView sendList;
	/** 标签页标识：0丘比榜，1丘比箭 */
	private int tabIndex;

	/**
	 * Public and static, so it can be reached without an instance. bindViews sets it again each
	 * time it runs, and onStart fills it from AppConfig.unreadCount.
	 */
	public static TextView unreadView;

	/**
	 * Grows page by page. Each adapter is built over one of these lists itself, so appended rows
	 * appear after notifyDataSetChanged without a new adapter.
	 */
	private List receiveItems = new ArrayList();
	private List sendItems = new ArrayList();
	/**
	 * Holds only the latest parsed page. handleJsonEvent fills it and handleEvent appends it to the
	 * list of the tab the request was sent for.
	 */
	private List parsedItems = new ArrayList();

	@Override
	public void initView() {
		setContentView(R.layout.ui_re_two_tab_list);
		bindViews();
	}

	/**
	 * Finds the views, then clicks the first tab with performClick, which takes the same route as
	 * a user tap. Both lists share this activity as their item-click and refresh listener, and
	 * onItemClick, onRefresh and onLoadMore tell the lists apart by tabIndex.
	 */
	private void bindViews() {
		unreadView = (TextView) findViewById(R.id.unread);

		receiveList = (MyListView) findViewById(R.id.list_tab_receive);
		sendList = (MyListView) findViewById(R.id.list_tab_request);
		receiveTab = (Button) findViewById(R.id.tab_receive);
		sendTab = (Button) findViewById(R.id.tab_request);

		// 初始打开丘比榜
		receiveTab.performClick();

		// 列表项单击事件
		receiveList.setOnItemClickListener(this);
		sendList.setOnItemClickListener(this);

		// 上拉下拉事件监听
		receiveList.setPullLoadEnable(true);
		// Pull-up loading starts enabled. handleEvent turns it off once a page with fewer than 10
		// rows arrives.
		receiveList.setRefreshListener(this);

		sendList.setPullLoadEnable(true);
		sendList.setRefreshListener(this);
	}

	@Override
	public void onRefresh() {
		// Restarts the current tab from page 1. Items are cleared and the adapter is notified, so
		// the list shows empty data until the reply arrives. The adapter is then dropped, so the
		// next handleEvent builds a fresh one and calls setAdapter.
		switch (tabIndex) {
		case 0: {
			// 第一次请求清空之前保存的数据
			receivePage = 1;
			// Turned back on here because an earlier short page may have turned off pull-up and
			// hidden the footer.
			receiveList.setPullLoadEnable(true);
			receiveList.footerView.setVisibility(View.VISIBLE);
			receiveItems.clear();
			if (receiveAdapter != null) {
				receiveAdapter.notifyDataSetChanged();
				receiveAdapter = null;
			}

			// For example, a refresh of tab 0 sends uid, uuid, table "receive" and page "1",
			// matched by position to requestKeys.
			String[] reqParams = RequestParams.toArray(AppConfig.uid, AppConfig.uuid,
					"receive", receivePage + "");
			// The tab is queued before requestUrl is called, so it is already in place however
			// soon the reply is handled.
			if (RequestParams.isNetworkAvailable(this))
				pendingTabs.add(0);
			requestUrl(AppConfig.listUrl, requestKeys, reqParams);
			break;
		}

		case 1: {
			sendPage = 1;
			sendList.setPullLoadEnable(true);
			sendList.footerView.setVisibility(View.VISIBLE);
			sendItems.clear();
			if (sendAdapter != null) {
				sendAdapter.notifyDataSetChanged();
				sendAdapter = null;
			}

			String[] reqParams = RequestParams.toArray(AppConfig.uid, AppConfig.uuid,
					"send", sendPage + "");
			if (RequestParams.isNetworkAvailable(this))
				pendingTabs.add(1);
			requestUrl(AppConfig.listUrl, requestKeys, reqParams);
			break;
		}

		default:
			break;
		}
	}

	@Override
	public void handleJsonEvent(ApiResponse response) throws JSONException {
		String message = response.getMessage();
		JSONArray array = new JSONArray(message);
		String[] resKeys = null;
		// This uses peek, not poll, because handleEvent takes the same entry off the queue for
		// this reply, so both methods see the same tab. With an empty queue, the tab on screen is
		// used.
		int tab = pendingTabs.isEmpty() ? tabIndex : pendingTabs.peek();
		switch (tab) {
		case 0:
			// The key list passed to parseJsonToMap depends on the tab: receive rows also ask for
			// "counts", and send rows do not.
			resKeys = RequestParams.toArray("lid", "senduid", "nickname",
					"province", "city", "mainimg", "images_ischeck",
					"receiveuid", "is_read", "sendmessage", "stat",
					"receivetime", "uid", "marriage", "education", "salary",
					"height", "age", "counts", "s_cid");
			break;
		case 1:
			resKeys = RequestParams.toArray("lid", "senduid", "nickname",
					"province", "city", "mainimg", "images_ischeck",
					"receiveuid", "is_read", "sendmessage", "stat",
					"receivetime", "uid", "marriage", "education", "salary",
					"height", "age", "s_cid");
			break;
		default:
			break;
		}
		// Cleared on every response so handleEvent appends only this page.
		parsedItems.clear();
		for (int i = 0; i < array.length(); i++) {
			Map json = null;
			try {
				json = parseJsonToMap(array.getJSONObject(i), resKeys);
			} catch (Exception e) {
				// A row that cannot be converted ends parsing. Rows before it stay in parsedItems,
				// and rows after it are dropped.
				return;
			}
			// Each stored value is turned into an index by parseIntSafe and replaced with the
			// matching entry of the option array (see translateField).
			translateField(json, AppConfig.marriageOptions, "marriage");
			translateField(json, AppConfig.salaryOptions, "salary");
			// Empty data gets placeholders: a height of "0" shows "-", an empty nickname shows 匿名,
			// and an empty province sets both province and city to "-".
			String height = (String) json.get("height");
			if (height.equals("0"))
				height = "-";
			json.put("height", height);
			String nickName = (String) json.get("nickname");
			if ("".equals(nickName))
				nickName = "匿名";
			json.put("nickname", nickName);

			String province = (String) json.get("province");
			String c = (String) json.get("city");
			// The city is looked up only when a province is present. Otherwise the database is not
			// touched.
			if (TextUtils.isEmpty(province)) {
				json.put("province", "-");
				json.put("city", "-");
			} else {
				// 根据provinceID和cityID查询地址信息
				AreaDatabase db = AreaDatabase.getInstance(this);
				String px = db.findByCode(province).getName();
				String cx = db.findByCode(c).getName();
				// The database is closed after each row's two lookups.
				db.close();
				json.put("province", px);
				json.put("city", cx);
			}
			parsedItems.add(json);
		}
	}

	@Override
	public void onLoadMore() {
		// Requests the page named by the counter. The counter advances only in handleEvent after a
		// success, so a failed load retries the same page.
		switch (tabIndex) {
		case 0: {
			// No reset happens here, so the request uses the counter as handleEvent left it. For
			// example, after pages 1 and 2 have arrived, receivePage is 3.
			String[] reqParams = RequestParams.toArray(AppConfig.uid, AppConfig.uuid,
					"receive", receivePage + "");
			if (RequestParams.isNetworkAvailable(this))
				pendingTabs.add(0);
			requestUrl(AppConfig.listUrl, requestKeys, reqParams);
			break;
		}

		case 1: {
			String[] reqParams = RequestParams.toArray(AppConfig.uid, AppConfig.uuid,
					"send", sendPage + "");
			if (RequestParams.isNetworkAvailable(this))
				pendingTabs.add(1);
			requestUrl(AppConfig.listUrl, requestKeys, reqParams);
			break;
		}

		default:
			break;
		}
	}

	@Override
	public void handleEvent(ApiResponse response) {
		// The tab is polled before any early return, so a null or failed reply still removes its
		// queue entry and later replies stay matched to their own tabs.
		Integer pending = pendingTabs.poll();
		int tab = pending == null ? tabIndex : pending;
		// The indicators are stopped first, so the spinner also ends on null and failed replies.
		updateRefreshTime(tab);

		if (response == null)
			return;

		if (!response.isSuccess()) {
			showToast(response.getMessage());
			return;
		}

		switch (tab) {
		case 0:
			receiveItems.addAll(parsedItems);
			// 初始化丘比榜列表
			if (parsedItems.size() < 10) {
				receiveList.footerView.setVisibility(View.GONE);
				receiveList.setPullLoadEnable(false);
			}
			// A null adapter means this is the first page since the tab was selected or refreshed.
			if (receiveAdapter == null) {

				receiveAdapter = new ReceiveAdapter(receiveItems,
						QiuBoListActivity.this);

				receiveList.setAdapter(receiveAdapter);
			} else {
				receiveAdapter.notifyDataSetChanged();
			}

			// The counter advances only on success, so after the first page receivePage goes from
			// 1 to 2 and the next onLoadMore asks for page 2.
			receivePage++;
			break;

		case 1:
			// Same steps as tab 0, on the send list, adapter and counter.
			sendItems.addAll(parsedItems);

			// 初始化丘比箭列表
			if (parsedItems.size() < 10) {
				sendList.footerView.setVisibility(View.GONE);
				sendList.setPullLoadEnable(false);
			}
			if (sendAdapter == null) {

				sendAdapter = new SendAdapter(sendItems,
						QiuBoListActivity.this);

				sendList.setAdapter(sendAdapter);
			} else {
				sendAdapter.notifyDataSetChanged();
			}

			sendPage++;
			break;

		default:

			break;
		}
	}

	/**
	 * Ends both indicators on the given tab's list and stamps the time. The hour is not padded but
	 * the minute is, e.g. 9:05 gives "9:05" and 14:30 gives "14:30".
	 */
	public void updateRefreshTime(int tab) {
		Time time = new Time();
		time.setToNow();
		switch (tab) {
		case 0:
			receiveList.stopRefresh();
			receiveList.stopLoadMore();
			receiveList.setRefreshTime(time.hour + ":"
					+ (time.minute < 10 ? "0" + time.minute : time.minute));
			break;

		case 1:
			sendList.stopRefresh();
			sendList.stopLoadMore();
			sendList.setRefreshTime(time.hour + ":"
					+ (time.minute < 10 ? "0" + time.minute : time.minute));
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// btn_back, tab_receive and tab_request share this handler. Any other id does nothing.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		case R.id.tab_receive:
			tabIndex = 0;

			receiveList.setVisibility(View.VISIBLE);
			sendList.setVisibility(View.GONE);

			// The selected tab is disabled so it cannot be pressed again, and the two backgrounds
			// swap to mark it.
			receiveTab.setEnabled(false);
			sendTab.setBackgroundResource(R.drawable.re_btn_tab_middle_bg);
			sendTab.setEnabled(true);
			receiveTab.setBackgroundResource(R.drawable.re_btn_tab_middle_bg_sel);

			// A request goes out only when the tab has no adapter: its first visit, or the first
			// visit after a refresh dropped the adapter. Going back to a loaded tab just redraws
			// its list.
			if (receiveAdapter == null) {
				// 创建列表数据源
				String[] reqParams = RequestParams.toArray(AppConfig.uid, AppConfig.uuid,
						"receive", receivePage + "");

				if (RequestParams.isNetworkAvailable(this))
					pendingTabs.add(0);
				requestUrl(AppConfig.listUrl, requestKeys, reqParams);
			} else {
				receiveAdapter.notifyDataSetChanged();
			}
			break;

		case R.id.tab_request:
			tabIndex = 1;

			receiveList.setVisibility(View.GONE);
			sendList.setVisibility(View.VISIBLE);

			sendTab.setEnabled(false);
			receiveTab.setEnabled(true);
			receiveTab.setBackgroundResource(R.drawable.re_btn_tab_middle_bg);
			sendTab.setBackgroundResource(R.drawable.re_btn_tab_middle_bg_sel);

			if (sendAdapter == null) {
				// 创建列表数据源
				String[] reqParams = RequestParams.toArray(AppConfig.uid, AppConfig.uuid,
						"send", sendPage + "");

				if (RequestParams.isNetworkAvailable(this))
					pendingTabs.add(1);
				requestUrl(AppConfig.listUrl, requestKeys, reqParams);
			} else {
				sendAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (tabIndex) {
		case 0: {
			// 点击求博列表见对方个人主页
			Map itemMap = (Map) receiveItems.get(position - 1);
			String userId = (String) itemMap.get("uid");
			Intent i = new Intent(this, UserInfoActivity.class);
			i.putExtra("uid", userId);
			startActivity(i);
		}
			break;

		case 1: {
			Map itemMap = (Map) sendItems.get(position - 1);
			String userId = (String) itemMap.get("uid");
			Intent i = new Intent(this, UserInfoActivity.class);
			i.putExtra("uid", userId);
			startActivity(i);
		}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This runs each time the screen becomes visible, so a count changed elsewhere shows on
		// return. A count of 0 or less hides the badge.
		if (AppConfig.unreadCount > 0) {
			unreadView.setVisibility(View.VISIBLE);
			unreadView.setText(AppConfig.unreadCount + "");
		} else
			unreadView.setVisibility(View.GONE);
	}

	// 列表适配器
	private ReceiveAdapter receiveAdapter = null;
	private SendAdapter sendAdapter = null;
	// 我的求博键值
	String[] requestKeys = RequestParams.toArray("uid", "uuid", "table", "page");
	/**
	 * Page counters start at 1, are reset in onRefresh and are advanced in handleEvent.
	 */
	private int receivePage = 1;
	private int sendPage = 1;
	/**
	 * Tabs of the requests still awaiting a reply, in the order they were sent (replies come in that
	 * order). Without a network requestUrl sends nothing, so no tab is added then.
	 */
	private LinkedList<Integer> pendingTabs = new LinkedList<Integer>();

	/**
	 * Replaces a code field with its display text: parseIntSafe turns the value into an index,
	 * that index is looked up in options, and the result is written back under the same key.
	 */
	private void translateField(Map json, String[] options, String tagName) {
		String cs = (String) json.get(tagName);
		int index = parseIntSafe(cs);
		String result = options[index];
		json.put(tagName, result);
	}

}
