/*
 * Shows one ask's questions and their answers. When the ask is still open and came from the
 * receive tab, the user picks one answer per question and submits them. initView copies the extras
 * from the list screen into detailData, sets askMode and requests the detail. Both the detail load
 * and the submit are answered through handleJsonEvent and handleEvent, which read the AppConfig
 * flags isSubmitting and askMode set before each request. After a successful submit it broadcasts
 * refresh.tab.ok and finishes.
 */
package com.xq.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.xq.adapter.AnswerDetailAdapter;
import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;
import com.xq.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the questions and answers for one ask. The detail load and the answer submit both come
 * back through handleJsonEvent and handleEvent. AppConfig.isSubmitting tells them which response
 * it is.
 */
public class LoveAskDetailActivity extends BaseActivity implements View.OnClickListener {

	public ListView answerList;
	private TextView titleView;
	private LinearLayout loadingLayout;
	/**
	 * Holds the six extras from the starting intent, each under its own key name.
	 */
	Map detailData = new HashMap();
	/**
	 * answerItems is filled by handleJsonEvent. displayItems is what the adapter receives, cleared
	 * and refilled from answerItems on each detail load.
	 */
	private List answerItems = new ArrayList();
	private List displayItems = new ArrayList();
	private AnswerDetailAdapter adapter;
	private Button submitButton;
	private String uid;
	private String uuid;
	private String askId;

	/**
	 * @函数名：initProgressDialog
	 * @方法描述：请求问答详情
	 */
	private void initProgressDialog() {
		// ask_time is passed through AppUtils.formatDate with the pattern yyyy-MM-dd HH:mm:ss
		// before it is sent.
		String str = AppUtils.formatDate((String)detailData.get("ask_time"), "yyyy-MM-dd HH:mm:ss");
		String[] params = new String[5];
		params[0] = "uid";
		params[1] = "uuid";
		params[2] = "answer_u_id";
		params[3] = "ask_time";
		params[4] = "ask_user_id";

		String[] values = new String[5];
		values[0] = AppConfig.uid;
		values[1] = AppConfig.uuid;
		values[2] = (String)detailData.get("answer_u_id");
		values[3] = str;
		values[4] = (String)detailData.get("ask_user_id");
		// Marks the response to come as the detail load, so the handlers parse it and show it.
		AppConfig.isSubmitting = false;
		// 请求问答详情URL
		requestUrlIfConnected(AppConfig.askDetailUrl, params, values);
	}

	/**
	 * @函数名：setListViewHeight
	 * @方法描述：设置ListView高度
	 * @参数：listView 列表视图
	 */
	public void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		} else {
			int totalHeight = 0;
			int count = listAdapter.getCount();
			for (int size = 0; size < count; size++) {
				// Each row is built and measured with measure(0, 0), which is UNSPECIFIED in both
				// directions, so the natural row heights are summed.
				View listViewItem = listAdapter.getView(size, null, listView);
				listViewItem.measure(0, 0);
				totalHeight += listViewItem.getMeasuredHeight();
			}
			 ViewGroup.LayoutParams params = listView.getLayoutParams();
			 // Adds the dividers between rows and a fixed 280 px. For example, 3 rows of 100 px
			 // with 2 px dividers give 300 + 280 + 4 = 584.
			 params.height = totalHeight+280 + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			 listView.setLayoutParams(params);
			 return;
		}

	}

	@Override
	public void initView() {
		setContentView(R.layout.ask_detail_layout);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		answerList = (ListView) findViewById(R.id.answerList);
		submitButton = (Button) findViewById(R.id.submit);
		titleView = (TextView) findViewById(R.id.title);

		// The extras are read without a null check, so the starting intent must carry these keys,
		// as the intent from LoveAskActivity.onItemClick does.
		Bundle bundleObject = getIntent().getExtras();
		detailData.put("answer_u_id", bundleObject.getString("answer_u_id"));
		detailData.put("ask_time", bundleObject.getString("ask_time"));
		detailData.put("ask_user_id", bundleObject.getString("ask_user_id"));
		detailData.put("dealstate", bundleObject.getString("dealstate"));
		detailData.put("ask_id", bundleObject.getString("ask_id"));
		detailData.put("nickname", bundleObject.getString("nickname"));
		String askUserId = (String)detailData.get("ask_user_id");

		// dealstate "1" gives read-only mode 0. Otherwise the receive tab gives mode 1 with
		// submit, and the send tab gives mode 2. handleJsonEvent reads askMode.
		if("1".equals((String)detailData.get("dealstate"))){
			AppConfig.askMode = 0;
			submitButton.setVisibility(View.GONE);
			titleView.setText("查看回答");
		}else{
			if(AppConfig.isReceiveTab){
				AppConfig.askMode = 1;
				submitButton.setVisibility(View.VISIBLE);
				answerList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				titleView.setText("TA问我");
			}else{
				AppConfig.askMode = 2;
				submitButton.setVisibility(View.GONE);
				titleView.setText("我问TA");
			}
		}

		initProgressDialog();

	}

	@Override
	public void handleJsonEvent(ApiResponse resp) throws JSONException {
		// During a submit nothing is parsed, so answerItems keeps the questions already loaded.
		if (!AppConfig.isSubmitting) {
			answerItems.clear();
			if (resp.isSuccess()) {
				JSONArray outerArray = new JSONArray(resp.getContent());
				for (int i = 0; i < outerArray.length(); i++) {
					JSONObject element = outerArray.getJSONObject(i);
					Map tempMap = new LinkedHashMap();
					// Each element needs q_content and an answers array. getString and
					// getJSONArray throw JSONException if either one is missing.
					tempMap.put("question", element.getString("q_content"));
					StringBuffer buff = new StringBuffer();
					StringBuffer results = new StringBuffer();
					JSONArray jsonArray = element.getJSONArray("answers");
					for (int j = 0; j < jsonArray.length(); j++) {
						JSONObject obj = jsonArray.getJSONObject(j);
						String osb = obj.getString("a_content");
						// The answers are joined with '-', so the answers A, B and C give the
						// content A-B-C.
						if(j<1){
							buff.append(osb);
						}else{
							buff.append("-" + osb);
						}
						// In mode 1, zuhe also pairs each answer with its a_id as text:id, joined
						// the same way, for example Yes:12-No:13.
						if(AppConfig.askMode==1){
							String a_id = obj.getString("a_id");
							String a_res = osb + ":" + a_id;
							if(j<1){
								results.append(a_res);
							}else{
								results.append("-" + a_res);
							}
						}
					}
					tempMap.put("content", buff.toString());
					if(AppConfig.askMode==1){
						tempMap.put("zuhe", results.toString());
					}
					Log.i("查看：：：：", buff.toString());
					// num is the row's 1-based label followed by '、', for example 1、 for the first
					// question.
					tempMap.put("num", (i + 1) + "、");
					answerItems.add(tempMap);
				}
			}
		}
	}

	@Override
	public void handleEvent(ApiResponse resp) {
		if (resp.isSuccess()) {
			answerList.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			// The broadcast makes LoveAskActivity's RefreshReceiver reload the received questions
			// from page 0. This screen then closes.
			if (AppConfig.isSubmitting) {
				showToast("提交成功");
				Intent intent = new Intent("refresh.tab.ok");
				sendBroadcast(intent);
				new RefreshTask(this).execute("adww");
				finish();

			} else {
				// The adapter is rebuilt from a fresh copy on each detail load. The list is then
				// sized to its content by setListViewHeight.
				displayItems.clear();
				displayItems.addAll(answerItems);
				adapter = new AnswerDetailAdapter(displayItems, this);
				answerList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				setListViewHeight(answerList);
			}
		} else {
			showToast(resp.getContent());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.submit:
			StringBuffer sb = new StringBuffer();
			int count = 0;
			// Walks only the rows currently attached to the list. Each checked button's text is
			// split at ':' and the second part added, so the checked Yes:12 and No:15 give 12,15,.
			for (int j = 0; j < answerList.getChildCount(); j++) {
				RadioGroup group = (RadioGroup) answerList.getChildAt(j).findViewById(R.id.answerlist);
				for (int i = 0; i < group.getChildCount(); i++) {
					RadioButton btn = (RadioButton) group.getChildAt(i);
					if (btn.isChecked()) {
						String[] strs = btn.getText().toString().split(":");
						sb.append(strs[1]+",");
						count++;
					}
				}
			}
			Log.i("打印：", sb.toString());
			// A submit needs at least as many checked answers as attached rows. With fewer, a
			// prompt is shown and nothing is sent.
			if(count<answerList.getChildCount()){
				showToast("请回答所有问题后，再提交！");
				return;
			}else{
				uid = AppConfig.uid;
				uuid = AppConfig.uuid;
				askId = (String)detailData.get("ask_id");
				String[] str = new String[4];
				str[0] = "uid";
				str[1] = "uuid";
				str[2] = "ask_id";
				str[3] = "hf_c_id";

				String[] value = new String[4];
				value[0] = uid;
				value[1] = uuid;
				value[2] = askId;
				value[3] = sb.toString();
				// Set before the request, so the handlers treat its response as the submit.
				AppConfig.isSubmitting = true;
				requestUrlIfConnected(AppConfig.submitAnswerUrl, str, value);
			}



			break;

		default:
			break;
		}

	}

	/** Runs after a submit; the lists refresh through the broadcast, so nothing is left for it to do. */
	static class RefreshTask extends AsyncTask<String, Void, Void> {
		RefreshTask(LoveAskDetailActivity activity) {
		}

		@Override
		protected Void doInBackground(String... params) {
			return null;
		}
	}
}
