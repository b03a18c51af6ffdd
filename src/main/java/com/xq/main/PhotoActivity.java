/*
 * Shows a user's photos in two linked galleries, large photos above a strip of thumbnails, and for
 * another user offers follow and greeting buttons. initView reads the image lists, start position,
 * names and mode from the Intent. Thumbnail selections and touch releases on the large photos post
 * delayed messages to PhotoHandler, which moves the other gallery to the same index. Follow and
 * greeting requests go through BaseActivity, and handleEvent uses pendingAction to tell which one
 * a response answers, then marks it done so it is refused afterwards.
 */
package com.xq.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.xq.a.PhotoGalleryAdapter;
import com.xq.a.ThumbnailAdapter;
import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;
import com.xq.util.RequestParams;

public class PhotoActivity extends BaseActivity implements OnClickListener,
		OnTouchListener, OnItemClickListener, OnItemSelectedListener {
	
	Handler photoHandler = new PhotoHandler(this);
	/**
	 * Holds R.id.follow_him once a follow has succeeded, and sentId holds R.id.send_flower once a
	 * greeting has; onClick compares them to refuse a repeat.
	 */
	private int followedId;
	private int sentId;
	
	private int type;
	private boolean isSwitching = false;
	private int pendingAction;

	private TextView nicknameView;

	private ImageButton followButton;
	private ImageButton sendButton;
	
	private TextView name1View,name2View;
	private RelativeLayout actionLayout;

	Gallery thumbGallery;
	Gallery photoGallery;
	
	private boolean ignoreNextSelect=false;
	
	private boolean isLoading=false;
	
	String userId;
	
	
	/**
	 * Shows the greeting choices from AppConfig.sendItems as a list dialog; the tapped index goes
	 * to ShowDialogClickListener, which sends the request.
	 */
	private void initProgressDialog(){
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setItems(AppConfig.sendItems, new ShowDialogClickListener(this)).show();
	}

	@Override
	public void initView() {
		this.setContentView(R.layout.photo_view);

		// 获取传过来的参数（头像列表、显示位置、Gallery类型）
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		int pos = intent.getIntExtra("position", 0);
		String nickname = intent.getStringExtra("nickname");
		String name1 = intent.getStringExtra("name1");
		String name2 = intent.getStringExtra("name2");
		userId = intent.getStringExtra("uid");

		// Both galleries are moved by index, so the large and small URL lists must be in the same
		// order.
		final ArrayList<String> imgurl = intent.getStringArrayListExtra("imgurl");
		final ArrayList<String> imgurl2 = intent.getStringArrayListExtra("imgurl_small");

		thumbGallery = (Gallery) findViewById(R.id.thumbnailGallery);
		photoGallery = (Gallery) findViewById(R.id.gallery);
		nicknameView = (TextView) findViewById(R.id.nickname);
		name1View = (TextView) findViewById(R.id.name1);
		name2View = (TextView) findViewById(R.id.name2);
		
		followButton = (ImageButton) findViewById(R.id.follow_him);
		sendButton = (ImageButton) findViewById(R.id.send_flower);
		actionLayout = (RelativeLayout) findViewById(R.id.action_area);

		for (String url:imgurl.toArray(new String[0])){
			Log.i("Photo",url);
		}

		photoGallery.setAdapter(new PhotoGalleryAdapter(imgurl, this, R.drawable.nopic));
		photoGallery.setOnItemSelectedListener(this);
		photoGallery.setSelection(pos);
		photoGallery.setOnTouchListener(this);

		thumbGallery.setAdapter(new ThumbnailAdapter(imgurl2, this, R.drawable.nopic));
		thumbGallery.setOnItemSelectedListener(this);
		thumbGallery.setSelection(pos);
		thumbGallery.setOnItemClickListener(this);
		
		// Type 1 is the viewer's own album: the title is replaced and both action buttons hidden.
		// Type 2 hides the nickname and shows the actions; other types keep the layout defaults.
		switch (type) {
		case 1:
			nickname = "我的相册";
			followButton.setVisibility(View.GONE);
			sendButton.setVisibility(View.GONE);
			break;

		case 2:
			nicknameView.setVisibility(View.GONE);

			actionLayout.setVisibility(View.VISIBLE);
			followButton.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.VISIBLE);

			break;

		default:
			break;
		}
		
		nicknameView.setText(nickname);
		name1View.setText(name1);
		name2View.setText(name2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_back:
			this.finish();
			break;

		case R.id.follow_him:
			if(followedId!=R.id.follow_him){
				// pendingAction tells handleEvent which request the next response belongs to.
				pendingAction = R.id.follow_him;
	            String[] params = RequestParams.toArray("uid","uuid","vid");
	            String[] values = RequestParams.toArray(AppConfig.uid, AppConfig.uuid, userId);
	            this.requestUrl(AppConfig.followUrl, params, values);
			}else{
	            this.showToast("您已经关注过了！");
			}
			break;

		case R.id.send_flower:
			// Only the action is recorded here; the request itself leaves from the dialog's
			// listener.
			if(sentId!=R.id.send_flower){
				pendingAction = R.id.send_flower;
				this.initProgressDialog();
			}else{
				this.showToast("您已经发送过了！");
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void handleJsonEvent(ApiResponse res) {
	}
	
	@Override
	public void handleEvent(ApiResponse res) {
		// A failure only shows the server's message and leaves the ids unset, so the action can be
		// tried again.
		if(res.isSuccess()){
			switch (pendingAction) {
			case R.id.follow_him:
				followedId = R.id.follow_him;
                this.showToast("关注成功！");
				break;
			case R.id.send_flower:
				sentId = R.id.send_flower;
	            this.showToast("发送成功！");
				break;
			default:
				break;
			}
		}else{
            this.showToast(res.getContent());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// A tap moves the photos at once, while a selection goes through the 500 ms delay in
		// onItemSelected.
		photoGallery.setSelection(position);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		if(ignoreNextSelect)
			ignoreNextSelect = false;
		else{
			// Only thumbnail selections post a sync here; the large photos are synced from onTouch
			// instead.
			switch(parent.getId()){
				case R.id.thumbnailGallery:
					// Dropping a pending message 1 first means only the last position held for 500
					// ms applies; selections at 3, 4 and 5 within 200 ms move the photos once, to
					// 5.
					photoHandler.removeMessages(1);
					Message msgTmp = new Message();
					msgTmp.what = 1;
					msgTmp.obj = position;
					photoHandler.sendMessageDelayed(msgTmp, 500);
					break;
			}			
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// Makes the next onItemSelected call be skipped, so a selection that follows this
			// release does not post message 1 back to the photos.
			ignoreNextSelect = true;
			photoHandler.removeMessages(2);
			Message msgTmp = new Message();
			msgTmp.what = 2;
			// The position showing at release goes to the thumbnails 250 ms later; an earlier
			// pending message 2 is dropped first.
			msgTmp.obj = photoGallery.getSelectedItemPosition();
			photoHandler.sendMessageDelayed(msgTmp, 250);
			break;
		default:
			break;
		}
		// Returning false leaves the event to the Gallery, so scrolling and flinging still work.
		return false;
	}

	/**
	 * Keeps the two galleries on one photo: 1, a thumbnail chosen (obj: its position), moves the large photos
	 * there; 2, the large photos let go of (obj: the one showing), moves the thumbnails there.
	 */
	static class PhotoHandler extends Handler {
		private final PhotoActivity activity;

		PhotoHandler(PhotoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			(msg.what == 1 ? activity.photoGallery : activity.thumbGallery).setSelection((Integer) msg.obj);
		}
	}

	/** A greeting chosen (AppConfig.sendItems) is sent to the user of the photos; the answer comes to handleEvent. */
	static class ShowDialogClickListener implements DialogInterface.OnClickListener {
		private final PhotoActivity activity;

		ShowDialogClickListener(PhotoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			UserInfoActivity.greet(activity, which, activity.userId, activity.progressDialog, activity);
		}
	}
}
