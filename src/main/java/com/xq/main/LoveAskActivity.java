/*
 * Lists the questions received and sent, page by page, from askListUrl. initView builds both lists
 * and asks for the first receive page. The first switch to the send tab loads that tab, reaching
 * the bottom of a list posts another request, and a refresh.tab.ok broadcast restarts the receive
 * list. Each request queues its tab in pendingTabs; handleJsonEvent parses a response into
 * pageItems, and handleEvent appends them to that tab's list and advances its page. The receiver
 * registered in initView is unregistered in onDestroy.
 */
package com.xq.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.xq.adapter.AskListAdapter;
import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;
import com.xq.util.RequestParams;
import com.xq.view.MyListView;
import com.xq.view.OnRefreshListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two tabs, receive and send, each with its own item list, adapter and page counter.
 * AppConfig.isReceiveTab decides which tab a request is made for; a response is applied to the
 * tab its request was made for.
 */
public class LoveAskActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnRefreshListener{

	private LinearLayout contentLayout;
	private LinearLayout loadingLayout;
	private RadioButton receiveRadio;
	private RadioButton sendRadio;
	private RadioGroup tabGroup;
	private MyListView receiveList;
	private MyListView sendList;
	/**
	 * These lists go to the adapters when they are created, and afterwards they are only appended
	 * to or cleared in place, never replaced.
	 */
	private List receiveItems = new ArrayList();
	private List sendItems = new ArrayList();
	/**
	 * Holds only the most recently parsed page. handleEvent appends it to the list of the tab its
	 * request was made for.
	 */
	private List pageItems = new ArrayList();
	/** For each list request still awaited, oldest first, whether it was made for the receive tab. */
	private final LinkedList<Boolean> pendingTabs = new LinkedList<Boolean>();
	private AskListAdapter receiveAdapter;
	private AskListAdapter sendAdapter;
	/**
	 * Written only by requestList and sent as the type parameter, either receive or send.
	 */
	private String tabType = "receive";
	/**
	 * Next page number to ask for, starting at 0. handleEvent increments it after each successful
	 * page, and RefreshReceiver resets receivePage to 0.
	 */
	private int receivePage = 0;
	private int sendPage = 0;
	private Handler handler;
	private BroadcastReceiver refreshReceiver;
	boolean receiveLoaded =true;
	/**
	 * Stays true until the send tab is first shown. TabCheckListener then clears it, so the tab
	 * switch requests the send list only that once.
	 */
	boolean sendLoaded =true;





	/**
	 * Scales X from 1 to 0 about the parent's horizontal centre. playTabAnimation gives it 200 ms
	 * and runs it on whichever list is visible.
	 */
	private ScaleAnimation hideAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_PARENT, .5f, Animation.RELATIVE_TO_PARENT, .5f);

	private ScaleAnimation showAnimation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_PARENT, .5f, Animation.RELATIVE_TO_PARENT, .5f);



	@Override
	public void initView() {
		setContentView(R.layout.love_ask_layout);
		// The flag lives on AppConfig, so it can still hold the send tab from an earlier visit. It
		// is reset before requestList and the tab listener read it.
		AppConfig.isReceiveTab = true;
		handler = new Handler();
		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		receiveRadio = (RadioButton) findViewById(R.id.receiveRadio);
		sendRadio = (RadioButton) findViewById(R.id.sendRadio);
		receiveList = (MyListView) findViewById(R.id.receiveList);
		sendList = (MyListView) findViewById(R.id.sendList);
		tabGroup = (RadioGroup) findViewById(R.id.tabGroup);
		// The listener is attached before check() so that a selection change made by check() is
		// handled by TabCheckListener like a tap.
		tabGroup.setOnCheckedChangeListener(new TabCheckListener(this));
		tabGroup.check(R.id.receiveRadio);
		// The lists only page forward. Pull-to-refresh is off, and load-more calls onLoadMore,
		// which asks for the next page of the current tab.
		receiveList.setPullRefreshEnable(false);
		sendList.setPullRefreshEnable(false);
		receiveList.setPullLoadEnable(true);
		sendList.setPullLoadEnable(true);
		receiveList.setRefreshListener(this);
		sendList.setRefreshListener(this);
		receiveList.setOnItemClickListener(this);
		sendList.setOnItemClickListener(this);
		// The first request is receive page 0, because isReceiveTab was just set to true.
		requestList();

		// 注册刷新广播
		refreshReceiver = new RefreshReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh.tab.ok");
		this.registerReceiver(refreshReceiver, filter);
		
		// Checking sendRadio goes through TabCheckListener, which shows the send list and loads
		// its first page. The flag is cleared so that the next opening starts on the receive tab.
		if(AppConfig.openSendTab){
			sendRadio.setChecked(true);
			AppConfig.openSendTab = false;
		}

	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in initView, so no broadcast reaches this activity after it
		// is destroyed.
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	/**
	 * @函数名：requestList
	 * @方法描述：请求列表项
	 */
	final void requestList() {

		// The four names pair by index with the values. For example, the third send page gives
		// type=send and page=2, because pages count from 0.
		String[] params = { "uid", "uuid", "type", "page" };

		String[] valueArray;
		if (AppConfig.isReceiveTab) {
			tabType = "receive";
			valueArray = new String[4];
			valueArray[0] = AppConfig.uid;
			valueArray[1] = AppConfig.uuid;
			valueArray[2] = tabType;
			valueArray[3] = (new StringBuilder(String.valueOf(receivePage))).toString();
		}else{
			tabType = "send";
			valueArray = new String[4];
			valueArray[0] = AppConfig.uid;
			valueArray[1] = AppConfig.uuid;
			valueArray[2] = tabType;
			valueArray[3] = (new StringBuilder(String.valueOf(sendPage))).toString();
		}
		String[] values = valueArray;

		// 请求列表项URL; without a network no request goes out, and none is awaited.
		if (RequestParams.isNetworkAvailable(this)) pendingTabs.add(AppConfig.isReceiveTab);
		requestUrlIfConnected(AppConfig.askListUrl, params, values);
	}

	  /**
	  * @函数名：updateRefreshTime
	  * @方法描述：修改刷新时间
	  */
	private void updateRefreshTime(boolean forReceive) {
		Time time = new Time();
		time.setToNow();
		// Only the list of the tab the answer is for stops its indicators. The minute is not
		// zero-padded, so 9:05 shows as "9:5".
		if (forReceive) {
			receiveList.stopRefresh();
			receiveList.stopLoadMore();
			receiveList.setRefreshTime(new StringBuilder(String.valueOf(time.hour))
					.append(":").append(time.minute).toString());
		} else {
			sendList.stopRefresh();
			sendList.stopLoadMore();
			sendList.setRefreshTime(new StringBuilder(String.valueOf(time.hour))
					.append(":").append(time.minute).toString());
		}
	}

	/**
	 * @函数名：showReceiveList
	 * @方法描述：显示收到的列表
	 */
	  final void showReceiveList() {
		  receiveList.setVisibility(View.VISIBLE);
		  sendList.setVisibility(View.GONE);
	  }

	/**
	 * @函数名：showSendList
	 * @方法描述：显示发送列表
	 */
	final void showSendList() {
		receiveList.setVisibility(View.GONE);
		sendList.setVisibility(View.VISIBLE);
	}

	/**
	 * @函数名：showLoadingView
	 * @方法描述：显示加载视图
	 */
	final void showLoadingView() {
		loadingLayout.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
	}

	@Override
	public void handleJsonEvent(ApiResponse resp) throws JSONException {
			// Cleared first so a failed or empty response leaves no stale items for handleEvent
			// to append.
			pageItems.clear();
			if (resp.isSuccess()) {
				// The content is parsed as a JSON array, and anything else throws JSONException to
				// the caller. pageItems was cleared just before, so it stays empty.
				JSONArray jsonArray = new JSONArray(resp.getContent());
				for (int i = 0;i<jsonArray.length();i++) {

					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Map temp = new LinkedHashMap();
					// Asks parseJsonToMap for these seven keys. onItemClick later reads six of
					// them, all but ask_cid, back out of the resulting map.
					Map itemMap = parseJsonToMap(jsonObject,"ask_id", "ask_cid","ask_user_id", "ask_time","answer_u_id","dealstate","nickname");
					pageItems.add(itemMap);
				}

			}


	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void handleEvent(ApiResponse resp) {
		// Answers come in the order the requests went out, so the oldest awaited tab is this one's.
		Boolean pending = pendingTabs.poll();
		// If the queue is empty, the tab selected now is used instead.
		boolean forReceive = pending == null ? AppConfig.isReceiveTab : pending;
		// 修改刷新时间
		updateRefreshTime(forReceive);
		// On failure only the refresh indicators stop. The page counter stays, so the next
		// load-more asks for the same page again.
		if (resp.isSuccess()) {
			loadingLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			if (forReceive) {
				receiveItems.addAll(pageItems);
				// A page with fewer than 10 items is taken as the last one. For example, 7 items
				// set the end hint and turn off load-more for this tab only, while exactly 10 keep
				// it on.
				if(pageItems.size()<10){
					receiveList.footerView.hintView.setText("已经到底啦");
					receiveList.setPullLoadEnable(false);
				}
				// The adapter is created on the tab's first successful page and only notified
				// after that.
				if (receiveAdapter == null) {
					receiveAdapter = new AskListAdapter(receiveItems, this);
					receiveList.setAdapter(receiveAdapter);
				} else {
					receiveAdapter.notifyDataSetChanged();
				}
				// Advanced only on success. After pages 0 and 1 have arrived, the next request for
				// this tab sends page 2.
				receivePage++;
			} else {
				sendItems.addAll(pageItems);
				if(pageItems.size()<10){
					sendList.footerView.hintView.setText("已经到底啦");
					sendList.setPullLoadEnable(false);
				}
				if (sendAdapter == null) {
					sendAdapter = new AskListAdapter(sendItems, this);
					sendList.setAdapter(sendAdapter);
				} else {
					sendAdapter.notifyDataSetChanged();
				}
				sendPage++;
			}
		}
	}

	/**
	 * @函数名：playTabAnimation
	 * @方法描述：播放Tab切换动画
	 */
	  public void playTabAnimation()
	  {
		  hideAnimation.setDuration(200L);
		  showAnimation.setDuration(200L);
		  // TabCheckListener calls this before it changes visibility, so this check picks the list
		  // that is being hidden.
		  if (receiveList.getVisibility() == View.VISIBLE)
			  receiveList.startAnimation(hideAnimation);
		  else
			  sendList.startAnimation(hideAnimation);
	  }

	  /**
	  * @函数名：onClick
	  * @方法描述：返回按钮事件
	  */
		public void onClick(View view) {
			finish();
		}

		@Override
		public void onLoadMore() {

			// 加载更多
			handler.postDelayed(new LoadMoreTask(this), 0);
		}

		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			Intent intent = null;
			intent = new Intent(this,LoveAskDetailActivity.class);
			Bundle bundle = new Bundle();
			Map tempMap;
			if (AppConfig.isReceiveTab) {
				// Subtracts one from position, so row 1 opens item 0 of the list for the tab
				// currently selected.
				tempMap = (Map) receiveItems.get(position - 1);
			} else {
				tempMap = (Map) sendItems.get(position - 1);
			}
			bundle.putString("answer_u_id",(String)tempMap.get("answer_u_id"));
			bundle.putString("ask_time",(String)tempMap.get("ask_time"));
			bundle.putString("ask_user_id",(String)tempMap.get("ask_user_id"));
			bundle.putString("dealstate",(String)tempMap.get("dealstate"));
			bundle.putString("ask_id",(String)tempMap.get("ask_id"));
			bundle.putString("nickname",(String)tempMap.get("nickname"));

			// These six strings are what LoveAskDetailActivity.initView copies into its
			// detailData.
			intent.putExtras(bundle);
			startActivity(intent);
		}

	/** Switches the tab; the sent questions are asked for on their first showing. */
	static class TabCheckListener implements RadioGroup.OnCheckedChangeListener {
		private final LoveAskActivity activity;

		TabCheckListener(LoveAskActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			activity.playTabAnimation();
			// Any checked id other than receiveRadio counts as the send tab.
			AppConfig.isReceiveTab = checkedId == R.id.receiveRadio;
			if (AppConfig.isReceiveTab) {
				activity.showReceiveList();
			} else {
				activity.showSendList();
				// Only the first switch to send requests a page. Later switches just show the list
				// already loaded.
				if (activity.sendLoaded) {
					activity.sendLoaded = false;
					activity.requestList();
				}
			}
		}
	}

	/** An answer was sent (refresh.tab.ok): the received questions load again from their first page. */
	static class RefreshReceiver extends BroadcastReceiver {
		private final LoveAskActivity activity;

		RefreshReceiver(LoveAskActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The list is cleared in place and the adapter notified before the request, so the old
			// rows go at once. Load-more is turned back on, because a short last page may have
			// turned it off.
			activity.receiveItems.clear();
			activity.receivePage = 0;
			if (activity.receiveAdapter != null) {
				activity.receiveAdapter.notifyDataSetChanged();
			}
			activity.receiveList.setPullLoadEnable(true);
			activity.requestList();
		}
	}

	/**
	 * Posted by onLoadMore. Its only action is to call requestList for the current tab.
	 */
	static class LoadMoreTask implements Runnable {
		private final LoveAskActivity activity;

		LoadMoreTask(LoveAskActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.requestList();
		}
	}
}
