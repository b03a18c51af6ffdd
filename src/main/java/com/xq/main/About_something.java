/*
 * Shows one of two detail sections, chosen by the "something" extra ("info" or "check"), and an ad
 * in the ad layout. The ad helper is initialized and shown in onCreate and destroyed in onDestroy,
 * both through getInstance with this activity.
 */
package com.xq.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xq.util.AppConfig;

import pp66.com.utils.ActivityHelper;

//关于页面：显示了解详情或安全详情
public class About_something extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903041);
		Intent rvi = getIntent();
		String something = rvi.getStringExtra("something");
		
		ImageButton back = (ImageButton) findViewById(R.id.nav_aboutsomething_back);
		back.setOnClickListener(new BackClickListener(About_something.this));
		
		//了解详情和安全详情--初始化
		TextView infoTitle=(TextView)findViewById(R.id.tv_about_info_title);
		TextView checkTitle=(TextView)findViewById(R.id.tv_about_check_title);
		LinearLayout infoContent=(LinearLayout)findViewById(R.id.rl_about_v_info_title_layout);
		LinearLayout checkContent=(LinearLayout)findViewById(R.id.rl_about_v_check_title_layout);

		LinearLayout adLayout=(LinearLayout)findViewById(R.id.ll_about_something_ad);
		// init must come before getInstance, which then shows the ad in adLayout.
		ActivityHelper.init(About_something.this, AppConfig.adId, AppConfig.adKey);
		ActivityHelper.getInstance(About_something.this).show(About_something.this,adLayout);
		
		// A null or empty extra, or any value other than "check" or "info", leaves both sections
		// as the layout defines them.
		if(!TextUtils.isEmpty(something)){
			if("check".equals(something)){
				checkTitle.setVisibility(View.VISIBLE);
				checkContent.setVisibility(View.VISIBLE);
				infoTitle.setVisibility(View.GONE);
				infoContent.setVisibility(View.GONE);
			}else if("info".equals(something)){
				checkTitle.setVisibility(View.GONE);
				checkContent.setVisibility(View.GONE);
				infoTitle.setVisibility(View.VISIBLE);
				infoContent.setVisibility(View.VISIBLE);
			}
		}
	}
	@Override
	protected void onDestroy() {
		// The helper is destroyed before super.onDestroy, while the activity is still valid.
		ActivityHelper.getInstance(About_something.this).destroy();
		super.onDestroy();
	}

	/**
	 * Holds the activity so that a tap on the back button finishes it.
	 */
	static class BackClickListener implements View.OnClickListener {
		private final About_something activity;

		BackClickListener(About_something activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
