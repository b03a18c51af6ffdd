/*
 * Runs the forgotten-password steps: the user enters a phone number (prefilled from the "telphone"
 * extra), asks for a code, then submits the code with the number. Both requests go through
 * requestForgetMethod. requestType records which request was sent last, so handleEvent can tell a
 * send-code reply, which starts a 60-second countdown on the code button, from a verify reply,
 * which turns off auto-login and closes. Touches that reach the activity hide the soft keyboard.
 */
package com.xq.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;
import com.xq.util.RequestParams;

/** 忘记密码 */
public class ForGetPassWordActivity extends BaseActivity implements View.OnClickListener {

	private EditText telInput,codeInput;
	Button getCodeButton;
	// 1: 获取验证码, 2: 提交验证码
	private int requestType;
	private CountDownTimerTask timerTask;
	
	private void initControls(){
		telInput =(EditText) findViewById(R.id.edt_tel);
		codeInput =(EditText) findViewById(R.id.edt_code);
		getCodeButton =(Button) findViewById(R.id.btn_get_code);
	}
	
	/**
	 * Keys and values are paired by index, so both arrays need the same length and order, e.g.
	 * {"code","mobile"} with {vCode, tel}; the built string is sent to the base URL.
	 */
	private void requestForgetMethod(String apiMethod,String[] keys,String[] value){
		String param = RequestParams.build(apiMethod, keys, value);
		newLoadTask(this).execute(new String[]{AppConfig.baseUrl,param});
	}
	

	@Override
	public void initView() {
		this.setContentView(R.layout.activity_forget_password);
		initControls();
		Intent intent=getIntent();
		telInput.setText(intent.getStringExtra("telphone"));
	}

	@Override
	public void handleJsonEvent(ApiResponse response) {
	}

	/**验证手机号码 
	 * @param tel
	 * @return
	 */
	public boolean isValidPhone(String tel){
		// The whole string must be 11 characters: a leading 1, one character from the bracket
		// class, then nine digits. "13812345678" passes; the 10-character "1381234567" fails.
		// Callers check for empty first.
		String pattern ="^1[3|4|5|7|8][0-9]\\d{8}$";
		return tel.matches(pattern);
	}

	@Override
	public void handleEvent(ApiResponse response) {
		if(response.isSuccess()){
			showToast(response.getContent());
			if(requestType==1){
				// 60,000 ms counted down with a tick every 1,000 ms.
				timerTask = new CountDownTimerTask(this, 60 * 1000, 1000);
				timerTask.start();
			}
			if(requestType==2){
				// 设置忘记密码后的自动登陆为false
				SharedPreferences prefs = getUserPrefs();
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("autologin", false);
				// commit writes the flag synchronously, so it is stored before finish closes the
				// screen.
				editor.commit();
				finish();
			}
		}else{
			// 忘记密码失败
			showToast(response.getContent());
		}
	}

	@Override
	public void onClick(View v) {
		String tel=telInput.getText().toString();
		String vCode =  codeInput.getText().toString();
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_get_code:
			if(TextUtils.isEmpty(tel) || !isValidPhone(tel)){
				showToast("请输入正确的手机号码!");
				return;
			}
			if(!RequestParams.isNetworkAvailable(this)){
				showToast("当前网络不可用");
				return;
			}
			// Set just before sending. A later click overwrites it, and handleEvent reads whatever
			// value is current when a reply arrives.
			requestType=1;
			String[] keys = { "mobile" };
			String[] value = { tel };
			requestForgetMethod(AppConfig.METHOD_SEND_CODE, keys, value);
			break;
		case R.id.btn_next:
			// Unlike the send-code path, this one checks the code before the number and makes no
			// network check.
			if(TextUtils.isEmpty(vCode)){
				showToast("请先获取验证码!");
				return;
			}
			if(TextUtils.isEmpty(tel)|| !isValidPhone(tel)){
				showToast("请输入正确的手机号码!");
				return;
			}
			requestType=2;
			String[] keys_code ={ "code","mobile"};
			String[] value_code = { vCode,tel };
			requestForgetMethod(AppConfig.METHOD_VERIFY_CODE,keys_code,value_code);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager m = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE); // 得到系统实例
		int Action = event.getAction();
		if (Action == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				/** 空白区域关闭软键盘 */
				m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	/** After a code was sent: the code button waits out its time, showing the seconds left. */
	static class CountDownTimerTask extends CountDownTimer {
		private final ForGetPassWordActivity activity;

		CountDownTimerTask(ForGetPassWordActivity activity, int millis, int interval) {
			super(millis, interval);
			this.activity = activity;
		}

		@Override
		public void onTick(long left) {
			// Integer division drops the fraction, so 59,400 ms left shows 59. The button stays
			// disabled until onFinish.
			activity.getCodeButton.setEnabled(false);
			activity.getCodeButton.setText("重新获取(" + left / 1000 + ")");
		}

		@Override
		public void onFinish() {
			activity.getCodeButton.setText("获取验证码");
			activity.getCodeButton.setEnabled(true);
		}
	}
}
