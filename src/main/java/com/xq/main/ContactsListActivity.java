/*
 * Lists the user's conversation partners in a pull-to-refresh list that pages by asking the server
 * for the first loadLimit contacts and raising that limit by 10 after each successful reply. Each
 * response is parsed by handleJsonEvent into pendingContacts, and then handleEvent copies them
 * into contacts and switches between the list, the loading view and the empty view. Tapping a
 * contact opens ChatActivity with request code 0; its result 1 restarts loading at 10 contacts.
 */
package com.xq.main;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.format.Time;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xq.view.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.xq.adapter.ContactsAdapter;
import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;
import com.xq.util.RequestParams;
import com.xq.view.OnRefreshListener;
import pp66.com.utils.ActivityHelper;

public class ContactsListActivity extends BaseActivity implements
		View.OnClickListener, OnRefreshListener {

	/**
	 * Scratch map, replaced for every contact parsed.
	 */
	Map contactItem;
	// 联系人列表
	private MyListView contactList;
	// 联系人适配器
	private ContactsAdapter contactsAdapter;

	Intent intent;

	private LinearLayout loadingLayout, emptyLayout;

	/**
	 * Package-visible so ContactItemClickListener can look up the tapped contact.
	 */
	List contacts = new ArrayList();

	private List pendingContacts = new ArrayList();

	private ImageView loadingIcon;

	private AnimationDrawable loadingAnimation;

	/**
	 * Read by toloveActivity to switch tabs.
	 */
	private MainTabActivity mainTab;

	private String tag = "ContactsListActivity";

	/**
	 * Starts at 10 and grows by 10 per successful reply, so the third request asks for 30; refresh
	 * and result 1 set it back to 10.
	 */
	private int loadLimit = 10;

	private void requestContacts() {

		// Parameter names pair with values by index; the limit's key comes from
		// AppConfig.limitKey.
		String[] names = { "uid", "uuid",
				AppConfig.limitKey };

		String[] values = {
				AppConfig.uid,
				AppConfig.uuid, String.valueOf(loadLimit)};

		requestUrl(AppConfig.contactsUrl, names, values);

	}

	@SuppressWarnings("deprecation")
	@Override
	public void initView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_contacts);
		mainTab = MainTabActivity.getInstance();

		loadingIcon = (ImageView) findViewById(R.id.image_loading);

		loadingIcon.setBackgroundResource(R.anim.anim_contacts);

		// The background set just above is an animation list, which is why the cast holds.
		loadingAnimation = (AnimationDrawable) loadingIcon.getBackground();

		// 初始化联系人参数
		contactList = (MyListView) findViewById(R.id.listview_contacts);

		loadingLayout = (LinearLayout) findViewById(R.id.linear_loading);

		emptyLayout = (LinearLayout) findViewById(R.id.linear_contacts_empty);

		contactList.setPullLoadEnable(true);

		contactList.setRefreshListener(this);

		contactList.setOnItemClickListener(new ContactItemClickListener(
				ContactsListActivity.this));

		// At sCid 40 or more the list stays hidden behind the loading layout, and contacts
		// are never requested here.
		if (AppConfig.sCid >= 40) {

			contactList.setVisibility(View.GONE);

			loadingLayout.setVisibility(View.VISIBLE);

			loadingAnimation.start();

			// The helper is set up with AppConfig's adId and adKey and shown over this screen;
			// onDestroy releases it.
			ActivityHelper.init(this, AppConfig.adId,
					AppConfig.adKey);
			ActivityHelper.getInstance(this).show(this);

		} else {

			contactList.setVisibility(View.VISIBLE);

			loadingLayout.setVisibility(View.GONE);

			requestContacts();

		}

	}

	@Override
	public void onRefresh() {
		// Dropping the adapter makes the next successful reply build a fresh one.
		contacts.clear();
		if (contactsAdapter != null) {
			contactsAdapter.notifyDataSetChanged();
			contactsAdapter = null;
		}
		// 回复默认10项
		loadLimit = 10;

		requestContacts();

		Time t = new Time();
		t.setToNow();
		// 最后一次刷新时间
		contactList.setRefreshTime(t.hour
				+ ":"
				+ (t.minute < 10 ? ("0" + t.minute) : (t.minute)));
	}

	@Override
	public void handleJsonEvent(ApiResponse response) throws JSONException {

		if (response.isSuccess()) {

			String msg = response.getContent();

			// 清空集合
			pendingContacts.clear();

			// The content must be a JSON array, or JSONException propagates.
			JSONArray ja = new JSONArray(msg);
			int len = ja.length();

			for (int i = 0; i < len; i++) {

				JSONObject jobj = ja.getJSONObject(i);
				// Each field is then read with getString, which throws if a contact lacks one,
				// leaving only the contacts parsed before it in pendingContacts.
				contactItem = parseJsonToMap(
						jobj,
						RequestParams.toArray("nickname", "content", "targetuid",
								"images_ischeck", "chattime", "gender",
								"mainimg"));

				// 聊天内容
				contactItem.put("content", jobj.getString("content"));
				// 对方id
				contactItem.put("targetuid", jobj.getString("targetuid"));
				// 对方头像
				contactItem.put("mainimg", jobj.getString("mainimg"));
				// 对方昵称
				contactItem.put("nickname", jobj.getString("nickname"));
				// 对方性别
				contactItem.put("gender", jobj.getString("gender"));
				// 聊天时间
				contactItem.put("chattime", jobj.getString("chattime"));
				// 头像认证
				contactItem.put("images_ischeck",
						jobj.getString("images_ischeck"));

				pendingContacts.add(contactItem);

			}

		}

	}

	@Override
	public void onLoadMore() {
		// The next reply holds every contact up to the new limit, not only the new ones, so it
		// replaces the list when it comes.
		requestContacts();

	}

	@Override
	public void handleEvent(ApiResponse response) {

		// Runs first whatever the outcome, ending both the refresh and the load-more indicator.
		stopLoading();

		if (response.isSuccess()) {

			// pendingContacts was filled by handleJsonEvent for this same response, and holds every
			// contact up to the limit.
			contacts.clear();
			contacts.addAll(pendingContacts);

			contactList.setVisibility(View.VISIBLE);

			loadingLayout.setVisibility(View.GONE);

			// An empty reply swaps the list for the empty view.
			if (contacts.size() == 0) {

				contactList.setVisibility(View.GONE);

				emptyLayout.setVisibility(View.VISIBLE);

			}

			// A reply under 10 contacts, say 7, removes the footer and disables load-more.
			if (contacts.size() < 10) {
				contactList.removeFooterView(contactList.footerView);
				contactList.setPullLoadEnable(false);
			}

			if (contactsAdapter == null) {

				contactsAdapter = new ContactsAdapter(contacts,
						ContactsListActivity.this);

				contactList.setAdapter(contactsAdapter);
			} else {
				contactsAdapter.notifyDataSetChanged();
			}
			// Raised only on success, so a failed load-more asks for the same count next time.
			loadLimit += 10;
		} else {

			// On failure an existing list keeps its rows and shows a hint in the footer; before
			// any list exists the loading view returns.
			if (contactsAdapter != null) {

				contactList.footerView.hintView
						.setText("加载完毕！");
			} else {
				contactList.setVisibility(View.GONE);

				loadingLayout.setVisibility(View.VISIBLE);

			}

		}

	}

	/**
	 * 停止刷新界面
	 */
	public void stopLoading() {
		contactList.stopRefresh();
		contactList.stopLoadMore();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 判断是哪一页请求过来
		switch (requestCode) {
		// Code 0 is the chat opened by ContactItemClickListener; ChatActivity sets result 1 when
		// it leaves through back or return.
		case 0:
			switch (resultCode) {
			case 1:
				// 回复默认10项
				loadLimit = 10;
				// The footer is restored before loading, since a short reply may have removed it.
				contactList.resetFooter();
				requestContacts();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.linear_loading:

			// Below 40 a tap on the loading view refreshes; otherwise it opens ServiceActivity.
			if (AppConfig.sCid < 40) {

				onRefresh();
			} else {

				intent = new Intent(ContactsListActivity.this,
						ServiceActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}

	}

	public void UpVipClick(View view) {

		Intent intent = new Intent(ContactsListActivity.this,
				ServiceActivity.class);
		startActivity(intent);

	}

	public void toloveActivity(View v) {

		// Checks the search tab's button on the main tab screen.
		mainTab.searchTabButton.setChecked(true);

	}

	@Override
	protected void onDestroy() {
		ActivityHelper.getInstance(this).release();
		super.onDestroy();
	}

	/** A contact opens the chat with them; coming back from it (result 1) loads the list again. */
	static class ContactItemClickListener implements AdapterView.OnItemClickListener {
		private final ContactsListActivity activity;

		ContactItemClickListener(ContactsListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position is shifted down by one before indexing contacts, so position 1 maps to
			// the first contact.
			Map contact = (Map) activity.contacts.get(position - 1);
			Intent intent = new Intent(activity, ChatActivity.class);
			intent.putExtra("nickname", (String) contact.get("nickname"));
			intent.putExtra("targetuid", (String) contact.get("targetuid"));
			intent.putExtra("tamainimg", (String) contact.get("mainimg"));
			intent.putExtra("taimg_ischeck", (String) contact.get("images_ischeck"));
			// Request code 0 is what onActivityResult matches.
			activity.startActivityForResult(intent, 0);
		}
	}
}
