package com.xq.main;

import android.app.IntentService;
import android.content.Intent;

import com.xq.util.AppConfig;
import com.xq.util.HttpTask;
import com.xq.util.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Polls page 1 of the chat history every 5 seconds, building a new HttpTask each round.
 */
public class ReadChat extends IntentService {
	String tag = "ReadChat";
	List pending = new ArrayList();
	public static ReadChat instance;

	public ReadChat() {
		super("name");
		instance = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// START_STICKY lets the system restart the service after killing it. onHandleIntent
		// ignores the intent, so a null intent on restart is harmless.
		return START_STICKY;
	}

	public static Intent createIntent() {
		Intent i = new Intent("com.xq.main.ReadChat");
		return i;
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Both flags are checked only between sleeps, so polling can run up to 5 seconds after
		// either one turns false.
		while (AppConfig.loggedIn && ChatActivity.isActive) {
			try {
				HttpTask task = HttpTask.create(this, new ReadChatCallback(this, this), null);

				String url = RequestParams.buildUrl(
						AppConfig.chatHistoryUrl,
						new String[] { "uid", "uuid", "tid", "page" },
						new String[] { AppConfig.uid, AppConfig.uuid, AppConfig.tid,
								"1" });

				if (task != null && AppConfig.loggedIn)
					task.execute(AppConfig.baseUrl, url);
				Thread.sleep(5000);
			} catch (Exception e) {
				e.printStackTrace();

			}

		}

	}

}
