package com.xq.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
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
import com.xq.util.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends BaseActivity {

	@Override
	public void initView() {
		setContentView(R.layout.act_loading);
		progressDialog3 = new ProgressDialog(this);
		handler5 = new LoadingHandler(this);
		try {
			PackageManager pm = getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			version = metaData.getString("VERSION");
		} catch (Exception e) {
			e.printStackTrace();
			version = "";
		}

		if (!HttpUtils.isNetworkAvailable(this)) {
			// 提示对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle("\u63d0\u793a").setMessage("\u5f53\u524d\u6ca1\u6709\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u8fde\u63a5\uff01")
					.setPositiveButton("\u786e\u5b9a", new LoadingDialogClickListener(this))
					.show();

		}
		VersionCheckTask task5 = new VersionCheckTask(this);
		task5.execute();
		setCallback(new LoadingCallback(this));
	}

	public void setCallback(LoadingListener callback) {
		this.callback = callback;
	}

	LoadingListener callback;
	ProgressDialog progressDialog3;
	private Handler handler5;
	String version;
	String apkVersion;
	File apkFile;

	String TAG = "LoadingActivity";

	// 下载apk
	final void downloadApk() {
		progressDialog3.setCancelable(false);
		// 设置是水平进度条还是圆形进度条
		progressDialog3.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog3.show();

		try {

			FileOutputStream fos = getApplicationContext().openFileOutput(
					AppConfig.apkFileBase + apkVersion + ".apk",
					Context.MODE_WORLD_READABLE);
			ApkDownloader downloader = new ApkDownloader(
					AppConfig.apkDownloadUrl, handler5, AppConfig.apkFileBase
							+ apkVersion + ".apk", progressDialog3, this);
			downloader.start();
		} catch (Exception e) {
			e.printStackTrace();
			showToast("\u7f51\u7edc\u5f02\u5e38!");
			progressDialog3.dismiss();
			VersionCheckTask task = new VersionCheckTask(this);
			task.execute();
		}
	}

	public void initProgressDialog() {
		autoLogin = getUserPrefs().getBoolean("autologin", false);
		savedUsername = getUserPrefs().getString("uname", "");
		if (autoLogin) {
			savedPassword = getUserPrefs().getString("psw",
					"");
			String[] keys = HttpUtils.buildParams(AppConfig.paramKeyA,
					AppConfig.paramKeyB, "fromsys");
			String[] values = HttpUtils.buildParams(savedUsername, savedPassword, "7");
			requestUrlWithNetworkCheck(AppConfig.urlLogin, keys, values);
		} else {

			Intent intent;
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
	public void storeResponse(ApiResponse resp) throws JSONException {
		if (resp.isSuccess()) {
			JSONObject obj = new JSONObject(resp.getMessage());
			int gender = obj.getInt("gender");
			int sCid = obj.getInt("s_cid");
			int rosenumber = obj.getInt("rosenumber");
			String uid = obj.getString("uid");
			String uuid = obj.getString("uuid");
			String birth = obj.getString("birth");
			AppConfig.birthYear = birth.substring(0, birth.indexOf("-"));
			AppConfig.globalGold = obj.getInt("globalglod");
			AppConfig.imageCheck = (obj.getString("images_ischeck"));
			AppConfig.nickname = (obj.getString("nickname"));
			AppConfig.age = (obj.getInt("age"));
			AppConfig.province = (obj.getString("province"));
			AppConfig.city = (obj.getString("city"));
			String mainImage = obj.getString("mainimg");
			if (mainImage == null || "".equals(mainImage)) {
				AppConfig.mainImageUrl = "";
			} else {
				AppConfig.mainImageUrl = AppConfig.imageBaseUrl + mainImage;
			}
			AppConfig.checkInCount = (obj.getInt("qian"));
			UserInfo info = new UserInfo();
			info.setGender(gender);
			info.setRoseNumber(rosenumber);
			info.setSCid(sCid);
			info.setUid(uid);
			info.setUuid(uuid);
			resp.setData(info);
		}else{
			showToast(resp.getMessage());
		}
	}

	@Override
	public void handleResponse(ApiResponse resp) {

		if (resp.isSuccess()) {
			UserInfo data = (UserInfo) resp.getData();
			AppConfig.uid = data.getUid();
			AppConfig.uuid = (data.getUuid());
			AppConfig.loggedIn = (true);
			AppConfig.sCid = (data.getSCid());
			AppUtils.saveUserPrefs(getUserPrefs());
			showLoginExpiredDialog();

		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			showToast(resp.getMessage());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			System.exit(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// Opens the PK page or the main tabs after login, depending on the saved "pked" date
	private void showLoginExpiredDialog() {

		if (AppConfig.loggedIn) {
			SdkAgent.bindUser(this, AppConfig.appKey, AppConfig.uid,
					AppConfig.birthYear);
			setAlias();

			String now = AppUtils.formatDate(new Long(System.currentTimeMillis()
					/ 1000).toString()).substring(0, 10);

			SharedPreferences saved = getUserPrefs();
			String pk = saved.getString("pked", "");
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
		JPushInterface.onPause(this); // 统计时长
		MobclickAgent.onPause(this);
	}
}
