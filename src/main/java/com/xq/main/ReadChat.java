/*
 * Polls the history of the open chat every 5 seconds while the user is logged in and
 * ChatActivity.isActive is true, and forwards newly received messages to the chat screen. Each
 * poll runs an HttpTask with a new ReadChatCallback. Its onJsonEvent adds unread messages to the
 * shared pending list, and its onEvent hands the whole batch to ChatActivity.uiHandler and empties
 * the list.
 */
package com.xq.main;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.xq.listener.EventListener;
import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;
import com.xq.util.HttpTask;
import com.xq.util.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadChat extends IntentService {
	String tag = "ReadChat";
	/**
	 * A flat list holding seven strings per message. Both callback methods lock on it while
	 * reading or changing it.
	 */
	List pending = new ArrayList();
	public static ReadChat instance;

	public ReadChat() {
		super("name");
		instance = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// START_STICKY asks the system to restart the service if it is killed.
		return START_STICKY;
	}

	public static Intent createIntent() {
		return new Intent("com.xq.main.ReadChat");
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Both flags are read at the top of each pass, so leaving the chat or logging out ends the
		// loop after the current 5-second sleep.
		while (AppConfig.isLogin && ChatActivity.isActive) {
			try {
				HttpTask task = HttpTask.create(this, new ReadChatCallback(this, this), null);

				// Only page "1" of the history with AppConfig.targetUid is fetched on each poll.
				String url = RequestParams.build(
						AppConfig.chatHistoryUrl,
						new String[] { "uid", "uuid", "tid", "page" },
						new String[] { AppConfig.uid, AppConfig.uuid, AppConfig.targetUid,
								"1" });

				if (task != null && AppConfig.isLogin)
					task.execute(AppConfig.baseUrl, url);
				Thread.sleep(5000);
			} catch (Exception e) {
				e.printStackTrace();

			}

		}

	}

	/**
	 * A poll's answer: the messages of the open chat sent to this user and not read yet, oldest first, go to the
	 * chat (ChatActivity.uiHandler) as "chats", seven strings each (id, content, chattime, status, isread, fromid,
	 * toid), and their number as "len".
	 */
	static class ReadChatCallback implements EventListener {
		private final ReadChat service;

		ReadChatCallback(Context context, ReadChat service) {
			this.service = service;
		}

		@Override
		public void refresh() {
		}

		@Override
		public void onJsonEvent(ApiResponse response) throws JSONException {
			if (!response.isSuccess()) {
				return;
			}
			JSONArray records = new JSONArray(response.getContent());
			synchronized (service.pending) {
				// The array is walked from its end, so pending gets the messages in the reverse of
				// the reply's order.
				for (int i = records.length() - 1; i >= 0; i--) {
					JSONObject r = records.getJSONObject(i);
					if ("0".equals(r.getString("isread")) && AppConfig.uid.equals(r.getString("toid"))) {
						for (String key : new String[] { "id", "content", "chattime", "status", "isread", "fromid", "toid" }) {
							service.pending.add(r.getString(key));
						}
					}
				}
			}
		}

		@Override
		public void onEvent(ApiResponse response) {
			synchronized (service.pending) {
				// With nothing to send or no chat handler, the batch stays in pending for a later
				// poll.
				if (service.pending.isEmpty() || ChatActivity.uiHandler == null) {
					return;
				}
				Bundle b = new Bundle();
				b.putStringArrayList("chats", new ArrayList<String>(service.pending));
				// len is the message count; for example, 14 strings give 2.
				b.putInt("len", service.pending.size() / 7);
				service.pending.clear();
				Message msg = ChatActivity.uiHandler.obtainMessage();
				msg.setData(b);
				msg.sendToTarget();
			}
		}
	}
}
