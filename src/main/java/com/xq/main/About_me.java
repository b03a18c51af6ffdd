/*
 * Shows the installed version and asks the server for the latest one. If the two differ, the user
 * can download and install the new APK. initView reads VERSION from the manifest meta-data and
 * starts an HttpTask. handleEvent compares the reply with the installed version and unlocks the
 * update row. A click on that row shows the progress dialog and starts ApkDownloader, which
 * reports back through DownloadHandler. The dialog and handler are created in initView before any
 * of this, and the later steps depend on them.
 */
package com.xq.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xq.model.ApiResponse;
import com.xq.util.ApkDownloader;
import com.xq.util.AppConfig;
import com.xq.util.HttpTask;

import java.io.File;

/**
 * 
 * 我——设置——关于。联网检测更新
 */
public class About_me extends BaseActivity implements OnClickListener{

	private Handler handler;
	private TextView versionText;//当前版本
	private RelativeLayout updateLayout;
	ProgressDialog downloadDialog;
	private String currentVersion;
	private String latestVersion;
	private TextView updateText;//提示更新过程
	File apkFile;
	private String channel;//友盟渠道号

	//初始化控件
	private void initProgressDialog() {
		versionText = (TextView) findViewById(R.id.tv_my_newset);//当前版本
		updateText = (TextView) findViewById(R.id.tv_update);//有无更新
		
		updateLayout = (RelativeLayout)findViewById(R.id.rl_my_newset);
		// Stays unclickable until handleEvent finds a different version on the server, so a click
		// cannot start a download with latestVersion still null.
		updateLayout.setClickable(false);
	}


	//弹出正在下载新版本对话框
	private void showLoginExpiredDialog() {
		downloadDialog.setCancelable(false);
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.show();
		try {
			// Creates the private target file named prefix + version + ".apk" before the download
			// starts. A failure here, or in starting the downloader, goes to the catch, which
			// closes the dialog.
			getApplicationContext().openFileOutput(AppConfig.apkPrefix+latestVersion+".apk",
					Context.MODE_PRIVATE);
			// The downloader gets the same file name, the handler that receives its result
			// message, and the dialog.
			new ApkDownloader(AppConfig.apkUrl, handler, AppConfig.apkPrefix+latestVersion+".apk",
					downloadDialog, About_me.this).start();
		} catch (Exception e) {
			e.printStackTrace();
			showToast("网络异常!");
			downloadDialog.dismiss();
		}
	}

	@Override
	public void initView() {
		setContentView(2130903040);
		downloadDialog=new ProgressDialog(this);
		handler = new DownloadHandler(this);
		try {
			// If the meta-data is missing, the exception path sets currentVersion to "". channel
			// then stays null, because both lines sit in the same try.
			currentVersion = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("VERSION");
			channel= getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
		} catch (Exception e) {
			e.printStackTrace();
			currentVersion = "";
		}
		// When create returns null, no request is sent, and the update row stays unclickable with
		// no message.
		HttpTask httpTask=HttpTask.create(About_me.this,About_me.this,null);
		if (httpTask != null) {
			httpTask.execute(AppConfig.baseUrl,AppConfig.versionUrl);
		}
		initProgressDialog();
		String versionTextString="相亲网  V"+currentVersion;
		// Only for this one uid is the channel appended on a second line of the version text.
		if (AppConfig.uid.equals("33198118")) {
			versionTextString +="\n"+channel;
		}
		versionText.setText(versionTextString);
		
	}

	@Override
	public void handleJsonEvent(ApiResponse response){
		try {
			// Does nothing but pause. If the pause is interrupted, the response is marked failed
			// with a parse-error message, which handleEvent then shows as a toast.
			Thread.sleep(1000);
		} catch (Exception e) {
			e.printStackTrace();
			response.setSuccess(false);
			response.setData("数据解析出错！");
		}
	}

	@Override
	public void handleEvent(ApiResponse response) {
		if (response.isSuccess()) {
			latestVersion = response.getData();
			// Any difference in the strings counts as an update. For example, installed "" (from
			// failed meta-data) and server "1.3" still offers the download.
			if(!latestVersion.equals(currentVersion)){
				apkFile = new File("/data/data/"+getPackageName()+"/files/"+AppConfig.apkPrefix+latestVersion+".apk");
				updateText.setText("有新版本  V"+latestVersion+" (点击更新)");
				updateLayout.setClickable(true);
			}else{
				updateText.setText("已经是最新版本");
			}
		}else{
			showToast(response.getData());
		}
	}

	@Override
	public void onClick(View v) {
		// Built on every click but used only by the two detail rows, where the "something" extra
		// picks the section About_something shows.
		Intent intent = new Intent(About_me.this,About_something.class); 
		switch (v.getId()) {
		case R.id.iv_back_about_me:
			this.finish();
			break;
		case R.id.rl_my_newset:
			showLoginExpiredDialog();
			break;
		case R.id.rl_about_v_info:
			intent.putExtra("something", "info");
			startActivity(intent);
			break;
		case R.id.rl_about_v_secret:
			intent.putExtra("something", "check");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/** The download's messages: 1, done (the file), opens the installer; -1, failed. */
	static class DownloadHandler extends Handler {
		private final About_me activity;

		DownloadHandler(About_me activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Closes the dialog on success and on failure alike, before the installer opens or the
			// toast appears.
			activity.downloadDialog.dismiss();
			if (msg.what == 1) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// For what == 1, msg.obj must be the downloaded File, because it is cast without a
				// check.
				intent.setDataAndType(Uri.fromFile((File) msg.obj), "application/vnd.android.package-archive");
				activity.startActivity(intent);
			} else {
				activity.showToast("下载失败，请稍后再试");
			}
		}
	}
}
