/*
 * Lets the user pick questions from three tabs (basic, depth, secret) and send them to the user
 * whose id arrives as "sheid". Questions load from the server ten per page. The static requestType
 * tells the shared callbacks which reply has arrived: 1 is questions, 2 is coin balance, 3 is
 * send. AppConfig.askTab (1–3) picks which list, page, counter and adapter each step touches.
 * handleJsonEvent parses a page into fetchedItems, and handleEvent appends it to the current tab
 * and moves that tab's page forward. The first basic page then triggers the coin fetch. Depth
 * picks cost 2 coins and secret picks 5, checked against the balance on each click.
 */
package com.xq.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.xq.adapter.QuestionListAdapter;
import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;
import com.xq.view.MyListView;
import com.xq.view.OnRefreshListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *向他提问---布局。随机问题回答提交
 */
public class AskSheActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, OnRefreshListener {
	// 当前请求类型：1获取问题 2获取相亲币 3发送问题
	public static int requestType = 1;
	/**
	 * Holds the trimmed order text of each chosen row, each followed by a comma, so two picks "a"
	 * and "b" give "a,b,". Created after the initial tab check in initView.
	 */
	private StringBuffer selectedText;// -----------被选择的问题id1-id2
	/**
	 * Kept in click order. Unchecking removes the first entry equal to that row's text.
	 */
	List<String> selectedItems = new ArrayList<String>();
	/**
	 * Picks per tab. clearOtherListChecks resets all three on a tab switch, so at most the current
	 * tab's counter is above zero.
	 */
	int basicSelected = 0;
	int depthSelected = 0;
	int secretSelected = 0;
	private TextView itemText;// 问题编号
	private RadioButton itemRadio;// 问题radio
	private Handler loadHandler;
	private String askType = "1";
	private String selectedIds;
	private RadioGroup tabGroup;
	private LinearLayout contentLayout;
	private LinearLayout loadingLayout;
	private RadioButton basicTabButton;
	private RadioButton depthTabButton;
	private RadioButton secretTabButton;
	// 基础+深入+秘密以及适配
	private MyListView basicList;
	private MyListView depthList;
	private MyListView secretList;
	private List<Map<String, String>> basicItems = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> depthItems = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> secretItems = new ArrayList<Map<String, String>>();
	/**
	 * Holds the rows of one parsed page. It is cleared at every type-1 parse, so a failed reply
	 * leaves it empty.
	 */
	private List<Map<String, String>> fetchedItems = new ArrayList<Map<String, String>>();

	private QuestionListAdapter basicAdapter;
	private QuestionListAdapter depthAdapter;
	private QuestionListAdapter secretAdapter;

	/**
	 * Number of pages loaded per tab, sent as the next page index. 0 means the tab has never
	 * loaded, which TabCheckListener tests.
	 */
	private int basicPage = 0;
	private int depthPage = 0;
	private int secretPage = 0;
	boolean basicHasMore = true;
	boolean depthHasMore = true;
	boolean secretHasMore = true;
	/**
	 * Keeps row numbering running across pages: basic's second page starts at "11、".
	 */
	private int basicCount = 0;// 问题总数
	private int depthCount = 0;
	private int secretCount = 0;
	/**
	 * Stays 0 until the balance reply arrives, so every depth or secret pick is refused before
	 * then.
	 */
	private int coinBalance = 0;// 相亲币--初始并刷新更新

	private boolean firstLoad = true;// 判断用户是否是第一次进入相亲币界面
	String sheId;
	String nickname;

	// 获取随机问题 布局一进来就拿到主界面
	final void fetchQuestions() {
		// Set before the request goes out, because both callbacks branch on it when the reply
		// comes back.
		requestType = 1;
		// If askTab is outside 1–3, basic's page and the previous askType are used.
		int page = basicPage;
		switch (AppConfig.askTab) {
		// basic
		case 1:
			askType = "1";
			page = basicPage;
			break;
		// depth
		case 2:
			askType = "2";
			page = depthPage;
			break;
		// secret
		case 3:
			askType = "3";
			page = secretPage;
			break;
		default:
			break;
		}
		// Limit 10 matches the "fewer than 10 means last page" test in handleEvent.
		requestUrlIfConnected(
				AppConfig.askQuestionsUrl,
				new String[] { "uid", "uuid", "ask_type", "page", "limit" },
				new String[] { AppConfig.uid, AppConfig.uuid,askType,
						page + "", 10 + "" });
	}

	// 获取相亲币数量 提交问题时更新相亲币
	private void fetchCoinCount() {
		requestType = 2;
		requestUrl(AppConfig.xiangQinBiBalanceUrl, new String[] { "uid", "uuid" }, new String[] {
				AppConfig.uid, AppConfig.uuid });
	}

	// 发送选中问题
	private void sendSelectedQuestions() {
		requestType = 3;
		// Takes a snapshot of the comma string. ask_type is sent as the current tab number.
		selectedIds = selectedText.toString();

		requestUrl(AppConfig.sendQuestionsUrl,
				new String[] { "uid", "uuid", "ask_cid", "an_uid", "ask_type" },
				new String[] { AppConfig.uid, AppConfig.uuid, selectedIds, sheId,AppConfig.askTab+"" });
	}

	// 停止刷新并设置刷新时间
	private void setRefreshTime() {
		// Hour and minute are not zero-padded, so 9:05 shows as "9:5".
		Time t = new Time();
		t.setToNow();
		switch (AppConfig.askTab) {
		// basic
		case 1:
			basicList.stopRefresh();
			basicList.stopLoadMore();
			basicList.setRefreshTime(t.hour + ":" + t.minute);
			break;
		// depth
		case 2:
			depthList.stopRefresh();
			depthList.stopLoadMore();
			depthList.setRefreshTime(t.hour + ":" + t.minute);
			break;
		// secret
		case 3:
			secretList.stopRefresh();
			secretList.stopLoadMore();
			secretList.setRefreshTime(t.hour + ":" + t.minute);
			break;

		default:
			break;
		}
	}

	// 显示刷新------布局
	final void showLoading() {
		contentLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
	}

	// 显示基础问题
	final void showBasicList() {
		basicList.setVisibility(View.VISIBLE);
		depthList.setVisibility(View.GONE);
		secretList.setVisibility(View.GONE);
	}

	// 显示深入问题
	final void showDepthList() {
		basicList.setVisibility(View.GONE);
		depthList.setVisibility(View.VISIBLE);
		secretList.setVisibility(View.GONE);
	}

	// 显示私密问题
	final void showSecretList() {
		basicList.setVisibility(View.GONE);
		depthList.setVisibility(View.GONE);
		secretList.setVisibility(View.VISIBLE);
	}

	// 切换tab清除已选中的
	final void clearOtherListChecks() {
		// Unchecks the radios only in rows the other two lists currently have as children. The
		// newly shown tab's rows were already unchecked when it was left.
		switch (AppConfig.askTab) {
		case 1:
			uncheckAll(secretList);
			uncheckAll(depthList);
			break;
		case 2:
			uncheckAll(basicList);
			uncheckAll(secretList);
			break;
		case 3:
			uncheckAll(basicList);
			uncheckAll(depthList);
			break;
		default:
			break;
		}
		selectedItems.clear();
		selectedText.setLength(0);
		basicSelected = 0;
		depthSelected = 0;
		secretSelected = 0;
	}

	// 取消列表中所有选中
	public void uncheckAll(ListView list) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// Rows that have no such radio are skipped.
			RadioButton temp = (RadioButton) list.getChildAt(i).findViewById(
					R.id.rb_question_ischecked);
			if (temp != null)
				temp.setChecked(false);
		}
	}

	@Override
	public void initView() {
		setContentView(2130903046);
		// Set to 1 before checking the basic tab, so TabCheckListener's same-tab guard returns
		// early. This avoids a second fetch and a clearOtherListChecks call while selectedText is
		// still null.
		AppConfig.askTab = 1;
		loadHandler = new Handler();
		// 主界面布局
		contentLayout = (LinearLayout) findViewById(R.id.ll_tab_wrapper);
		loadingLayout = (LinearLayout) findViewById(R.id.ll_loading_wrapper);
		basicTabButton = (RadioButton) findViewById(R.id.rb_basic_tab);
		depthTabButton = (RadioButton) findViewById(R.id.rb_depth_tab);
		secretTabButton = (RadioButton) findViewById(R.id.rb_secret_tab);
		basicList = (MyListView) findViewById(R.id.lv_basic_list);
		depthList = (MyListView) findViewById(R.id.lv_depth_list);
		secretList = (MyListView) findViewById(R.id.lv_secret_list);
		tabGroup = (RadioGroup) findViewById(R.id.rg_tab_group);
		// 自定义Listview中中的刷新功能处理
		basicList.setPullLoadEnable(true);// 加载标签
		depthList.setPullLoadEnable(true);
		secretList.setPullLoadEnable(true);
		// Only load-more paging is enabled, which is why onRefresh does nothing.
		basicList.setPullRefreshEnable(false);// 刷新标签
		depthList.setPullRefreshEnable(false);
		secretList.setPullRefreshEnable(false);
		basicList.setRefreshListener(this);
		depthList.setRefreshListener(this);
		secretList.setRefreshListener(this);
		// ListView列表项点击事件
		basicList.setOnItemClickListener(this);
		depthList.setOnItemClickListener(this);
		secretList.setOnItemClickListener(this);
		tabGroup.setOnCheckedChangeListener(new TabCheckListener(this));
		tabGroup.check(R.id.rb_basic_tab);
		// 随机问题
		fetchQuestions();
		// 显示基础问题列表
		showBasicList();
		// 切换list后将内容追加到以前布局上----初始化
		selectedText = new StringBuffer();

		// 应接收的内容信息
		Intent beginIntent = getIntent();
		sheId = beginIntent.getStringExtra("sheid");
		nickname = beginIntent.getStringExtra("nickname");
		// sheId stays null if the extra is missing, and that null is what sendSelectedQuestions
		// sends as an_uid.
		Log.i("被问者的id:", sheId + ":" + nickname);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void handleJsonEvent(ApiResponse response) throws JSONException {
		// Only question pages are parsed here. Balance and send replies are read from getData in
		// handleEvent.
		switch (requestType) {
		case 1:
			fetchedItems.clear();
			if (response.isSuccess()) {
				JSONArray jsonArray = new JSONArray(response.getContent());
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Map<String, String> temp = new LinkedHashMap<String, String>();
					temp.put("question", jsonObject.getString("q_content"));
					temp.put("qidvalue", jsonObject.getString("q_id"));
					// 用"-"拼接所有答案
					StringBuffer stringBuffer = new StringBuffer();
					StringBuffer answerBuffer = new StringBuffer();
					// Answers are joined with "-", so ["A","B","C"] becomes "A-B-C", and no
					// answers give "".
					JSONArray answerArray = jsonObject.getJSONArray("answers");
					for (int j = 0; j < answerArray.length(); j++) {
						String answer = answerArray.getJSONObject(j)
								.getString("a_content");
						if (j < 1) {
							stringBuffer.append(answer);
						} else {
							stringBuffer.append("-" + answer);
						}
					}
					temp.put("content",
							stringBuffer.toString());
					// The number comes from whichever tab is current at parse time and continues
					// that tab's running count.
					switch (AppConfig.askTab) {
					// basic
					case 1:
						basicCount++;
						temp.put("num", basicCount + "、");
						break;
					// depth
					case 2:
						depthCount++;
						temp.put("num", depthCount + "、");
						break;
					// secret
					case 3:
						secretCount++;
						temp.put("num", secretCount + "、");
						break;
					default:
						break;
					}
					fetchedItems.add(temp);
				}
			}
			break;
		default:
			break;
		}
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		// A delay of 0 still queues the fetch on the main looper to run after the list's callback
		// returns.
		loadHandler.postDelayed(new LoadMoreRunnable(this), 0);
	};

	@Override
	public void handleEvent(ApiResponse response) {
		// 刷新底部时间
		setRefreshTime();
		// 加载后展现视图
		if (response.isSuccess()) {
			// The content appears only on success. On failure the loading layout stays visible if
			// it was showing.
			contentLayout.setVisibility(View.VISIBLE);
			// 如果是loading初始状态则隐藏
			loadingLayout.setVisibility(View.GONE);
		}
		switch (requestType) {
		case 1:
			if (response.isSuccess()) {
				switch (AppConfig.askTab) {
				// basic
				case 1:
					Log.i("测试：", "basic布局被调用....");
					basicItems.addAll(fetchedItems);
					// A short page ends paging. For example, 7 items disables load-more. A last
					// page of exactly 10 keeps it on, and the next empty page disables it.
					if (fetchedItems.size() < 10) {
						basicList.footerView.hintView.setText("已经到底啦");
						basicList.setPullLoadEnable(false);
					}
					// The adapter is built once, over the same list that later pages are appended
					// to, so later pages only need notifyDataSetChanged.
					if (basicAdapter == null) {
						basicAdapter = new QuestionListAdapter(basicItems, this);
						basicList.setAdapter(basicAdapter);
					} else {
						basicAdapter.notifyDataSetChanged();
					}
					// The page moves forward only on success, so a failed page is requested again
					// with the same index.
					basicPage = basicPage + 1;
					// 如果是第一次进入相亲币详情界面，重新对相亲币数量进行获取
					if (firstLoad) {
						firstLoad = false;
						// Chained after the first basic page instead of sent alongside it, because
						// the single requestType can describe only one pending request.
						fetchCoinCount();
					}
					break;
				// depth
				case 2:
					Log.i("测试：", "depth布局被调用....");
					depthItems.addAll(fetchedItems);
					if (fetchedItems.size() < 10) {
						depthList.footerView.hintView.setText("已经到底啦");
						depthList.setPullLoadEnable(false);
					}
					if (depthAdapter == null) {
						depthAdapter = new QuestionListAdapter(depthItems, this);
						depthList.setAdapter(depthAdapter);
					} else {
						depthAdapter.notifyDataSetChanged();
					}
					depthPage = depthPage + 1;
					break;
				// secret
				case 3:
					Log.i("测试：", "secret布局被调用....");
					secretItems.addAll(fetchedItems);
					if (fetchedItems.size() < 10) {
						secretList.footerView.hintView.setText("已经到底啦");
						secretList.setPullLoadEnable(false);
					}
					if (secretAdapter == null) {
						secretAdapter = new QuestionListAdapter(secretItems,
								this);
						secretList.setAdapter(secretAdapter);
					} else {
						secretAdapter.notifyDataSetChanged();
					}
					secretPage = secretPage + 1;
					break;

				default:
					break;
				}
			}
			break;
		case 2:
			if (response.isSuccess()) {
				// Throws NumberFormatException if the data is not a plain integer.
				coinBalance = Integer.parseInt(response.getData());
				Log.i("相亲币数量查看：", coinBalance + "");
			} else {
				showToast(response.getData());
			}
			break;
		case 3:
			// The balance is reduced locally. Basic picks are free, so a balance of 10 with 1
			// secret pick leaves 5.
			if (response.isSuccess()) {
				// 更新后的相亲币数量
				coinBalance = coinBalance - depthSelected * 2 - secretSelected
						* 5;
				Toast.makeText(AskSheActivity.this, "发送成功",
						Toast.LENGTH_LONG).show();
				Log.i("相亲币剩余：", coinBalance + "");
				new AfterSendTask(this).execute("adww");
				this.finish();
			} else {
				showToast(response.getData());
			}
			break;

		default:
			break;
		}
	}

	// 控件事件
	public void onClick(View v) {
		// Sending needs at least one pick across the three counters.
		switch (v.getId()) {
		case R.id.nav_back_btn_ask_she:
			AskSheActivity.this.finish();
			break;
		case R.id.btn_answer_she_send:
			// 至少选择一个问题
			if (basicSelected + depthSelected + secretSelected < 1) {
				Toast.makeText(this, "请选择问题后再发送", Toast.LENGTH_LONG).show();
				return;
			}
			sendSelectedQuestions();
			break;
		default:
			break;
		}
	}

	// 列表项点击事件(每个事件之间互不不影响)
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i("item", "被点击了");

		itemText = (TextView) view.findViewById(R.id.tv_question_order);
		itemRadio = (RadioButton) view.findViewById(R.id.rb_question_ischecked);
		// This text is what goes into selectedItems and then into the ask_cid list.
		String str = itemText.getText().toString().trim();

		switch (AppConfig.askTab) {
		case 1:
			if (itemRadio.isChecked()) {
				itemRadio.setChecked(false);
				selectedItems.remove(str);
				basicSelected--;
			} else {
				itemRadio.setChecked(true);
				selectedItems.add(str);
				basicSelected++;
			}
			break;
		// A new depth pick is allowed only if the balance covers every depth pick including this
		// one, at 2 each. With a balance of 5 and 2 already picked, 6 is needed, so the pick is
		// refused. Unchecking is always allowed.
		case 2:
			// 只有新选中时才需要检查相亲币
			if (!itemRadio.isChecked() && coinBalance < ((depthSelected + 1) * 2)) {
				Toast.makeText(this, "您的相亲币不足，请及时充值！", Toast.LENGTH_LONG)
						.show();
				return;
			}
			if (itemRadio.isChecked()) {
				itemRadio.setChecked(false);
				selectedItems.remove(str);
				depthSelected--;
			} else {
				itemRadio.setChecked(true);
				selectedItems.add(str);
				depthSelected++;
			}
			break;
		// Same rule at 5 coins each: a balance of 12 with 2 picked needs 15, so the pick is
		// refused.
		case 3:
			if (!itemRadio.isChecked() && coinBalance < ((secretSelected + 1) * 5)) {
				Toast.makeText(this, "您的相亲币不足，请及时充值！", Toast.LENGTH_LONG)
						.show();
				return;
			}
			if (itemRadio.isChecked()) {
				itemRadio.setChecked(false);
				selectedItems.remove(str);
				secretSelected--;
			} else {
				itemRadio.setChecked(true);
				selectedItems.add(str);
				secretSelected++;
			}
			break;
		default:
			break;
		}

		Log.i("您选择基础问题：", basicSelected + "个");
		Log.i("您选择深入问题：", depthSelected + "个");
		Log.i("您选择私密问题：", secretSelected + "个");

		// 重新拼接用户选择的问题
		if (selectedText.length() > 0) {
			selectedText.delete(0, selectedText.length());
		}
		// Rebuilt from scratch on every click, so the string always matches selectedItems,
		// trailing comma included.
		for (int i = 0; i < selectedItems.size(); i++) {
			String data = selectedItems.get(i) + "";
			selectedText.append(data + ",");
		}

		Log.i("用户选择的问题：", selectedText.toString());
	}

	/** A tab of questions: shown, the others' choices cleared; its first page is fetched when it has none yet. */
	static class TabCheckListener implements RadioGroup.OnCheckedChangeListener {
		private final AskSheActivity activity;

		TabCheckListener(AskSheActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Any id other than the depth or secret buttons maps to tab 1.
			int tab = checkedId == R.id.rb_depth_tab ? 2 : checkedId == R.id.rb_secret_tab ? 3 : 1;
			// Re-checking the current tab does nothing, so its picks survive.
			if (tab == AppConfig.askTab) {
				return;
			}
			AppConfig.askTab = tab;
			activity.clearOtherListChecks();
			if (tab == 1) {
				activity.showBasicList();
			} else if (tab == 2) {
				activity.showDepthList();
			} else {
				activity.showSecretList();
			}
			// Only a tab with no pages loaded shows the loading view and fetches. Otherwise its
			// loaded rows simply reappear.
			if ((tab == 1 ? activity.basicPage : tab == 2 ? activity.depthPage : activity.secretPage) == 0) {
				activity.showLoading();
				activity.fetchQuestions();
			}
		}
	}

	/**
	 * Posted by onLoadMore to fetch the current tab's next page.
	 */
	static class LoadMoreRunnable implements Runnable {
		private final AskSheActivity activity;

		LoadMoreRunnable(AskSheActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.fetchQuestions();
		}
	}

	static class AfterSendTask extends AsyncTask<String, Void, Void> {
		AfterSendTask(AskSheActivity activity) {
		}

		@Override
		protected Void doInBackground(String... params) {
			return null;
		}
	}
}
