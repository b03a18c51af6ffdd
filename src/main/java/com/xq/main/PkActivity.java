/*
 * Runs a pairwise choice between candidates. On first start it asks pkListUrl for them,
 * handleJsonEvent turns the JSON array into HomeItem objects, and handleEvent trims the list to an
 * even count and shows the first pair. Each tap on a side sends the chosen and the other uid to
 * pkChooseUrl and moves round on to the next pair, drawn by showLoginExpiredDialog. On the last
 * pair the activity starts the ReadUserInfo service on a new thread, stores today's date under
 * "pked", opens MainTabActivity and finishes; Back does the same without the date.
 */
package com.xq.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.xq.model.ApiResponse;
import com.xq.c.HomeItem;
import com.xq.adapter.ImageLoader;
import com.xq.db.AreaDatabase;
import com.xq.util.AppConfig;
import com.xq.util.AppUtils;

/**
 * PK
 * 
 */
public class PkActivity extends BaseActivity implements OnClickListener{
	private final String logTag = "PkActivity";
	/**
	 * Users are shown in pairs: round r uses indices 2r and 2r+1, and handleEvent trims the list to
	 * an even length.
	 */
	private List users = new ArrayList(10);
	private int round = 0; // 轮数
	private ImageView leftAvatar, rightAvatar;
	private TextView leftInfo, rightInfo;
	/**
	 * Uids of the pair now on screen, set by showLoginExpiredDialog and sent by chooseSide.
	 */
	private String leftUid,rightUid;
	private TextView countView;
	private TextView tipView;
	/**
	 * Once true, responses are no longer parsed as the candidate list; see sendMail.
	 */
	private boolean isSendingMail = false;
	
	/** 选择左边人选 */
	private int leftChoice = 0;
	/** 选择右边人选 */
	private int rightChoice = 1;
	
	/**
	 * The finishing block runs on the last pair: with 10 users there are 5 pairs, so it runs when
	 * round is 4. The choice is still sent afterwards, and showLoginExpiredDialog then finds round
	 * equal to the pair count and draws nothing.
	 */
	private void chooseSide(int choice){
		if(round+1 == users.size()/2){
			// 之后无人可选
			this.startActivity(new Intent(this, MainTabActivity.class));
			Thread t = new Thread(new PkFinishRunnable(this));
			MainTabActivity.refreshBadges();
			t.start();
			SharedPreferences.Editor editor = this.getUserPrefs().edit();
			// Stores today's date: the first 10 characters of the current time, formatted.
			editor.putString("pked",
					AppUtils.formatDate(System.currentTimeMillis()/1000+"").substring(0,10));
			editor.commit();
			this.finish();
		}
		round++;
		// Choice 0 sends the left uid as vuid and the right one as fuid; choice 1 swaps them.
		switch (choice) {
		case 0:
			// 左边人选中
			sendMail(leftUid, rightUid);
			break;
		case 1:
			// 右边人选中
			sendMail(rightUid, leftUid);
			break;
		default:
			break;
		}
		showLoginExpiredDialog();
	}
	
	private void sendMail(String vuid, String fuid){
		// This class sets the flag but never clears it, so after the first choice handleJsonEvent and
		// handleEvent stop treating responses as the user list.
		this.isSendingMail = true;
		// A pair missing either uid sends nothing, though the flag above is already set.
		if(!TextUtils.isEmpty(vuid) && !TextUtils.isEmpty(fuid)){
			Log.i(logTag, "vuid="+vuid+" | fuid="+fuid);
			String[] params  = new String[]{"vuid", "fuid", "uid", "uuid"};
			String[] values  = new String[]{vuid, fuid, AppConfig.uid, AppConfig.uuid};
			this.requestUrlIfConnected(AppConfig.pkChooseUrl, params, values);
		}else{
			Log.i(logTag, "有空UID,禁止发送邮件");
		}
	}
	
    /**
     * Only looks up the avatar, info, counter and hint views; initView calls it right after
     * setContentView, before any other use of those fields.
     */
    private void initProgressDialog(){
    	this.leftAvatar = (ImageView) findViewById(R.id.left_avatar);
    	this.rightAvatar = (ImageView) findViewById(R.id.right_avatar);
		this.leftInfo = (TextView) findViewById(R.id.left_info);
		this.rightInfo = (TextView) findViewById(R.id.right_info);
		this.countView = (TextView) findViewById(R.id.count_text);
		this.tipView = (TextView) findViewById(R.id.hint_text);
    }
	
	/**
	 * Draws users[2*round] on the left and users[2*round+1] on the right while a pair remains;
	 * with 10 users and round 2 it shows indices 4 and 5 and the counter shows 5 − 2, "3 ".
	 */
	private void showLoginExpiredDialog(){
		// subList over the full range is a view of the field's list, not a copy.
		List users = this.users.subList(0, this.users.size());
		if(this.round < this.users.size()/2){
			// 左边人的信息
			String avatar = ((HomeItem)users.get(round*2+0)).getAvatar();
			leftUid = ((HomeItem)users.get(round*2+0)).getUid();
			String name = ((HomeItem)users.get(round*2+0)).getName();
			String sex = ((HomeItem)users.get(round*2+0)).getSexText();
			String age = ((HomeItem)users.get(round*2+0)).getAge();
			String location = ((HomeItem)users.get(round*2+0)).getLocation();
			// Gender 0 picks drawable m and 1 picks f; for the left side any other value leaves 0,
			// and the right side's default sets 0 explicitly.
			int drawableId = 0;
			switch( ((HomeItem)users.get(round*2+0)).getGender() ){
			case 0:
				drawableId = R.drawable.m;
				break;
			case 1:
				drawableId = R.drawable.f;
				break;
			}
			ImageLoader.loadImage(this, 0, leftAvatar, drawableId, avatar, location, false);
			this.leftInfo.setText(sex + " " + name + "\n" + age);
			
			// 右边人的信息
			avatar = ((HomeItem)users.get(round*2+1)).getAvatar();
			rightUid = ((HomeItem)users.get(round*2+1)).getUid();
			name = ((HomeItem)users.get(round*2+1)).getName();
			sex = ((HomeItem)users.get(round*2+1)).getSexText();
			location = ((HomeItem)users.get(round*2+1)).getLocation();
			age = ((HomeItem)users.get(round*2+1)).getAge();
			switch( ((HomeItem)users.get(round*2+1)).getGender() ){
			case 0:
				drawableId = R.drawable.m;
				break;
			case 1:
				drawableId = R.drawable.f;
				break;
			default:
				drawableId = 0;
				break;
			}
			ImageLoader.loadImage(this, 0, rightAvatar, drawableId, avatar, location, false);
			this.rightInfo.setText(sex + " " + name + "\n" + age);
			this.countView.setText((5-round)+" ");
		}
	}
	
	private void showNetworkError(){
		// A dialog cannot be shown for an activity that is finishing, so the error is dropped
		// then.
		if(isFinishing())
			return ;
		new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage("网络不稳，请重新连接！")
			.setPositiveButton("刷新", new RefreshClickListener(this))
			.setNegativeButton("退出", new ExitClickListener(this))
			.show();
	}
	
    @Override
	public void initView() {
	    setContentView(R.layout.pk_layout);
	    this.initProgressDialog();
	    AppConfig.pkEntered = true;

	    int sex = AppConfig.gender;
	    // Only gender 1 gets a different hint; other values keep the layout's text.
	    switch (sex) {
		case 1:
			this.tipView.setText("快来看看你喜欢的哪位男生？\n让真爱距离更近一步！");
			break;
		default:
			break;
		}
	    this.leftAvatar.setImageDrawable(this.getResources().getDrawable(AppConfig.pkDefaultHead));
	    this.rightAvatar.setImageDrawable(this.getResources().getDrawable(AppConfig.pkDefaultHead));
    }
	
	@Override
	public void handleJsonEvent(ApiResponse res) throws JSONException{
		if(res.isSuccess()){
			if(this.isSendingMail)
				return ;
			String jsonStr = res.getContent();
			JSONArray array = new JSONArray(jsonStr);
			int len = array.length();
			Log.e(logTag, len+"");
			
			for (int i = 0; i < len; i++) {
				HomeItem ui = new HomeItem();

				JSONObject obj = array.getJSONObject(i);
				
				String uid = obj.getString("uid");
				int year = obj.getInt("birthyear");
				String pid = obj.getString("province");
				String cid = obj.getString("city");
				String images_ischeck = obj.getString("images_ischeck");
				String nickname = obj.getString("nickname");
				int sex = obj.getInt("gender");
				String filename = AppConfig.imageBaseUrl +
							obj.getString(AppConfig.avatarKey);
				
				// Province and city come as codes and are turned into names through the area
				// database.
				AreaDatabase adb = AreaDatabase.getInstance(this);
				String area1 = adb.findByCode(pid).getName();
				String area2 = adb.findByCode(cid).getName();
			
				// 浙江 + 城市不限 =浙江
				String area = area1 + area2;
				// Worked cases: both 不限 give 不限; province 不限 with city X gives X; province P with
				// city 不限 gives P; otherwise the names are joined, P followed by X.
				if ("不限".equals(area1) && "不限".equals(area2)) {
				    area = "不限";
				} else {
				    if ("不限".equals(area1)) {
				        area = "";
				        area = area2;
				    }
				    
				    if ("不限".equals(area2)) {
				        area = area1;
				    }
				}
				
				// 设置年龄
				int age = (Calendar.getInstance()).get(Calendar.YEAR) - year;
				if(age==0 || age>=1000)
				    ui.setAge("保密");
				else
				    ui.setAge(age+"");
				
				ui.setArea(area);

				ui.setGender(sex);

				ui.setAvatar(filename);
				ui.setUid(uid);
				ui.setImagesChecked(images_ischeck);
				ui.setNickname(nickname);
				
				this.users.add(ui);
			}
		}
	}
	
	@Override
    public void handleEvent(ApiResponse res){
	    if(res.isSuccess()){
	    	if(!isSendingMail){
				// COUNT is 1 only for an odd size, so one trailing user is dropped: 7 users become
				// 6, that is 3 pairs.
				final int COUNT = users.size()%2==0? 0:1;
				// 取偶数个
				for (int i = 0; i < COUNT; i++) {
					users.remove(users.size() - 1);
				}
		
				this.showLoginExpiredDialog();
	    	}else
	    		Log.i(logTag, res.getContent());
	    }else{
	    	// That exact text opens the retry dialog; any other failure sets firstStart again and
	    	// shows the server's message.
	    	if("网络连接出错".equals(res.getContent()))
	    		this.showNetworkError();
	    	else{
	    		this.firstStart = true;
				this.showToast(res.getContent());
	    	}
	    }
    }
	
	@Override
    public void onFirstStart() {
	    super.onFirstStart();
	    // Asks for the candidates with the session's uid and uuid; RefreshClickListener calls this
	    // again after a network error.
	    String[] params  = new String[]{"uid", "uuid"};
	    String[] values  = new String[]{AppConfig.uid, AppConfig.uuid};
	    this.requestUrlIfConnected(AppConfig.pkListUrl, params, values);
    }
    
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		// leftChoice and rightChoice hold 0 and 1, the two cases chooseSide switches on.
		case R.id.left_select:
			this.chooseSide(leftChoice);
			break;
		case R.id.right_select:
			this.chooseSide(rightChoice);
			break;
		}
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back starts the service thread and returns to MainTabActivity without storing the "pked"
		// date.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Thread t = new Thread(new ExitRunnable(this));
			MainTabActivity.refreshBadges();
			t.start();
			//跳转
			this.startActivity(new Intent(this, MainTabActivity.class));
			this.finish();
		}
		// Returns true for every key, so no key event reaches the default handling.
		return true;
	}

	/** After the last round: starts the poll of the account (ReadUserInfo). */
	static class PkFinishRunnable implements Runnable {
		private final PkActivity activity;

		PkFinishRunnable(PkActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// setPackage limits the service intent to this app's own package.
			activity.startService(ReadUserInfo.createIntent().setPackage(activity.getPackageName()));
		}
	}

	/** On leaving the PK with Back: starts the poll of the account (ReadUserInfo). */
	static class ExitRunnable implements Runnable {
		private final PkActivity activity;

		ExitRunnable(PkActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.startService(ReadUserInfo.createIntent().setPackage(activity.getPackageName()));
		}
	}

	/** The network dialog's "刷新": the users are asked for again. */
	static class RefreshClickListener implements DialogInterface.OnClickListener {
		private final PkActivity activity;

		RefreshClickListener(PkActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.onFirstStart();
		}
	}

	/** The network dialog's "退出": the PK closes. */
	static class ExitClickListener implements DialogInterface.OnClickListener {
		private final PkActivity activity;

		ExitClickListener(PkActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.finish();
		}
	}
}
