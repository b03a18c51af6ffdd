/*
 * Shows the user's coin balance, which it fetches from the coin API with uid and uuid, and opens
 * the daily sign-in page when a logged-in user has signState 1.
 */
package com.xq.main;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;

public class MyIconActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView coinsView;
	
	@Override
	public void initView() {
		this.setContentView(R.layout.my_wenhou);
		
		// Runs on every open, before the coin request, so the sign-in page appears over this one.
		this.openSignInIfAllowed();
		coinsView = (TextView)this.findViewById(R.id.tv_coins_number);
		
		String[] keys = new String[]{"uid","uuid"};
		String[] values = new String[]{AppConfig.uid,AppConfig.uuid};
		this.requestUrl(AppConfig.coinApi,keys,values);
	}

	public void openSignInIfAllowed() {
		if(AppConfig.isLogin)//如果已经登陆成功
		{
			if(AppConfig.signState == 1){//如果今天没有签过
				Intent intent = new Intent(this, QianDaoActivity.class);
				this.startActivity(intent);
			}
		}		
	}

	@Override
	public void handleJsonEvent(ApiResponse result) throws JSONException {
		String data = result.getData();
		JSONObject joans = new JSONObject(data);
		// Stores the globalglod field of the JSON data in AppConfig.coins.
		AppConfig.coins = joans.getInt("globalglod");
	}

	@Override
	public void handleEvent(ApiResponse result) {
		// Shown whether or not the request succeeded, so after a failure the previous
		// AppConfig.coins stays on screen beside the error toast.
		coinsView.setText("您有金币："+AppConfig.coins+" 个");
		if(!result.isSuccess())
		{
			this.showToast(result.getData());
		}
	}

	@Override
	public void onClick(View view){
		switch(view.getId())
		{
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.ll_sign:
			// Any signState other than 1 counts as already signed in today.
			if(AppConfig.signState != 1){
				this.showToast("今天已经签到");
			}else{
				if(AppConfig.isLogin){//如果已经登陆成功
					if(AppConfig.signState == 1){//如果今天没有签过
						Intent intent = new Intent(this.getApplicationContext(), QianDaoActivity.class);
						this.startActivity(intent);
					}
				}	
			}
			break;
		case R.id.btn_makemoney:
			Intent intent = new Intent(this,MianJinBiActivity.class);
			startActivity(intent);
			break;		
		}		
	}
}
