/*
 * Composes a new mail to the user whose ID arrives as the vid extra, with a live character count
 * and a menu whose first item clears the text. Sending is refused when
 * AppUtils.containsSensitiveWord flags the text. Otherwise uid, uuid, receiveuid and the
 * URL-encoded text go to AppConfig.sendEmailUrl. The answer needs no parsing, so handleJsonEvent
 * is empty. handleEvent shows a toast and closes on success, or shows the server message on
 * failure.
 */
package com.xq.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;
import com.xq.util.AppUtils;
import com.xq.util.RequestParams;

import java.net.URLEncoder;

/**
 * 发邮件
 */
public class FayoujianActivity extends BaseActivity implements View.OnClickListener {
	/** 发送的对象的ID */
	private String vid;
	TextView headerView;
	EditText contentEdit;

	/**
	 * Built with the field initializers before initView; it only keeps the reference, and it
	 * touches headerView only once the text changes.
	 */
	TextWatcher contentWatcher = new ComposeTextWatcher(this);
	private void showMenuDialog() {
		new AlertDialog.Builder(this)
				.setItems(AppConfig.mailMenuItems,
						new ComposeMenuListener(this)).show();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_emailpostersss);
		Intent intent = this.getIntent();
		vid = intent.getStringExtra("vid");
		String nickname = intent.getStringExtra("nickname");
		TextView idView = (TextView) this.findViewById(R.id.ev_tv_header2);
		headerView = (TextView) this.findViewById(R.id.ev_tv_header);
		contentEdit = (EditText) this.findViewById(R.id.ev_et_content);
        contentEdit.addTextChangedListener(contentWatcher);
		idView.setText("给 "+nickname+" 发邮件");
	}

	@Override
	public void handleJsonEvent(ApiResponse response) {

	}

	@Override
	public void handleEvent(ApiResponse response) {
		if (response != null) {
			if (response.isSuccess()) {
				showToast("发送成功！");
				finish();
			} else {
				showToast(response.getData());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ev_iv_info:
			showMenuDialog();
			break;
		case R.id.ev_tv_cancel:
			finish();
			break;
		case R.id.ev_tv_sent:
			// The text is neither trimmed nor checked for emptiness here; only the sensitive-word
			// test can stop it.
			String emailString = contentEdit.getText().toString();
			boolean containsSensitive = AppUtils.containsSensitiveWord(emailString);
			if (containsSensitive) { 
				showToast("内容中包含了敏感信息,请重新编辑");
			} else {
				String[] key = RequestParams.toArray("uid", "uuid", "receiveuid", "mailinfo");
				String[] value = RequestParams.toArray(AppConfig.uid, AppConfig.uuid,
						vid, URLEncoder.encode(emailString));
				requestUrl(AppConfig.sendEmailUrl, key,
						value);
			}
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Only touches no view consumed reach here, so tapping blank space hides the keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	/** Shows how many characters the mail has. */
	static class ComposeTextWatcher implements TextWatcher {
		private final FayoujianActivity activity;

		ComposeTextWatcher(FayoujianActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Counts the UTF-16 chars of the current text; typing 你好 shows 已输入2字.
			activity.headerView.setText("已输入" + s.length() + "字");
		}
	}

	/** The mail menu (AppConfig.mailMenuItems): the first item clears the text. */
	static class ComposeMenuListener implements DialogInterface.OnClickListener {
		private final FayoujianActivity activity;

		ComposeMenuListener(FayoujianActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Other menu items are ignored.
			if (which == 0) {
				activity.contentEdit.setText("");
			}
		}
	}
}
