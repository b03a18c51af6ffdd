/*
 * Verifies a phone number by SMS code, then logs in with the account passed in the Intent and
 * moves on to password change. onClick sends either a send-code request (mAction 1) or a verify
 * request (mAction 2). On success, handleEvent starts the 60-second countdown for 1 or calls login
 * for 2. login sets mIsLoggingIn, which switches both handlers to login mode: handleJsonEvent
 * builds a UserInfo, and handleEvent saves it to preferences and AppConfig before opening
 * ModifyPasswordActivity. Any failed response clears mIsLoggingIn and toasts the server's message.
 */
package com.xq.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xq.model.ApiResponse;
import com.xq.model.UserInfo;
import com.xq.util.AppConfig;
import com.xq.util.AppUtils;
import com.xq.util.RequestParams;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class CertPhoneNumberActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout mRoot;
	private EditText mEtPhoneNumber;
	private EditText mEtCode;
	private TextView mTvBackground;
	/**
	 * 1 after a send-code request, 2 after a verify request; decides what a successful non-login
	 * response triggers.
	 */
	private int mAction;
	private Intent mIntent;
	/**
	 * Switches both response handlers to login handling; set by login and cleared only when a
	 * response fails.
	 */
	private boolean mIsLoggingIn = false;
	/**
	 * Username from the "uid" extra, sent as the login name and stored as "uname".
	 */
	private String mUID;
	private String mPassword;
	private String mTel;

	private CodeCountDownTimer mTimer;
	Button mBtnCode;
	/**
	 * Stores the login result together with the username and password from the Intent and turns on
	 * autologin; commit writes synchronously.
	 */
	private void saveUserInfo(UserInfo info) {
		SharedPreferences prefs = getUserPrefs();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("gender", info.getGender());
		editor.putInt("s_cid", info.getSCid());
		editor.putString("uid", info.getUid());
		editor.putString("uuid", info.getUuid());
		editor.putString("uname", mUID);
		editor.putString("psw", mPassword);
		editor.putBoolean("autologin", true);
		editor.commit();
	}
	private void findViews() {
		mRoot = (RelativeLayout) findViewById(R.id.ll_root);
		mEtPhoneNumber = (EditText) findViewById(R.id.et_cert_phone);
		mEtCode = (EditText) findViewById(R.id.et_cert_code);
		mBtnCode = (Button) findViewById(R.id.btn_get_code);
		mTvBackground = (TextView) findViewById(R.id.tv_background);
	}
	@Override
	public void initView() {
		setContentView(R.layout.activity_cert_phone_number);
		mIntent = getIntent();
		mUID = mIntent.getStringExtra("uid");
		mPassword = mIntent.getStringExtra("password");
		mTel = mIntent.getStringExtra("tel");
		findViews();
		// Gender 1 and 0 each pick their own background and reward text; any other value keeps the
		// layout defaults.
		if (AppConfig.gender == 1) {
			mRoot.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cert_phone_male));
			mTvBackground.setText("手机验证的用户，系统将自动赠送您10枚金币。不要让缘分擦肩而过，喜欢就要勇于去打个招呼，中意你的男生会找红娘跟你取得联系哦");
		} else if (AppConfig.gender == 0) {
			mRoot.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_cert_phone_female));
			mTvBackground.setText("手机验证的用户，系统将自动赠送您10朵鲜花。不要让缘分擦肩而过，向您中意的女生们慷慨送出您的鲜花吧，让她们收到你的心意，中意你的女生会找红娘跟你取得联系哦");
		}
		// Prefilled from AppConfig.phoneNumber.
		mEtPhoneNumber.setText(AppConfig.phoneNumber);
	}
	public void login() {
		// The password is URL-encoded and "7" is sent as fromsys; values pair with fields by
		// position.
		String[] value = RequestParams.toArray(mUID, URLEncoder.encode(mPassword), "7");
		String[] fields = RequestParams.toArray(AppConfig.usernameKey, AppConfig.passwordKey, "fromsys");
		mIsLoggingIn = true;
		requestUrl(AppConfig.urlLogin, fields, value);
	}
	@Override
	public void handleJsonEvent(ApiResponse response) throws JSONException {
		if (mIsLoggingIn) {
			String json = response.getBody();
			JSONObject obj = new JSONObject(json);
			int gender = obj.getInt("gender");
			int scid = obj.getInt("s_cid");
			int rose = obj.getInt("rosenumber");
			String uid = obj.getString("uid");
			String uuid = obj.getString("uuid");
			String birth = obj.getString("birth");
			// Birth year is the text before the first "-" in the birth string.
			AppConfig.birthYear = birth.substring(0, birth.indexOf("-"));
			AppConfig.globalGold = obj.getInt("globalglod");
			AppConfig.imageCheck = obj.getString("images_ischeck");
			AppConfig.nickname = obj.getString("nickname");
			AppConfig.age = obj.getInt("age");
			AppConfig.province = obj.getString("province");
			AppConfig.city = obj.getString("city");
			String logoImage = obj.getString("mainimg");
			// An empty mainimg gives an empty URL instead of the bare base URL.
			if (logoImage != null && !"".equals(logoImage)) {
				AppConfig.mainImageUrl = AppConfig.imageBaseUrl + logoImage;
			} else {
				AppConfig.mainImageUrl = "";
			}
			AppConfig.signState = obj.getInt("qian");
			UserInfo info = new UserInfo();
			info.setGender(gender);
			info.setRoseNumber(rose);
			info.setSCid(scid);
			info.setUid(uid);
			info.setUuid(uuid);
			// The parsed UserInfo reaches handleEvent through the response data.
			response.setData(info);
		}
	}
	@Override
	public void handleEvent(ApiResponse response) {
		if (response.isSuccess()) {
			if (!mIsLoggingIn) {
				showToast(response.getBody());
				if(mAction == 1){//如果是发送验证码
					// Counts down 60 s in 1 s ticks, keeping the code button disabled meanwhile.
					mTimer = new CodeCountDownTimer(this, 60000L, 1000L); 
					mTimer.start();
				}else if(mAction ==2){//如果是验证手机号码且验证码正确
					login();
				}
			} else {
				// Login succeeded: saves the account, publishes it to AppConfig, opens the
				// password screen with type 0 and finishes, so back cannot return here.
				UserInfo info = (UserInfo) response.getData();
				saveUserInfo(info);
				AppConfig.uid = info.getUid();
				AppConfig.uuid = info.getUuid();
				AppConfig.isLogin = true;
				AppConfig.sCid = info.getSCid();
				AppUtils.saveUserPrefs(getUserPrefs());
				com.a.a.f.a(this, AppConfig.appKey, AppConfig.uid, AppConfig.birthYear);
				setAlias();
				AppConfig.loginType = 1;
				Intent intent = new Intent(this, ModifyPasswordActivity.class);
				intent.putExtra("password", mPassword);
				intent.putExtra("type", 0);
				startActivity(intent);
				finish();
			}
		} else {
			// Cleared so that a later send or verify response is not handled as a login.
			mIsLoggingIn = false;
			showToast(response.getBody());
		}
	}
	@Override
	public void onClick(View v) {
		String mobile = mEtPhoneNumber.getText().toString().trim();
		String code = mEtCode.getText().toString().trim();
		switch (v.getId()) {
		case R.id.btn_get_code: // 获取验证码
			// Sending a code needs a mobile number that passes AppUtils.isMobile.
			if (TextUtils.isEmpty(mobile) || !AppUtils.isMobile(mobile)) {
				showToast("请输入正确的手机号码!");
				return;
			}
			mAction = 1;// 获取验证码
			String[] fields = { "mobile" };
			String[] value = { mobile };
			requestUrl(AppConfig.METHOD_SEND_CODE, fields, value);
			break;
		case R.id.btn_cert: // 认证
			// Verification checks for a code first and the mobile number second.
			if (TextUtils.isEmpty(code)) {
				showToast("请先获取验证码!");
				return;
			}else{
				if (TextUtils.isEmpty(mobile) || !AppUtils.isMobile(mobile)) {
					showToast("请输入正确的手机号码!");
					return;
				}
			}
			mAction = 2;// 验证手机号码
			String[] fields1 = new String[] { "code", "mobile"};
			String[] value1 = new String[] { code, mobile };
			requestUrl(AppConfig.METHOD_VERIFY_CODE, fields1, value1);
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 返回
			// Back always leads to LoginRegistActivity; returning true consumes every key, not
			// only back.
			Intent intent = new Intent(this, LoginRegistActivity.class);
			startActivity(intent);
			finish();
		}
		return true;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// A press outside the inputs hides the soft keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	/** After a code was sent: the code button waits out its time, showing the seconds left. */
	static class CodeCountDownTimer extends CountDownTimer {
		private final CertPhoneNumberActivity activity;

		CodeCountDownTimer(CertPhoneNumberActivity activity, long millis, long interval) {
			super(millis, interval);
			this.activity = activity;
		}

		@Override
		public void onTick(long left) {
			activity.mBtnCode.setEnabled(false);
			activity.mBtnCode.setText("重新获取(" + left / 1000 + ")");
		}

		@Override
		public void onFinish() {
			activity.mBtnCode.setText("获取验证码");
			activity.mBtnCode.setEnabled(true);
		}
	}
}
