/*
 * Entry screen that offers login or registration. onClick starts LoginActivity or RegistActivity
 * by button id and then finishes itself, so back does not return here. It sends no requests, so
 * both response handlers stay empty.
 */
package com.xq.main;

import android.content.Intent;
import android.view.View;

import com.xq.model.ApiResponse;

public class LoginRegistActivity extends BaseActivity implements View.OnClickListener {
	@Override
	public void initView() {
		setContentView(R.layout.login_regist_layout);
	}

	@Override
	public void handleJsonEvent(ApiResponse resp) {

	}

	@Override
	public void handleEvent(ApiResponse resp) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginBtn:
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;

		case R.id.registBtn:
			startActivity(new Intent(this, RegistActivity.class));
			finish();
			break;
		default:
			break;
		}
	}


}
