package com.xq.main;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xq.adapter.ImageLoader;
import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;

public class MyFriendRecordActivity extends BaseActivity implements View.OnClickListener {
	
	public static ImageView avatarView;
	private ImageView badge20, badge10, badge5, badge33, vipIcon;
	private TextView nicknameView, friendCountView, giftCountView, idView;

	private void findViews() {
		avatarView = (ImageView) findViewById(R.id.my_info_1_avatar);
		badge20 = (ImageView) findViewById(R.id.vip_badge_20);
		badge10 = (ImageView) findViewById(R.id.vip_badge_10);
		badge5 = (ImageView) findViewById(R.id.vip_badge_5);
		badge33 = (ImageView) findViewById(R.id.vip_badge_33);
		nicknameView = (TextView)findViewById(R.id.my_info_1_nickname);
		friendCountView = (TextView) findViewById(R.id.my_message_gift_friend_num);
		giftCountView = (TextView) findViewById(R.id.my_message_gift_record_num);
		
		idView = (TextView) findViewById(R.id.my_info_1_id);
		vipIcon = (ImageView) findViewById(R.id.vip_badge_low);
	}
	
	@Override
	public void initView() {
		setContentView(R.layout.my_friend_record_main);
		findViews();
		showUserInfo();
	}
	
	public void openRecordList(int requestCode) {
		Intent intent = new Intent(this, FriendRecordActivity.class);
		intent.putExtra("type", requestCode);
		startActivityForResult(intent, requestCode);
	}
	
	public void showUserInfo() {
		String avatarUrl = AppConfig.avatarUrl;
		final int AVATAR_SIZE = Integer.valueOf(AppConfig.avatarSize);
		ImageLoader.displayImage(this, 0, avatarView, AVATAR_SIZE, avatarUrl, true);
		nicknameView.setText(AppConfig.nickname);
		idView.setText("ID:" + AppConfig.uid);
		switch (AppConfig.sCid) {
		case 5:
			setSignalIcon(badge5, "5");
			vipIcon.setVisibility(View.GONE);
			break;
		case 10:
			setSignalIcon(badge10, "10");
			vipIcon.setVisibility(View.GONE);
			break;
		case 20:
			setSignalIcon(badge20, "20");
			vipIcon.setVisibility(View.GONE);
			break;
		case 33:
			setSignalIcon(badge33, "33");
			vipIcon.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.service:
			finish();
			break;
		case R.id.vip_badge_low:
			openActivity(ServiceActivity.class);
			break;
		case R.id.my_message_gift_friend_main_page:
			openActivity(FriendRecordActivity.class);
			break;
		case R.id.my_friend_request:
			openRecordList(1);
			break;
		case R.id.my_love_gift:
			openRecordList(3);
			break;
		case R.id.my_love_record:
			openRecordList(2);
			break;
		case R.id.my_get_gift:
			openRecordList(4);
			break;
		case R.id.my_filter:
			openRecordList(5);
			break;
		}
	}

	@Override
	public void handleJsonEvent(ApiResponse result) {
	}
	
	@Override
	public void handleEvent(ApiResponse result) {
	}
	
	@Override
	public void onResume() {
		super.onResume();
        nicknameView.setText(AppConfig.nickname);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == 1) {
				AppConfig.unreadRequests = 0;
				onStart();
			}
			break;
		case 3:
			if (resultCode == 1) {
				AppConfig.unreadGifts = 0;
				onStart();
			}   			
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (AppConfig.unreadRequests > 0 && friendCountView != null) {
			friendCountView.setVisibility(View.VISIBLE);
			friendCountView.setText(AppConfig.unreadRequests + "");
		} else if (friendCountView != null)
			friendCountView.setVisibility(View.GONE);
		if (AppConfig.unreadGifts > 0 && giftCountView != null) {
			giftCountView.setVisibility(View.VISIBLE);
			giftCountView.setText(AppConfig.unreadGifts + "");
		} else if (giftCountView != null)
			giftCountView.setVisibility(View.GONE);
		
	}
	
}
