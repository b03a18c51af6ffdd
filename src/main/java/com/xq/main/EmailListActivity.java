/*
 * Shows the inbox and outbox as two paged lists on radio tabs, each with its own items, page
 * counter, adapter and empty view. Page requests come from showReceived, showSent, reloadCurrent
 * and EmailLoadMoreTask. handleJsonEvent collects the rows of an answer into pageItems, and
 * handleEvent appends them to the tab recorded in pendingTabs. Refresh and load-more are posted to
 * listHandler rather than run inside the list callback. Opening a row starts EmailContentActivity,
 * and a result of 1 marks that row read and lowers the unread badge.
 */
package com.xq.main;

import android.content.Intent;
import android.os.Handler;
import android.text.format.Time;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.xq.a.MailBoxAdapter;
import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;
import com.xq.util.AppUtils;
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
 * 邮件信息
 */
public class EmailListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, OnRefreshListener {
	/**
	 * onStart shows it with AppConfig.unreadMailCount, or hides it when the count is zero.
	 */
	public static TextView badgeView;
	private MyListView receivedList, sentList;
	private RadioGroup tabGroup;
	private LinearLayout receivedEmptyView, sentEmptyView;
	/**
	 * Each tab keeps its own items, page number, load flag and exhausted flag. pageItems holds the
	 * rows of one response until handleEvent moves them to the tab the request was sent for.
	 */
	private List receivedItems = new ArrayList();
	private List sentItems = new ArrayList();
	List pageItems = new ArrayList();
	/**
	 * The next page to request for each tab. It rises by one after each successful page and
	 * returns to 1 on refresh; after pages 1 and 2, for example, the next load-more asks for page
	 * 3.
	 */
	int receivedPage = 1, sentPage = 1;
	/**
	 * A needXLoad flag makes the first switch to a tab load a page once, and tapping that tab's
	 * empty view sets it again. An exhausted flag marks a tab whose request failed before any page
	 * loaded. receiveSendFlag is passed to the content screen for outbox rows.
	 */
	private boolean needSentLoad = true, needReceivedLoad = true,
			sentExhausted = false, receivedExhausted = false,
			receiveSendFlag = true;
	/** For each page request still awaited, oldest first, whether it was sent for the inbox. */
	private final LinkedList<Boolean> pendingTabs = new LinkedList<Boolean>();
	/**
	 * List indexes of the row last opened in each tab, read back in onActivityResult.
	 */
	protected int receivedPosition, sentPosition;
	/**
	 * showReceived and showSent leave exactly one of these true. That one decides which tab a
	 * request is sent for.
	 */
	boolean showingReceived, showingSent;
	Map currentItem;
	private MailBoxAdapter receivedAdapter, sentAdapter;
	/**
	 * Created in initView on the UI thread, so posted tasks run there after the current callback
	 * returns.
	 */
	private Handler listHandler;

	@Override
	public void initView() {
		setContentView(R.layout.activity_emaillists);
		badgeView = (TextView) findViewById(R.id.main_viewpager_count);
		receivedList = (MyListView) this.findViewById(R.id.et_lv_mail_receive);
		sentList = (MyListView) this.findViewById(R.id.et_lv_mail_sent);
		tabGroup = (RadioGroup) this.findViewById(R.id.em_rg);
		receivedEmptyView = (LinearLayout) this.findViewById(R.id.em_ll_empty1);
		sentEmptyView = (LinearLayout) this.findViewById(R.id.em_ll_empty2);
		listHandler = new Handler();
		// Showing the inbox first also sends its first page request.
		showReceived();
		tabGroup.setOnCheckedChangeListener(this);
		receivedList.setPullLoadEnable(true);
		sentList.setPullLoadEnable(true);
		receivedList.setRefreshListener(this);
		sentList.setRefreshListener(this);
		receivedList.setOnItemClickListener(this);
		sentList.setOnItemClickListener(this);

	}

	@Override
	public void onRefresh() {
		listHandler.postDelayed(new EmailRefreshTask(this), 0);

	}

	@Override
	public void handleJsonEvent(ApiResponse response) throws JSONException {
		String data = response.getData();
		JSONArray array = new JSONArray(data);
		int size = array.length();
		for (int i = 0; i < size; i++) {
			// Each JSON object becomes a map of these seven keys; an empty nickname is shown as
			// 匿名, and the time is reformatted as a date.
			currentItem = this.parseJsonToMap(array.getJSONObject(i), RequestParams
					.toArray("nickname", "s_time", "s_title", "s_status", "_id",
							"s_fromid", "s_uid"));
			String nickname = (String) currentItem.get("nickname");
			nickname = "".equals(nickname) ? "匿名" : nickname;
			currentItem.put("nickname", nickname);
			String s = (String) currentItem.get("s_time");
			s = AppUtils.formatDate(s, "yyyy年MM月dd日");
			currentItem.put("s_time", s);
			pageItems.add(currentItem);

		}
	}

	@Override
	public void onLoadMore() {
		listHandler.postDelayed(new EmailLoadMoreTask(this), 0);
	}

	@Override
	public void handleEvent(ApiResponse response) {
		// Answers come in the order the requests went out, so the oldest awaited tab is this one's.
		Boolean pending = pendingTabs.poll();
		// With no recorded request, the tab now showing is used.
		boolean forReceived = pending == null ? showingReceived : pending;
		// A null response changes nothing, but its pending entry has already been taken.
		if (response != null) {
			// The spinner stops on the tab the answer belongs to, even if the other tab is the one
			// showing.
			updateRefreshTime(forReceived);
			if (response.isSuccess()) {
				if (forReceived) {
					receivedItems.addAll(pageItems);
					// A tab that failed earlier gets its list back, visible only if it is the tab
					// showing.
					if (receivedExhausted) {
						receivedExhausted = false;
						receivedEmptyView.setVisibility(View.GONE);
						receivedList.setVisibility(showingReceived ? View.VISIBLE : View.GONE);
					}
					// reloadCurrent sets the adapter to null, so the first page after a refresh
					// builds a new one; later pages only notify it.
					if (receivedAdapter == null) {
						receivedAdapter = new MailBoxAdapter(receivedItems, this);
						receivedList.setAdapter(receivedAdapter);
					} else {
						receivedAdapter.notifyDataSetChanged();
					}

					// This tests the size of the page just received. A page of fewer than 10 rows
					// removes the footer and disables load-more until the next refresh.
					if (pageItems.size() < 10) {
						this.receivedList.removeFooterView(this.receivedList.footerView);
						receivedList.setPullLoadEnable(false);
					}
					receivedPage++;
				} else {
					sentItems.addAll(pageItems);
					if (sentExhausted) {
						sentExhausted = false;
						sentEmptyView.setVisibility(View.GONE);
						sentList.setVisibility(showingSent ? View.VISIBLE : View.GONE);
					}
					if (sentAdapter == null) {
						sentAdapter = new MailBoxAdapter(sentItems, this);
						sentList.setAdapter(sentAdapter);
					} else {
						sentAdapter.notifyDataSetChanged();
					}
					if (pageItems.size() < 10) {
						this.sentList.removeFooterView(this.sentList.footerView);
						sentList.setPullLoadEnable(false);
					}
					sentPage++;
				}
				pageItems.clear();
			} else {
				if (forReceived) {
					// A failure after a page has loaded marks the end of the list in the footer. A
					// failure before any page hides the list and shows the empty view, which can
					// be tapped to retry.
					if (receivedAdapter != null) {
						receivedList.footerView.hintView.setText("已经完全加载");
					} else {
						receivedList.setVisibility(View.GONE);
						receivedEmptyView.setVisibility(showingReceived ? View.VISIBLE : View.GONE);
						receivedExhausted = true;
					}
				} else {
					if (sentAdapter != null) {
						sentList.footerView.hintView.setText("已经完全加载");
					} else {
						sentList.setVisibility(View.GONE);
						sentEmptyView.setVisibility(showingSent ? View.VISIBLE : View.GONE);
						sentExhausted = true;
					}
				}
			}
		}
	}

	/** 回复邮件与他人看过后 变为已读,将item置为1 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request 1 is an unread inbox mail. Result 1 marks it read, lowers the unread count
		// without going below 0 and calls onStart to redraw the badge; result 0 leaves the row as
		// it is.
		case 1:
			switch (resultCode) {
			case 1:
				Map m2 = (Map) receivedItems.get(receivedPosition);
				m2.put("s_status", "1");
				if (receivedAdapter != null) {
					receivedAdapter.notifyDataSetChanged();
				}
				AppConfig.unreadMailCount = AppConfig.unreadMailCount > 0 ? AppConfig.unreadMailCount - 1 : 0;
				onStart();
				break;
			}
			break;
		// Request 2 is any outbox mail; result 1 only marks the row.
		case 2:
			switch (resultCode) {
			case 1:
				Map m1 = (Map) sentItems.get(sentPosition);
				m1.put("s_status", "1");
				if (sentAdapter != null) {
					sentAdapter.notifyDataSetChanged();
				}
				break;
			}
			break;
		default:
			break;
		}
	}

	/** 收件箱和发件箱的切换 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.em_rb1:
			showReceived();
			break;
		case R.id.em_rb2:
			showSent();
			break;
		}
	}

	/** 显示收件箱的内容，设置第一次加载的内容 */
	private void showReceived() {
		showingReceived = true;
		showingSent = false;
		receiveSendFlag = true;
		// An exhausted tab shows its empty view instead of the list.
		if (receivedExhausted) {
			receivedList.setVisibility(View.GONE);
			receivedEmptyView.setVisibility(View.VISIBLE);
		} else {
			receivedList.setVisibility(View.VISIBLE);
		}
		sentList.setVisibility(View.GONE);
		sentEmptyView.setVisibility(View.GONE);
		// Loads only on the first visit or after the empty view was tapped; later pages come from
		// load-more and refresh.
		if (needReceivedLoad) {
			String[] key = { "style", "uid", "uuid", "page" };
			String[] value = { "allemail", AppConfig.uid, AppConfig.uuid,
					receivedPage + "" };
			// Without a network no request goes out, and none is awaited.
			if (RequestParams.isNetworkAvailable(this)) pendingTabs.add(true);
			requestUrl(AppConfig.emailListUrl, key, value);

			needReceivedLoad = false;
		}
	}

	private void showSent() {
		showingSent = true;
		showingReceived = false;
		receiveSendFlag = false;
		if (sentExhausted) {
			sentList.setVisibility(View.GONE);
			sentEmptyView.setVisibility(View.VISIBLE);
		} else {
			sentList.setVisibility(View.VISIBLE);
		}
		receivedList.setVisibility(View.GONE);
		receivedEmptyView.setVisibility(View.GONE);
		if (needSentLoad) {
			String[] key = { "style", "uid", "uuid", "page" };
			String[] value = { "myemail", AppConfig.uid, AppConfig.uuid,
					sentPage + "" };
			if (RequestParams.isNetworkAvailable(this)) pendingTabs.add(false);
			requestUrl(AppConfig.emailListUrl, key, value);
			needSentLoad = false;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.em_ll_empty1:
			needReceivedLoad = true;
			showReceived();
			break;
		case R.id.em_ll_empty2:
			needSentLoad = true;
			showSent();
			break;
		case R.id.title_back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent;
		String mailId, uid, ifUser, url_config, title;
		switch (parent.getId()) {
		case R.id.et_lv_mail_receive:
			// Positions are one higher than item indexes (position 1 is item 0), and the index is
			// kept for onActivityResult.
			receivedPosition = position - 1;
			mailId = (String) ((Map) receivedItems.get(position - 1)).get("_id");
			uid = (String) ((Map) receivedItems.get(position - 1)).get("s_fromid");
			// An ID of seven or more characters counts as a user: "1234567" gives true and "0"
			// gives false.
			ifUser = uid.length() >= 7 ? "true" : "false";
			url_config = AppConfig.receivedEmailUrl;
			title = (String) ((Map) receivedItems.get(position - 1))
					.get("s_title");
			intent = new Intent(this, EmailContentActivity.class);
			intent.putExtra("_id", mailId);
			intent.putExtra("isUser", ifUser.equals("true") ? true : false);
			intent.putExtra("url_config", url_config);
			intent.putExtra("s_title", title);
			// Only unread rows (s_status "0") are opened for a result. The inbox intent leaves out
			// isReceiveSend, so the content screen uses its default of true.
			if ("0".equals((String) (((Map) receivedItems.get(position - 1))
					.get("s_status")))) {
				startActivityForResult(intent, 1);
			} else {
				startActivity(intent);
			}
			break;
		case R.id.et_lv_mail_sent:
			sentPosition = position - 1;
			mailId = (String) ((Map) sentItems.get(position - 1)).get("_id");
			uid = (String) ((Map) sentItems.get(position - 1)).get("s_uid");
			url_config = AppConfig.sentEmailUrl;
			ifUser = uid.length() >= 7 ? "true" : "false";
			title = (String) ((Map) sentItems.get(position - 1)).get("s_title");
			intent = new Intent(this, EmailContentActivity.class);
			intent.putExtra("_id", mailId);
			intent.putExtra("isUser", ifUser.equals("true") ? true : false);
			intent.putExtra("url_config", url_config);
			// The sent list is only visible while the outbox tab is showing, and showSent set this
			// flag to false.
			intent.putExtra("isReceiveSend", receiveSendFlag);
			intent.putExtra("s_title", title);
			startActivityForResult(intent, 2);
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (AppConfig.unreadMailCount > 0) {
			badgeView.setVisibility(View.VISIBLE);
			badgeView.setText(AppConfig.unreadMailCount + "");
		} else {
			badgeView.setVisibility(View.GONE);
		}
	}

	private void updateRefreshTime(boolean forReceived) {
		Time t = new Time();
		t.setToNow();
		if (forReceived) {
			receivedList.stopRefresh();
			receivedList.stopLoadMore();
			// The time is hour:minute with only the minute padded, such as 9:05 or 14:30.
			receivedList.setRefreshTime(new StringBuilder().append(t.hour).append(":")
					.append(t.minute < 10 ? "0" + t.minute : t.minute)
					.toString());
		} else {
			sentList.stopRefresh();
			sentList.stopLoadMore();
			sentList.setRefreshTime(new StringBuilder().append(t.hour).append(":")
					.append(t.minute < 10 ? "0" + t.minute : t.minute)
					.toString());
		}
	}

	final void reloadCurrent() {
		// The pending entry is added before the request, so handleEvent credits the first page to
		// this tab.
		if (RequestParams.isNetworkAvailable(this)) pendingTabs.add(showingReceived);
		if (showingReceived) {
			receivedItems.clear();
			if (receivedAdapter != null) {
				receivedAdapter.notifyDataSetChanged();
				// Dropping the adapter makes the next successful page create and set a fresh one.
				receivedAdapter = null;
			}
			receivedPage = 1;
			receivedList.resetFooter();
			String[] key = { "style", "uid", "uuid", "page" };
			String[] value = { "allemail", AppConfig.uid, AppConfig.uuid,
					receivedPage + "" };
			requestUrlIfConnected(AppConfig.emailListUrl, key, value);
		} else {
			sentItems.clear();
			if (sentAdapter != null) {
				sentAdapter.notifyDataSetChanged();
				sentAdapter = null;
			}
			sentPage = 1;
			sentList.resetFooter();
			String[] key = { "style", "uid", "uuid", "page" };
			String[] value = { "myemail", AppConfig.uid, AppConfig.uuid,
					sentPage + "" };
			requestUrlIfConnected(AppConfig.emailListUrl, key, value);
		}
	}

	/** Pulled down: the tab showing loads again from its first page. */
	static class EmailRefreshTask implements Runnable {
		private final EmailListActivity activity;

		EmailRefreshTask(EmailListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.reloadCurrent();
		}
	}

	/** More asked for: the tab showing loads its next page. */
	static class EmailLoadMoreTask implements Runnable {
		private final EmailListActivity activity;

		EmailLoadMoreTask(EmailListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// The tab is read when the task runs, not when load-more was triggered.
			boolean received = activity.showingReceived;
			String[] key = { "style", "uid", "uuid", "page" };
			String[] value = { received ? "allemail" : "myemail", AppConfig.uid, AppConfig.uuid,
					(received ? activity.receivedPage : activity.sentPage) + "" };
			if (RequestParams.isNetworkAvailable(activity)) activity.pendingTabs.add(received);
			activity.requestUrl(AppConfig.emailListUrl, key, value);
		}
	}
}
