/*
 * Checks the account every 60 seconds while AppConfig.isLogin is true, by sending the user-info
 * request through an HttpTask. When a reply fails with content "locked", ReadUserInfoCallback
 * calls handleAccountBanned. That method clears the saved login, sends the user to LoginActivity
 * and exits the app. It also clears isLogin, so the polling loop ends and the service stops
 * itself.
 */
package com.xq.main;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.xq.listener.EventListener;
import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;
import com.xq.util.HttpTask;
import com.xq.util.RequestParams;

public class ReadUserInfo extends IntentService {
	String userId;
	private final String tag = "ReaduserInfo";
	/**
	 * Set by the constructor, so getInstance returns the most recently created instance, or null
	 * before any exists.
	 */
	private static ReadUserInfo instance;

	public ReadUserInfo() {
		super("name");
		instance = this;
	}

	public static ReadUserInfo getInstance() {
		return instance;
	}

	public static Intent createIntent() {
		return new Intent("com.xq.main.ReadUserInfo");
	}

	/**
	 * 处理账号被冻结的情况
	 */
	public void handleAccountBanned() {
		// isLogin is cleared below, so only the first call per login does anything.
		if (AppConfig.isLogin) {
			// Clearing autologin and the stored password keeps the next start from logging in
			// again with this account.
			SharedPreferences preferences = this.getSharedPreferences(
					"userinfo", MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("autologin", false);
			editor.putString("psw", "");
			editor.commit();
			AppConfig.isLogin = false;
			AppConfig.loginData = null;
			Toast.makeText(this, "您的账号已被封锁", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

			MainTabActivity.exitApp();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// isLogin is checked again after each sleep, so a logout ends the loop within about 60
		// seconds and leads to stopSelf.
		while (AppConfig.isLogin) {
			try {
				HttpTask task = HttpTask.create(this, new ReadUserInfoCallback(this, this), null);

				String url = RequestParams.build(AppConfig.userInfoUrl,
						new String[] { "uid", "uuid" }, new String[] {
								AppConfig.uid, AppConfig.uuid });

				if (task != null && AppConfig.isLogin) {
					task.execute(AppConfig.baseUrl, url);
					// 只记录接口地址，不记录带会话参数的完整请求
					Log.i("监听用户服务：", AppConfig.userInfoUrl);
				}
				Thread.sleep(60 * 1000);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		stopSelf();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		return START_STICKY;
	}

	/** The poll's answers: a locked account ("locked") is logged out. */
	static class ReadUserInfoCallback implements EventListener {
		private final ReadUserInfo service;

		ReadUserInfoCallback(ReadUserInfo service, Context context) {
			this.service = service;
		}

		@Override
		public void refresh() {
		}

		@Override
		public void onJsonEvent(ApiResponse response) {
		}

		@Override
		public void onEvent(ApiResponse response) {
			// Only a failed reply whose content is exactly "locked" logs the user out. Other
			// failures are ignored.
			if (!response.isSuccess() && "locked".equals(response.getContent())) {
				service.handleAccountBanned();
			}
		}
	}
}
