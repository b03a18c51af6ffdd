/*
 * Daily check-in screen: the check-in button sends the session's uid and uuid to checkInUrl, and
 * handleEvent acts on the reply.
 */
package com.xq.main;

import android.view.View;
import android.view.Window;

import com.common.store.LocalStore;
import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;

/**
 * 签到
 */
public class QianDaoActivity extends BaseActivity {

	@Override
	public void initView(){
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.qiandao_main);
	}

	@Override
	public void handleJsonEvent(ApiResponse res){

	}

	@Override
	public void handleEvent(ApiResponse res){
		boolean success = res.isSuccess();
		String msg = res.getContent();
		// On success signState is reset to 0 and checkInTime is saved locally; the message is
		// shown and the screen closed either way.
		if(success){
			AppConfig.signState = 0;
			LocalStore.save(this, AppConfig.checkInTime);
		}
		this.showToast(msg);
		this.finish();
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_qiandao_back:
				this.finish();
				break;

			case R.id.button_qiandao:
				// 签到  uid uuid
				String[] params = new String[]{"uid","uuid"};
				String[] values = new String[]{AppConfig.uid, AppConfig.uuid};
				this.requestUrl( AppConfig.checkInUrl, params, values );
				break;
		}
	}

}
