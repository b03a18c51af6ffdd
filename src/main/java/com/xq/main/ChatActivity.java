/*
 * Shows a conversation with one peer as one list fed from three places: the history page requested
 * at start, messages the user types, and polled batches that reach the static uiHandler. initView
 * wires the views, requests history, creates the handler, starts polling and registers a watcher
 * whose listener restarts polling when the network returns. The shared chatItems list backs the
 * adapter, which whichever path adds the first rows creates. Leaving through back or the return
 * button sets result 1 and unregisters the watcher before finishing.
 */
package com.xq.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.xq.adapter.ChatAdapter;
import com.xq.adapter.ChatMessage;
import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;
import com.xq.util.AppUtils;
import com.xq.util.ChatWatcher;
import com.xq.util.RequestParams;

/**
 * Chat screen with one peer. A response that reports success is handled twice: handleJsonEvent
 * parses it into fetchedRecords, then handleEvent moves those records into the list. The
 * awaitingReply flag keeps the reply to a sent message out of both steps.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private TextView titleText;
	private ListView chatList;

	private EditText messageInput;
	private Button sendButton;
	private ChatAdapter chatAdapter;

	/**
	 * Started once for each message handleChats adds, so a batch of three plays it three times.
	 */
	private MediaPlayer notificationPlayer;

	/**
	 * Static, so all instances share it. onPause sets it to false, and ChatPollTask (each
	 * startPolling) sets it back to true.
	 */
	public static boolean isActive = true; // Activity是否Active

	/**
	 * Static so code outside the activity can post chat messages to it. Each initView replaces it
	 * with a new handler bound to the newest instance.
	 */
	public static Handler uiHandler; // 接收聊天消息的handler

	/**
	 * Released by releaseWatcher on every exit path and in onDestroy; nulling it there makes a
	 * second release do nothing.
	 */
	private ChatWatcher chatConnection;

	private Thread pollThread;

	private final String tag = "ChatActivity";

	/**
	 * Gates sendMessage; it becomes true when the history response is handled, whether or not it
	 * succeeded, or at once when there is no network.
	 */
	public boolean historyLoaded = false;

	/**
	 * Set at the start of sendMessage and cleared only in the success branch of handleEvent.
	 */
	public boolean awaitingReply = false;

	/**
	 * Never changed in this class, so history is always asked for as page 1.
	 */
	private int pageIndex=1;
	
	private List<ChatMessage> chatItems = new ArrayList<ChatMessage>();

	/**
	 * Accumulates records from every successful history response; handleEvent walks all of it each
	 * time, not only the new part.
	 */
	private List historyRecords = new ArrayList();

	/**
	 * Refilled by each successful non-send response in handleJsonEvent and then appended to
	 * historyRecords by handleEvent.
	 */
	private List fetchedRecords = new ArrayList();

	/**
	 * Scratch map, replaced for every record parsed.
	 */
	Map chatMessage;

	@Override
	public void initView() {
		setContentView(R.layout.activity_chat);
		// 输入框的状态,默认隐藏输入法
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Must run before requestHistory, which reads AppConfig.targetUid that initViews copies
		// from the intent.
		initViews();
		requestHistory();

		// Loaded before the handler exists so handleChats can play it for the first polled batch.
		notificationPlayer = MediaPlayer.create(this, R.raw.notification);

		// activity与线程通信
		uiHandler = new ChatHandler(ChatActivity.this);

		// The handler is assigned first so that batches arriving after polling starts reach this
		// instance.
		startPolling();

		// 实例化注册类
		chatConnection = new ChatWatcher(ChatActivity.this);
		chatConnection
				.register(new ChatWatcherListener(ChatActivity.this));

	}

	public void initViews() {
		chatList = (ListView) findViewById(R.id.list_chat);
		chatList.setOnItemClickListener(this);

		sendButton = (Button) findViewById(R.id.btn_send);
		sendButton.setOnClickListener(this);

		messageInput = (EditText) findViewById(R.id.text_sendmessage);

		// 获得Intent
		Intent intent = getIntent();

		String nickname = intent.getStringExtra("nickname");
		// Stored in the shared AppConfig, where requestHistory and sendMessage read the peer's id.
		AppConfig.targetUid = intent.getStringExtra("targetuid");

		AppConfig.targetMainImg = intent.getStringExtra("tamainimg");

		AppConfig.targetImgIsCheck = intent.getStringExtra("taimg_ischeck");

		// 页面显示标题
		titleText = (TextView) findViewById(R.id.textview_nickname);

		// 用户没有昵称时标题为"对方"
		nickname=TextUtils.isEmpty(nickname)?"对方":nickname;
		
		titleText.setText("正与"+nickname+"聊天");

	}

	/**
	 * Each call starts a new thread; it is called from initView, onResume and the watcher
	 * listener.
	 */
	final void startPolling() {

		// 处理通信在线程中进行
		pollThread = new Thread(new ChatPollTask(ChatActivity.this));
		pollThread.start();
	}

	@Override
	public void handleJsonEvent(ApiResponse response) throws JSONException {

		if (response.isSuccess()) {
			// 发送消息的响应不做解析
			if (!awaitingReply) {
				String msg = response.getContent();

				// The content must be a JSON array; anything else throws JSONException out of this
				// method.
				JSONArray ja = new JSONArray(msg);
				int len = ja.length();
				// 清空集合
				fetchedRecords.clear();
				// 遍历集合
				for (int i = 0; i < len; i++) {
					JSONObject jobj = ja.getJSONObject(i);
					// Every key is then overwritten with getString, which throws if a record lacks
					// any of the seven fields.
					chatMessage = parseJsonToMap(jobj,
							RequestParams.toArray("id", "content", "chattime",
									"status", "isread", "fromid", "toid"));

					// 消息id
					chatMessage.put("id", jobj.getString("id"));
					// 内容
					chatMessage.put("content", jobj.getString("content"));
					// 时间
					chatMessage.put("chattime", jobj.getString("chattime"));
					// 当前状态
					chatMessage.put("status", jobj.getString("status"));
					// 已读状态
					chatMessage.put("isread", jobj.getString("isread"));
					// 消息发出者
					chatMessage.put("fromid", jobj.getString("fromid"));
					// 消息接受者
					chatMessage.put("toid", jobj.getString("toid"));
					fetchedRecords.add(chatMessage);

				}

			}

		} else {
			String msg = response.getContent();
			showToast(msg);

		}
	}

	@Override
	public void handleEvent(ApiResponse response) {
		if (response.isSuccess()) {
			// 发送消息的响应不更新列表
			if (!awaitingReply) {
				ChatMessage chatItem;

				// Records from earlier responses are still in historyRecords, so the loop below
				// adds them to chatItems again.
				historyRecords.addAll(fetchedRecords);
				historyLoaded = true;
				// Walks from the last record to the first, so with three records index 2 becomes
				// the first row added.
				for (int i = historyRecords.size() - 1; i >= 0; i--) {

					String fromid = (String) ((Map) historyRecords.get(i)).get("fromid");
					String content = (String) ((Map) historyRecords.get(i)).get("content");
					String chattime = (String) ((Map) historyRecords.get(i)).get("chattime");
					chatItem = new ChatMessage();
					// Only records whose fromid equals the own uid are shown as outgoing; a
					// missing fromid compares unequal and shows as incoming.
					if (AppConfig.uid.equals(fromid)) {
						chatItem.setName("");
						chatItem.setIncoming(false);
					} else {
						chatItem.setName("");
						chatItem.setIncoming(true);
					}
					// 时间戳转换显示格式
					chatItem.setDate(AppUtils.formatTime(chattime));
					// 设置消息实体
					chatItem.setText(content);
					// 添加到消息列表
					chatItems.add(chatItem);
				}

				// The adapter is created lazily over chatItems by whichever of handleEvent,
				// sendMessage or handleChats runs first.
				if (chatAdapter == null) {
					// 如果chatAdapter没有被实例过,实例之,否则执行更新操作
					chatAdapter = new ChatAdapter(ChatActivity.this, chatItems);
					chatList.setAdapter(chatAdapter);
					// Scrolls to the newest row, the last one added.
					chatList.setSelection(chatList.getCount() - 1);
				} else {
					// 更新适配器
					chatAdapter.notifyDataSetChanged();
					chatList.setSelection(chatList.getCount() - 1);
				}

			} else {
				// A send's reply changes nothing in the list; the row was already shown locally.
				awaitingReply = false;
			}

		} else {
			// A failed history request also unblocks sending, which would otherwise wait on
			// historyLoaded for good.
			historyLoaded = true;
			String msg = response.getContent();
			showToast(msg);
		}

	}

	// 请求历史消息
	private void requestHistory() {

		// Without a network no request goes out, so there is no answer to wait for.
		historyLoaded = !RequestParams.isNetworkAvailable(this);
		// Parameter names pair with values by index.
		String[] names = { "uid", "uuid", "tid", "page" };
		String[] values = {AppConfig.uid,
				AppConfig.uuid, AppConfig.targetUid, String.valueOf(pageIndex)};
		// 调用服务器指定url
		requestUrl(AppConfig.chatHistoryUrl, names, values);

	}

	// 发送消息
	private void sendMessage() {

		// Nothing is sent until the history response has been handled.
		if (!historyLoaded) {
			return;
		}

		awaitingReply = true;
		
		// Concatenating with an empty string turns the Editable into a String; trimming makes
		// whitespace-only input empty, so nothing is sent.
		String content = "" + messageInput.getText();
		content = content.toString().trim();
		
		if ((content.length() > 0)) {

			// The row is shown at once with the local time, before the server answers.
			ChatMessage chatItem = new ChatMessage();
			chatItem.setDate(getCurrentTime());
			chatItem.setIncoming(false);
			chatItem.setText(content);
			chatItems.add(chatItem);
			if (chatAdapter == null) {
				chatAdapter = new ChatAdapter(ChatActivity.this, chatItems);
				chatList.setAdapter(chatAdapter);
			} else {
				chatAdapter.notifyDataSetChanged();
			}

			messageInput.setText("");// 清空编辑框数据
			
			chatList.setSelection(chatList.getCount() - 1);
			
			// Percent-encodes the text before it is used as a request value.
			content = URLEncoder.encode(content);
			String[] names = { "uid", "uuid", "tid", "msg", "isandroid" };
			String[] values = { AppConfig.uid,
					AppConfig.uuid, AppConfig.targetUid, content, "1" };
			// 调用服务器指定url
			requestUrl(AppConfig.sendMessageUrl, names, values);

		}

	}

	// 获取当前时间
	private String getCurrentTime() {

		Calendar calendar = Calendar.getInstance();
		// Month, day and hour are not padded and the minute is padded to two digits, so 9 hours 5
		// minutes ends in "9:05".
		String msgTime = String.valueOf(calendar.get(Calendar.YEAR))
				+ '-'
				+ String.valueOf(calendar.get(Calendar.MONTH) + 1)
				+ '-'
				+ String.valueOf(calendar.get(Calendar.DAY_OF_MONTH))
				+ ' ' + String.valueOf(calendar.get(Calendar.HOUR_OF_DAY))
				+ ':'
				+ ((calendar.get(Calendar.MINUTE) < 10) ? ("0" + calendar
						.get(Calendar.MINUTE)) : (calendar
						.get(Calendar.MINUTE)));

		StringBuffer message = new StringBuffer();
		message.append(msgTime);
		return message.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			sendMessage();
			break;
		case R.id.imgbtn_return:
			// Result 1 tells the contacts list to load itself again.
			setResult(1);
			releaseWatcher();
			finish();
			break;
		default:
			break;

		}

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Tapping any message hides the bottom bar and the soft keyboard.
		RelativeLayout layout_bottom = (RelativeLayout) findViewById(R.id.layout_bottom);
		layout_bottom.setVisibility(View.GONE);
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(layout_bottom.getWindowToken(), 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is reported as consumed; only back finishes the screen.
		super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(1);
			releaseWatcher();
			finish();
		}
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cleared so code reading the shared flag sees the chat as inactive until the next
		// startPolling sets it again.
		isActive = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		startPolling();
	}

	@Override
	protected void onDestroy() {
		releaseWatcher();
		super.onDestroy();
	}

	private void releaseWatcher() {
		if (chatConnection != null) {
			chatConnection.unregister();
			chatConnection = null;
		}
	}

	// 处理通信接收到的消息
	private void handleChats(Message msg) {

		// "chats" is a flat list with seven strings per message; index 1 is the content and index
		// 2 the time.
		Bundle b = msg.getData();
		ArrayList<String> recs = b.getStringArrayList("chats");
		// Nothing happens when the bundle is empty, the list is empty or "len" is zero or less.
		if (b.isEmpty() || (recs.size() <= 0) || b.getInt("len") <= 0) {

		} else {

			ChatMessage chatItem;
			String content, chattime;
			// Integer division drops an incomplete group: 15 strings give two messages, the second
			// reading content at 8 and time at 9.
			int con = recs.size() / 7;
			Log.i(tag, "con=" + con);
			for (int i = 0; i < con; i++) {

				content = recs.get(i * 7 + 1);
				chattime = recs.get(i * 7 + 2);
				chatItem = new ChatMessage();
				chatItem.setName("");
				chatItem.setIncoming(true);
				// 时间戳转换显示格式
				chatItem.setDate(AppUtils.formatTime(chattime));
				// 设置消息实体
				chatItem.setText(content);
				// 添加到消息列表
				chatItems.add(chatItem);

				notificationPlayer.start();
			}

			// When the adapter is created here, the list is not scrolled to the end.
			if (chatAdapter != null) {
				chatAdapter.notifyDataSetChanged();
				chatList.setSelection(chatList.getCount() - 1);
			} else {
				// 如果chatAdapter没有被实例过,实例之,否则执行更新操作
				chatAdapter = new ChatAdapter(ChatActivity.this,
						chatItems);
				chatList.setAdapter(chatAdapter);
			}

		}

	}

	/** Hands the messages that ReadChat polled (uiHandler) to the chat. */
	static class ChatHandler extends Handler {
		private final ChatActivity activity;

		ChatHandler(ChatActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// The handler was created without a looper argument on the thread running initView, so
			// this runs there and may touch the views.
			activity.handleChats(msg);
		}
	}

	/** Marks the chat active and starts ReadChat, which polls for messages while it stays so. */
	static class ChatPollTask implements Runnable {
		private final ChatActivity activity;

		ChatPollTask(ChatActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Runs on pollThread; the flag is set before the service is asked to start.
			isActive = true;
			// setPackage limits the intent to this app's own package.
			activity.startService(ReadChat.createIntent().setPackage(activity.getPackageName()));
		}
	}

	/** A change of the network connection: once connected again, the polling starts again. */
	static class ChatWatcherListener extends BroadcastReceiver {
		private final ChatActivity activity;

		ChatWatcherListener(ChatActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a connected network restarts polling; a lost connection is ignored here.
			if (RequestParams.isNetworkAvailable(context)) {
				activity.startPolling();
			}
		}
	}
}
