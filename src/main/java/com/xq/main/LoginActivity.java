/*
 * Login screen with two modes, chosen by the "login" extra. Mode 0 is the normal form, with the
 * saved account and a remember-password box. Mode 1 shows the account just registered (uid, phone
 * and password from the extras) and can send it to the phone. On a successful login,
 * handleJsonEvent fills AppConfig and a UserInfo, and handleEvent saves the account and then opens
 * the PK page or main tabs (mode 0) or the password change page (mode 1). loginMode is switched to
 * 2 while the send-to-phone request is pending, and the login button restores it from the extra.
 */
package com.xq.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.thirdparty.sdk.SdkAgent;
import com.xq.model.ApiResponse;
import com.xq.model.UserInfo;
import com.xq.util.AppConfig;
import com.xq.util.AppUtils;
import com.xq.util.RequestParams;
import com.xq.util.Logger;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText accountInput;
	private EditText passwordInput;
	private ImageView rememberIcon;
	private boolean rememberPassword;
	private TextView registerLink;
	private Intent intent;
	private String tel;
	private String uid;
	private String uuid;
	private String registerPassword;
	private TextView telView;
	/**
	 * Disables the send button for a minute after the account was sent to the phone.
	 */
	private ResendCountDownTimer countDownTimer;
	/**
	 * Blocks a second login request until handleEvent receives an answer.
	 */
	private boolean loggingIn;
	private String account;
	private String password;
	private int loginMode;// 0表示用户自己登录,1表示注册登录,2表示发送手机号
	Button sendCodeButton;
	/**
	 * Set to 1 when the send button is pressed; on a successful answer it starts the countdown and
	 * goes back to 0.
	 */
	private int pendingCodeSend;
	/**
	 * today and lastPkDate are only filled in mode 0, the only mode whose login reads them.
	 */
	private String today;
	private String lastPkDate;

	@Override
	public void initView() {
		intent = getIntent();
		// With no extra the mode is 0; values other than 0 and 1 set no layout.
		loginMode = intent.getIntExtra("login", 0);

		switch (loginMode) {
		case 0:
			setContentView(R.layout.act_login);
			initProgressDialog();
			break;
		case 1:
			setContentView(R.layout.act_login_shuzhi);
			// Mode 1 binds its views through showLoginExpiredDialog instead of the form setup;
			// rememberPassword is forced on so saveLoginInfo keeps the registration password.
			showLoginExpiredDialog();
			tel = intent.getStringExtra("tel");
			uid = intent.getStringExtra("uid");
			uuid = intent.getStringExtra("uuid");
			registerPassword = intent.getStringExtra("password");
			telView.setText(tel);
			accountInput.setText(uid);
			passwordInput.setText(registerPassword);
			TextView tv_shuzhi = (TextView) findViewById(R.id.text_shuzhi);
			tv_shuzhi.setText("\u606d\u559c\u4f60\u6210\u529f\u6ce8\u518c\u76f8\u4eb2\u7f51\u4f1a\u5458\n\u8bf7\u8bb0\u4f4f\u5e76\u4f7f\u7528\u4e0b\u9762\u4fe1\u606f\u767b\u5f55\n\u60a8\u7684\u6570\u5b57ID\uff1a"
					+ uid + "\n\u624b\u673a\u53f7\uff1a" + tel);
			rememberPassword = true;
			AppConfig.tel = tel;
			break;
		}
	}

	// Sets up the login form and fills in the saved account
	public void initProgressDialog() {
		accountInput = (EditText) findViewById(R.id.et_name);
		passwordInput = (EditText) findViewById(R.id.et_password);
		rememberIcon = (ImageView) findViewById(R.id.icon_remember);
		registerLink = (TextView) findViewById(R.id.btn_tv_regist);
		SpannableStringBuilder ssb = new SpannableStringBuilder(
				registerLink.getText().toString());
		// The span starts at index 5, so the first five characters stay plain and the rest becomes
		// red and clickable; the link text must be longer than five characters.
		ssb.setSpan(new RegisterSpanListener(this), 5,
				registerLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		ssb.setSpan(new ForegroundColorSpan(Color.RED), 5, registerLink
				.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		registerLink.setText(ssb);
		// Without LinkMovementMethod the TextView would not pass clicks to the ClickableSpan.
		registerLink.setMovementMethod(LinkMovementMethod.getInstance());

		// Defaults to true, so the box starts ticked when nothing has been saved yet.
		rememberPassword = getUserPrefs().getBoolean("autologin", true);
		today = AppUtils.formatDate(new Long(System.currentTimeMillis() / 1000)
				.toString());
		today = today.substring(0, 10);
		SharedPreferences saved = getUserPrefs();
		lastPkDate = saved.getString("pked", "");
		account = getUserPrefs().getString("uname", "");
		password = getUserPrefs().getString("psw", "");
		// With no saved user name, the saved uid fills the account field instead.
		if (TextUtils.isEmpty(account)) {
			account = getUserPrefs().getString("uid", "");
		}
		accountInput.setText(account);
		if (!rememberPassword) {
			rememberIcon.setImageResource(R.drawable.img_bt_checkbox);
		} else {
			passwordInput.setText(password);
		}

	}

	@Override
	public void handleJsonEvent(ApiResponse resp) throws JSONException {
		switch (loginMode) {
		// Only login answers (modes 0 and 1) are parsed; a send-to-phone answer in mode 2 carries
		// no user data.
		case 0:
		case 1:
			Logger.log("LoginActivity", "login response received");
			JSONObject obj = new JSONObject(resp.getMessage());
			int gender = obj.getInt("gender");
			int sCid = obj.getInt("s_cid");
			int rosenumber = obj.getInt("rosenumber");
			String uid = obj.getString("uid");
			String uuid = obj.getString("uuid");
			String birth = obj.getString("birth");
			// "1990-05-01" gives "1990"; a birth value without "-" makes the substring call throw.
			AppConfig.birthYear = birth.substring(0, birth.indexOf("-"));
			AppConfig.globalGold = obj.getInt("globalglod");
			AppConfig.imageCheck = (obj.getString("images_ischeck"));
			AppConfig.nickname = (obj.getString("nickname"));
			AppConfig.age = (obj.getInt("age"));
			AppConfig.province = (obj.getString("province"));
			AppConfig.city = (obj.getString("city"));
			String mainImage = obj.getString("mainimg");
			if(mainImage==null||"".equals(mainImage)){
				AppConfig.mainImageUrl="";
			}else{
				AppConfig.mainImageUrl = AppConfig.imageBaseUrl + mainImage;
			}
			AppConfig.signState = (obj.getInt("qian"));
			UserInfo info = new UserInfo();
			info.setGender(gender);
			info.setRoseNumber(rosenumber);
			info.setSCid(sCid);
			info.setUid(uid);
			info.setUuid(uuid);
			resp.setData(info);
			break;
		}
	}

	@Override
	public void handleEvent(ApiResponse resp) {
		// Cleared before the null check, so even a missing answer lets the user try again.
		loggingIn = false;
		if (resp == null) {
			return;
		}
		if (resp.isSuccess()) {
			switch (pendingCodeSend) {
			case 1:
				// 60 seconds with one-second ticks; the button shows the whole seconds left,
				// counting down to 1 before onFinish re-enables it.
				countDownTimer = new ResendCountDownTimer(this, 60000, 1000);
				countDownTimer.start();
				pendingCodeSend = 0;
				break;
			}
			switch (loginMode) {
			case 0:
			case 1:
				UserInfo data = (UserInfo) resp.getData();
				// Saves the account and password that onClick read from the inputs, not values
				// from the answer.
				saveLoginInfo(data);
				AppConfig.uid = data.getUid();
				AppConfig.uuid = (data.getUuid());
				AppConfig.isLogin = (true);
				AppConfig.sCid = (data.getSCid());
				AppUtils.saveUserPrefs(getUserPrefs());

				SdkAgent.bindUser(this, AppConfig.appKey, AppConfig.uid,
						AppConfig.birthYear);
				setAlias();

				switch (loginMode) {
				case 0:
					AppConfig.loginType = 0;

					if (TextUtils.isEmpty(lastPkDate) || lastPkDate == ""
							|| !lastPkDate.equals(today)) {
						startActivity(new Intent(this, PkActivity.class));
					} else {
						Thread t = new Thread(new LoginThread(this));
						MainTabActivity.refreshBadges();
						t.start();
						startActivity(new Intent(this, MainTabActivity.class));
					}

					finish();
					break;
				case 1:
					AppConfig.loginType = 1;
					// A mode-1 login goes on to ModifyPasswordActivity with the registration
					// password and type 0.
					Intent intent = new Intent(this, ModifyPasswordActivity.class);
					intent.putExtra("password", registerPassword);
					intent.putExtra("type", 0);
					startActivity(intent);
					finish();
					break;
				}
				break;

			case 2:
				showToast(resp.getMessage());
				break;
			}

		} else {
			showToast(resp.getMessage());
		}
	}

	private void saveLoginInfo(UserInfo data) {
		SharedPreferences.Editor editor = getUserPrefs().edit();
		editor.putInt("gender", data.getGender());
		editor.putInt("s_cid", data.getSCid());
		editor.putString("uid", data.getUid());
		editor.putString("uuid", data.getUuid());
		editor.putString("uname", account);
		// With remember on, the password and autologin=true are stored, which LoadingActivity
		// reads at the next start to log in by itself.
		if (rememberPassword) {
			editor.putString("psw", password);
			editor.putBoolean("autologin", true);
		} else {
			editor.remove("psw");
			editor.putBoolean("autologin", false);
		}
		// commit writes synchronously, so the values are in place before the next screen starts.
		editor.commit();
	}

	// Finds the views of the registered-login layout
	private void showLoginExpiredDialog() {
		accountInput = (EditText) findViewById(R.id.et_name);
		passwordInput = (EditText) findViewById(R.id.et_password);
		telView = (TextView) findViewById(R.id.tv_tel);
		sendCodeButton = (Button) findViewById(R.id.bt_send);
	}

	@Override
	public void onClick(View v) {
		// Both fields are read on every click, and any click is refused when the password has a
		// sensitive word, including the remember box and forgot-password clicks.
		password = passwordInput.getText().toString();
		account = accountInput.getText().toString();
		if (AppUtils.containsSensitiveWord(password)) {
			showToast("\u5bc6\u7801\u4e2d\u4e0d\u5141\u8bb8\u5305\u542b\u67d0\u4e9b\u654f\u611f\u8bcd");
			return;
		}
		switch (v.getId()) {
		case R.id.bt_send:
		case R.id.verify_code:
			uid = accountInput.getText().toString();
			tel = telView.getText().toString();
			if (TextUtils.isEmpty(uid) || "".equals(uid)) {
				showToast("\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a\uff01");
				break;
			}

			if (TextUtils.isEmpty(tel) || "".equals(tel)) {
				showToast("\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a\uff01");
				break;
			}
			// uuid is the one from the mode-1 extras; the values follow the same order as the keys
			// below.
			String[] values = RequestParams.toArray(uid, uuid, tel, "7");
			String[] keys = RequestParams.toArray("uid", "uuid", "telphone", "fromsys");

			// Set before the request so the answer takes the toast branch in handleEvent;
			// verify_code also sets it but sends nothing.
			loginMode = 2;
			switch (v.getId()) {
			case R.id.bt_send:
				pendingCodeSend = 1;
				requestUrl(AppConfig.urlBindTelephone, keys, values);
				break;

			}

			break;

		case R.id.btn_forgetPwd:

		// Both forgot-password ids fall through to the same screen.
		case R.id.forget_password:
			intent = new Intent(this, ForGetPassWordActivity.class);
			startActivity(intent);
			break;

		case R.id.btn_login:
			// Restores the real mode, undoing a 2 left by the send button.
			loginMode = intent.getIntExtra("login", 0);

			if ("".equals(account)) {
				showToast("\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
				break;
			}
			if ("".equals(password)) {
				showToast("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff01");
				break;
			}

			if (loggingIn) {
				showToast("\u767b\u5f55\u4e2d\u2026\u2026");
				break;
			}

			String[] loginKeys = RequestParams.toArray(AppConfig.usernameKey,
					AppConfig.passwordKey, "fromsys");
			String[] value = RequestParams.toArray(account, URLEncoder.encode(password),
					"7");
			// Without a network requestUrl sends nothing, and no answer would clear the flag.
			loggingIn = RequestParams.isNetworkAvailable(this);
			requestUrl(AppConfig.urlLogin, loginKeys, value);

			break;
		case R.id.icon_remember:
			if (!rememberPassword) {
				rememberIcon.setImageResource(R.drawable.img_bt_checkbox_pressed);
				rememberPassword = true;
			} else {
				rememberIcon.setImageResource(R.drawable.img_bt_checkbox);
				rememberPassword = false;
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens LoginRegistActivity; the method returns true for every key, so other keys are
		// consumed too.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this,LoginRegistActivity.class));
			finish();
		}
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that no view handled hides the soft keyboard, as on the introduction screen.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	/** The link in "没有账号？立即注册": registration opens instead of the login. */
	static class RegisterSpanListener extends ClickableSpan {
		private final LoginActivity activity;

		RegisterSpanListener(LoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View widget) {
			activity.startActivity(new Intent(activity, RegistActivity.class));
			activity.finish();
		}
	}

	/** After the account was sent to the phone: the send button waits out its time, showing the seconds left. */
	static class ResendCountDownTimer extends CountDownTimer {
		private final LoginActivity activity;

		ResendCountDownTimer(LoginActivity activity, long millis, long interval) {
			super(millis, interval);
			this.activity = activity;
		}

		@Override
		public void onTick(long left) {
			// The button stays disabled for every tick; only onFinish turns it back on.
			activity.sendCodeButton.setEnabled(false);
			activity.sendCodeButton.setText("\u91cd\u65b0\u53d1\u9001(" + left / 1000 + ")");
		}

		@Override
		public void onFinish() {
			activity.sendCodeButton.setText("\u53d1\u9001\u5230\u624b\u673a");
			activity.sendCodeButton.setEnabled(true);
		}
	}

	/** Starts the poll of the account (ReadUserInfo) once logged in. */
	static class LoginThread implements Runnable {
		private final LoginActivity activity;

		LoginThread(LoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// setPackage keeps the service intent inside this app.
			activity.startService(ReadUserInfo.createIntent().setPackage(activity.getPackageName()));
		}
	}
}
