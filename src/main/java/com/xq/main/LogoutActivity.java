/*
 * Sends the logout request as soon as the screen is set up. handleJsonEvent only logs the raw
 * content, and handleEvent shows a toast with either success or the server's message.
 */
package com.xq.main;

import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;
import com.xq.util.Logger;

public class LogoutActivity extends BaseActivity{

	/**
	 * 初始化
	 */
	@Override
	public void initView() {
		requestUrl(AppConfig.logoutUrl+buildQuery(true), null, null);
	}

	@Override
	public void handleJsonEvent(ApiResponse resp) {
		Logger.log("LogoutActivity", resp.getContent());
	}

	@Override
	public void handleEvent(ApiResponse resp) {
		if(resp != null){
			if(resp.isSuccess()){
				showToast("注销成功");
			}else{
				showToast(resp.getContent());
			}
		}
	}
}
