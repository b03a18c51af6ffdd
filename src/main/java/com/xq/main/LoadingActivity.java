/*
 * Startup screen. It reads the VERSION meta-data from the manifest, warns when there is no
 * network, and runs VersionCheckTask, which either offers a newer APK for download or calls the
 * LoadingListener. The listener's onLoaded runs initProgressDialog. With auto-login on, that logs
 * in with the saved credentials; otherwise it opens registration or login. handleJsonEvent parses
 * the login answer into AppConfig and a UserInfo, and handleEvent stores the session and then
 * opens the PK page or the main tabs.
 */
package com.xq.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;

import com.thirdparty.sdk.SdkAgent;
import com.umeng.analytics.MobclickAgent;
import com.xq.model.ApiResponse;
import com.xq.model.UserInfo;
import com.xq.util.ApkDownloader;
import com.xq.util.AppConfig;
import com.xq.util.AppUtils;
import com.xq.util.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends BaseActivity {

	@Override
	public void initView() {
		setContentView(R.layout.act_loading);
		downloadDialog = new ProgressDialog(this);
		loadingHandler = new LoadingHandler(this);
		try {
			// Any failure here, including an app with no meta-data bundle, leaves version empty,
			// so any version the server reports is offered as an update.
			PackageManager pm = getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			version = metaData.getString("VERSION");
		} catch (Exception e) {
			e.printStackTrace();
			version = "";
		}

		// The dialog does not stop the flow: the version check below still runs, and if it fails
		// it returns null and goes on to onLoaded.
		if (!RequestParams.isNetworkAvailable(this)) {
			// 提示对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle("\u63d0\u793a").setMessage("\u5f53\u524d\u6ca1\u6709\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u8fde\u63a5\uff01")
					.setPositiveButton("\u786e\u5b9a", new LoadingDialogClickListener(this))
					.show();

		}
		VersionCheckTask versionCheckTask = new VersionCheckTask(this);
		versionCheckTask.execute();
		// The callback is set after the task starts. VersionCheckTask reads it only in
		// onPostExecute, which AsyncTask delivers on the main thread, not during this call.
		setCallback(new LoadingCallback(this));
	}

	public void setCallback(LoadingListener callback) {
		this.callback = callback;
	}

	LoadingListener callback;
	ProgressDialog downloadDialog;
	private Handler loadingHandler;
	String version;
	String apkVersion;
	File apkFile;

	String TAG = "LoadingActivity";

	// 下载apk
	final void downloadApk() {
		// Made non-cancellable so the user cannot leave the dialog while ApkDownloader updates it;
		// LoadingHandler dismisses it.
		downloadDialog.setCancelable(false);
		// 设置是水平进度条还是圆形进度条
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.show();

		try {

			// Creates or truncates the private file prefix + apkVersion + ".apk"; apkVersion must
			// be set first, as the update button does.
			FileOutputStream fos = getApplicationContext().openFileOutput(
					AppConfig.apkPrefix + apkVersion + ".apk",
					Context.MODE_PRIVATE);
			ApkDownloader downloader = new ApkDownloader(
					AppConfig.apkUrl, loadingHandler, AppConfig.apkPrefix
							+ apkVersion + ".apk", downloadDialog, this);
			downloader.start();
		} catch (Exception e) {
			// On failure the dialog closes and a new version check runs, which offers the update
			// again or goes on.
			e.printStackTrace();
			showToast("\u7f51\u7edc\u5f02\u5e38!");
			downloadDialog.dismiss();
			VersionCheckTask task = new VersionCheckTask(this);
			task.execute();
		}
	}

	public void initProgressDialog() {
		// Both values default to off and empty, so a fresh install with nothing saved goes to
		// LoginRegistActivity.
		autoLogin = getUserPrefs().getBoolean("autologin", false);
		savedUsername = getUserPrefs().getString("uname", "");
		if (autoLogin) {
			savedPassword = getUserPrefs().getString("psw",
					"");
			String[] keys = RequestParams.toArray(AppConfig.usernameKey,
					AppConfig.passwordKey, "fromsys");
			// The password is URL-encoded so characters such as & or + survive as a single value.
			String[] values = RequestParams.toArray(savedUsername, URLEncoder.encode(savedPassword), "7");
			requestUrlIfConnected(AppConfig.urlLogin, keys, values);
		} else {

			Intent intent;
			// With a saved user name and no auto-login, the login form opens; with no name,
			// LoginRegistActivity opens.
			if (TextUtils.isEmpty(savedUsername)) {
				intent = new Intent(this, LoginRegistActivity.class);
			} else {
				intent = new Intent(this, LoginActivity.class);

			}
			startActivity(intent);
			finish();
		}

	}

	private String savedPassword;
	private boolean autoLogin;
	private String savedUsername;

	@Override
	public void handleJsonEvent(ApiResponse resp) throws JSONException {
		if (resp.isSuccess()) {
			JSONObject obj = new JSONObject(resp.getMessage());
			int gender = obj.getInt("gender");
			int sCid = obj.getInt("s_cid");
			int rosenumber = obj.getInt("rosenumber");
			String uid = obj.getString("uid");
			String uuid = obj.getString("uuid");
			String birth = obj.getString("birth");
			// Keeps the text before the first "-": "1990-05-01" gives "1990". A birth value with
			// no "-" makes indexOf return -1, and substring then throws.
			AppConfig.birthYear = birth.substring(0, birth.indexOf("-"));
			AppConfig.globalGold = obj.getInt("globalglod");
			AppConfig.imageCheck = (obj.getString("images_ischeck"));
			AppConfig.nickname = (obj.getString("nickname"));
			AppConfig.age = (obj.getInt("age"));
			AppConfig.province = (obj.getString("province"));
			AppConfig.city = (obj.getString("city"));
			String mainImage = obj.getString("mainimg");
			// An empty mainimg leaves the image URL empty; otherwise the value is appended to
			// imageBaseUrl.
			if (mainImage == null || "".equals(mainImage)) {
				AppConfig.mainImageUrl = "";
			} else {
				AppConfig.mainImageUrl = AppConfig.imageBaseUrl + mainImage;
			}
			AppConfig.signState = (obj.getInt("qian"));
			UserInfo info = new UserInfo();
			info.setGender(gender);
			info.setRoseNumber(rosenumber);
			info.setSCid(sCid);
			info.setUid(uid);
			info.setUuid(uuid);
			// handleEvent reads this UserInfo back, so it depends on this method having run on a
			// successful answer.
			resp.setData(info);
		}else{
			showToast(resp.getMessage());
		}
	}

	@Override
	public void handleEvent(ApiResponse resp) {

		if (resp.isSuccess()) {
			UserInfo data = (UserInfo) resp.getData();
			AppConfig.uid = data.getUid();
			AppConfig.uuid = (data.getUuid());
			AppConfig.isLogin = (true);
			AppConfig.sCid = (data.getSCid());
			// The session saved here is what the rest of the app reads from the user preferences.
			AppUtils.saveUserPrefs(getUserPrefs());
			showLoginExpiredDialog();

		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			// On a failed auto-login, the login form opens and the server's message is shown as a
			// toast.
			showToast(resp.getMessage());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// System.exit ends the whole process, so back on this screen leaves the app rather
			// than returning anywhere.
			System.exit(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// Opens the PK page or the main tabs after login, depending on the saved "pked" date
	private void showLoginExpiredDialog() {

		if (AppConfig.isLogin) {
			SdkAgent.bindUser(this, AppConfig.appKey, AppConfig.uid,
					AppConfig.birthYear);
			setAlias();

			// The time is formatted from seconds, and its first ten characters are taken as
			// today's date to compare with the stored "pked" value.
			String now = AppUtils.formatDate(new Long(System.currentTimeMillis()
					/ 1000).toString()).substring(0, 10);

			SharedPreferences saved = getUserPrefs();
			String pk = saved.getString("pked", "");
			// A missing or different "pked" value opens PkActivity. Only an exact match skips it,
			// starting the account poll on its own thread and opening the main tabs.
			if (TextUtils.isEmpty(pk) || pk == "" || !pk.equals(now)) {
				startActivity(new Intent(this, PkActivity.class));
			} else {
				Thread t2 = new Thread(new AutoLoginThread(this));
				MainTabActivity.refreshBadges();
				t2.start();
				startActivity(new Intent(this, MainTabActivity.class));
			}
			this.finish();

		} else {
			startActivity(new Intent(this, LoginRegistActivity.class));
			finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the two SDKs' pause calls for usage timing.
		JPushInterface.onPause(this); // 统计时长
		MobclickAgent.onPause(this);
	}

	/** Told when the start's version check is over. */
	interface LoadingListener {
		void onLoaded();
	}

	/** Goes on from the start: the saved account logs in, or login or registration opens. */
	static class LoadingCallback implements LoadingListener {
		private final LoadingActivity activity;

		LoadingCallback(LoadingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLoaded() {
			activity.initProgressDialog();
		}
	}

	/** The no-network dialog's button: the start ends. */
	static class LoadingDialogClickListener implements DialogInterface.OnClickListener {
		private final LoadingActivity activity;

		LoadingDialogClickListener(LoadingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.finish();
		}
	}

	/**
	 * Asks the older API for the latest version: a newer one than the manifest's VERSION is offered for download,
	 * else (or when it is put off, or the check fails) the start goes on.
	 */
	static class VersionCheckTask extends AsyncTask<Void, Void, String> {
		private final LoadingActivity activity;

		VersionCheckTask(LoadingActivity activity) {
			this.activity = activity;
		}

		@Override
		protected String doInBackground(Void... params) {
			try (InputStream in = new URL(AppConfig.versionUrl).openStream()) {
				// The \A delimiter makes next() return the whole body as one token; an empty body
				// throws, which is caught below and read as no update.
				JSONObject answer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
				// Only a true return_type gives a version string; false gives null, the same as a
				// failed request.
				return answer.getBoolean("return_type") ? answer.getString("return_content") : null;
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(final String latest) {
			// Versions are compared only for equality, so any other string, for example "2.1"
			// against "2.3", is offered as an update.
			if (latest == null || latest.equals(activity.version)) {
				activity.callback.onLoaded();
				return;
			}
			new AlertDialog.Builder(activity).setTitle("\u53d1\u73b0\u65b0\u7248\u672c V" + latest)
					.setMessage("\u662f\u5426\u73b0\u5728\u66f4\u65b0\uff1f")
					.setPositiveButton("\u66f4\u65b0", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.apkVersion = latest;
							activity.downloadApk();
						}
					})
					.setNegativeButton("\u4ee5\u540e\u518d\u8bf4", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.callback.onLoaded();
						}
					})
					.setCancelable(false).show();
		}
	}

	/** The download's messages: 1, done (the file), opens the installer; -1, failed, and the start goes on. */
	static class LoadingHandler extends Handler {
		private final LoadingActivity activity;

		LoadingHandler(LoadingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed first, whatever the outcome.
			activity.downloadDialog.dismiss();
			if (msg.what == 1) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// ACTION_VIEW with the package-archive MIME type opens the installer for the
				// downloaded file; finishing here stops the start flow behind it.
				intent.setDataAndType(Uri.fromFile((File) msg.obj), "application/vnd.android.package-archive");
				activity.startActivity(intent);
				activity.finish();
			} else {
				activity.showToast("\u4e0b\u8f7d\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
				activity.callback.onLoaded();
			}
		}
	}

	/** Starts the poll of the account (ReadUserInfo) once logged in. */
	static class AutoLoginThread implements Runnable {
		private final LoadingActivity activity;

		AutoLoginThread(LoadingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// setPackage keeps the service intent inside this app.
			activity.startService(ReadUserInfo.createIntent().setPackage(activity.getPackageName()));
		}
	}
}
