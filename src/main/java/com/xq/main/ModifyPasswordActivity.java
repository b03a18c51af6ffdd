/*
 * Checks the old, new and confirmation passwords on the device, then posts the old and new ones,
 * URL-encoded, with AppConfig.uid and uuid. handleEvent shows the server's text and, on success,
 * saves newPassword and calls next(). next() is the one exit for both the back button and a
 * successful change, so in mode 0 it opens PkActivity either way before finishing.
 */
package com.xq.main;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;
import com.xq.util.RequestParams;

import java.net.URLEncoder;

/**
 * Changes the account's password. Extra "type" 0: just registered, the old password is the one the server gave
 * (extra "password"), and the day's PK follows (also when the change is skipped); 1: from one's own account, the
 * old password is typed in. The new password is kept for the next start's login.
 */
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {
	private int type;
	private EditText oldInput, newInput, confirmInput;
	private String newPassword;

	@Override
	public void initView() {
		setContentView(R.layout.modify_password);
		// Without the extra the screen runs in mode 1, and the old-password field stays visible.
		type = getIntent().getIntExtra("type", 1);
		oldInput = (EditText) findViewById(R.id.et_old_password);
		newInput = (EditText) findViewById(R.id.et_new_password);
		confirmInput = (EditText) findViewById(R.id.et_confirm_password);
		if (type == 0) {
			oldInput.setText(getIntent().getStringExtra("password"));
			// The field is hidden but filled, so the submit path reads the server's password
			// exactly like typed text.
			oldInput.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_modify_back:
			next();
			break;
		case R.id.btn_modify_submit:
			String old = oldInput.getText().toString();
			// Kept in a field because the reply arrives later in handleEvent, which saves it.
			newPassword = newInput.getText().toString();
			if (old.isEmpty()) {
				showToast("请输入原密码");
			} else if (newPassword.length() < 6 || newPassword.length() > 16) {
				showToast("新密码应为6-16位");
			} else if (!newPassword.equals(confirmInput.getText().toString())) {
				showToast("两次输入的新密码不一致");
			} else {
				requestUrl(AppConfig.modifyPasswordUrl, RequestParams.toArray("uid", "uuid", "oldpassword", "newpassword"),
						RequestParams.toArray(AppConfig.uid, AppConfig.uuid, URLEncoder.encode(old), URLEncoder.encode(newPassword)));
			}
			break;
		}
	}

	private void next() {
		if (type == 0) {
			startActivity(new Intent(this, PkActivity.class));
		}
		finish();
	}

	@Override
	public void handleJsonEvent(ApiResponse response) {
	}

	@Override
	public void handleEvent(ApiResponse response) {
		showToast(response.getContent());
		if (response.isSuccess()) {
			getUserPrefs().edit().putString("psw", newPassword).commit();
			next();
		}
	}
}
