package com.xq.main;

import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import pp66.com.utils.ActivityHelper;

public class MoreTabActivity extends BaseActivity {
	public static String multipartBoundary = "---------------------------7dc36af710b0a";
	
	public static TextView badgeMessages, badgeOrders, badgeFriends, badgeNotices;
	
	MainTabActivity mainTab;

	int[] iconResIds = new int[] {
			R.drawable.icon_my_hn,
			R.drawable.icon_more_qb,
			R.drawable.icon_more_weituo,
			R.drawable.icon_more_friend,
			R.drawable.icon_more_my_icon,
			R.drawable.icon_more_hl,
			R.drawable.icon_more_tiezi,
			R.drawable.icon_more_set,
			
			R.drawable.icon_more_message,
			R.drawable.icon_more_order,
			R.drawable.icon_more_friend_message,
			R.drawable.icon_my_share,
			R.drawable.icon_more_setting,
			R.drawable.icon_more_service,
			R.drawable.icon_more_about,
			R.drawable.icon_more_exit	
	};
	int[] titleResIds = new int[] {
			R.string.more_item_title_my_hn,
			R.string.more_item_title_qb,
			R.string.more_item_title_weituo,
			R.string.more_item_title_friend,
			R.string.more_item_title_my_icon,
			R.string.more_item_title_service,
			R.string.more_item_title_tiezi,
			R.string.more_item_title_set,
			
			R.string.more_item_title_message,
			R.string.more_item_title_order,
			R.string.more_item_title_friend_message,
			R.string.more_item_share,
			R.string.more_item_title_setting,
			R.string.more_item_title_about_us,
			R.string.more_item_title_contact,
			R.string.more_item_title_quit
	};
	
	private void adjustBrightness(ImageView imageView, int delta) {
		ColorMatrix cm = new ColorMatrix();
		cm.set(new float[] { 1, 0, 0, 0, delta, 0, 1, 0, 0, delta, 0, 0, 1, 0,
				delta, 0, 0, 0, 1, 0 });
		imageView.setColorFilter(new ColorMatrixColorFilter(cm));
	}
	
	public static ApiResponse uploadImage(String url, String localFilePath) throws IOException, JSONException {
	    URL obj = new URL(url);
	    String host = obj.getHost();
	    int port = obj.getPort() != -1 ? obj.getPort() : obj.getDefaultPort();
		File localFile = new File(localFilePath);
		String dos1 = "--" + multipartBoundary + "\r\n";
		String dos2 = "Content-Disposition: form-data; name=\"mainimg\"; " +
				"filename=\"" + localFilePath + "\"\r\n";
		String dos3 = "Content-Type: image/pjpeg\r\n\r\n";
	    byte[] postData1 = (dos1 + dos2 + dos3).getBytes("UTF-8");
		String dos4 = "\r\n--" + multipartBoundary + "--\r\n";
	    byte[] postData2 = dos4.getBytes("UTF-8");

	    Socket socket = new Socket(host, port);
	    OutputStream os = socket.getOutputStream();
        PrintStream ps = new PrintStream(os, true, "UTF-8");
        url = url.replaceAll(AppConfig.urlPrefixRegex, "");
        // HTTP ends each header line with CR LF (println would end them with the system's LF alone)
        ps.print("POST /" + url + " HTTP/1.1\r\n");
        ps.print("Content-Type: multipart/form-data; boundary=" + multipartBoundary + "\r\n");
        ps.print("Content-Length: " + (postData1.length + localFile.length() + postData2.length) + "\r\n");
        ps.print("Connection: close\r\n");
        ps.print("Host: " + host + ":" + port + "\r\n\r\n");
        
		InputStream fis = new FileInputStream(localFile);
	    os.write(postData1);
	    byte[] buffer = new byte[1024];
	    for (int len = 0; (len = fis.read(buffer)) != -1;) {
	        os.write(buffer, 0, len);
	        os.flush();
	    }
	    
	    os.write(postData2);
	    InputStream is = socket.getInputStream();
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    int len = 0;
	    // to the end of the answer, which the server closes (its body may come after the headers)
	    while ((len = is.read(buffer)) != -1) {
	        baos.write(buffer, 0, len);
	    }
	    String result = new String(baos.toByteArray(), "UTF-8");
	    ApiResponse apiResponse = new ApiResponse();
	    if (result.startsWith("HTTP/1.1 200 OK")) {
	    	int begin = result.indexOf("{");
	    	int end = result.indexOf("}") + 1;
	    	result = result.substring(begin, end);
	    	JSONObject json = new JSONObject(result);
	    	String returnContent = json.getString("return_content");
	    	boolean returnState = json.getBoolean("return_type");
	    	apiResponse.setContent(returnContent);
	    	apiResponse.setSuccess(returnState);
	    } else {
	    	apiResponse.setContent("连接出错");
	    	apiResponse.setSuccess(false);
	    }
	    
        is.close();
        baos.close();
        fis.close();
        os.close();
	    return apiResponse;
	}
	
	private Class getTargetActivity(int which) {
		Class[] targetActivity = new Class[] {
			MyHnActivity.class,			
			QiuBoListActivity.class,
			WeiTuoActivity.class,
			MyFriendRecordActivity.class,
			MyIconActivity.class,			
			XiangQinActivity.class,
			BiaoQianSearchActivity.class
		};
		return targetActivity[which];
	}
	
	public void openIfLoggedInForResult(Class targetActivity, int requestCode) {
		if (AppConfig.isLogin)
			startActivity(new Intent(this, targetActivity));
		else
			startActivityForResult(new Intent(this, LoginActivity.class), requestCode);
	}
	
	public void openIfLoggedIn(Class targetActivity) {
		if (AppConfig.isLogin)
			startActivity(new Intent(this, targetActivity));
	}
	
	@Override
	public void initView() {
		setContentView(R.layout.more_main);
		mainTab = MainTabActivity.getInstance();
		GridView gridView = (GridView) findViewById(R.id.gridview);
		int tab_numb = getIntent().getIntExtra("tab_numb", -1);
		if (tab_numb != -1) {
			mainTab.moreTabButton.setChecked(true);
			finish();
		} else
			gridView.setAdapter(new IconGridAdapter(this));		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (AppConfig.isLogin) {
			if (AppConfig.unreadMessages > 0 && badgeMessages != null) {
				badgeMessages.setVisibility(View.VISIBLE);
				badgeMessages.setText(AppConfig.unreadMessages + "");
			} else if (badgeMessages != null)
				badgeMessages.setVisibility(View.GONE);
			if (AppConfig.unreadOrders > 0 && badgeOrders != null) {
				badgeOrders.setVisibility(View.VISIBLE);
				badgeOrders.setText(AppConfig.unreadOrders + "");
			} else if (badgeOrders != null)
				badgeOrders.setVisibility(View.GONE);
			if (AppConfig.unreadFriends > 0 && badgeFriends != null) {
				badgeFriends.setVisibility(View.VISIBLE);
				badgeFriends.setText(AppConfig.unreadFriends + "");
			} else if (badgeFriends != null)
				badgeFriends.setVisibility(View.GONE);
			if (AppConfig.unreadGifts + AppConfig.unreadRequests > 0 && badgeNotices != null) {
				badgeNotices.setVisibility(View.VISIBLE);
				badgeNotices.setText(AppConfig.unreadGifts + AppConfig.unreadRequests + "");
			} else if (badgeNotices != null)
				badgeNotices.setVisibility(View.GONE);
			int unreadNotices = AppConfig.unreadOrders + AppConfig.unreadFriends + 
					AppConfig.unreadGifts + AppConfig.unreadRequests + AppConfig.unreadMessages;
			if (unreadNotices > 0) {
				MainTabActivity.unreadBadge.setText(unreadNotices + "");
				MainTabActivity.unreadBadge.setVisibility(View.VISIBLE);
			} else
				MainTabActivity.unreadBadge.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onActivityResult(int reqeustCode, int resultCode, Intent data) {
		super.onActivityResult(reqeustCode, resultCode, data);
		switch(reqeustCode) {
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			openIfLoggedIn(getTargetActivity(reqeustCode - 1));
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		ActivityHelper.getInstance(this).release();
		super.onDestroy();
	}
	
	@Override
	public void handleJsonEvent(ApiResponse result) {
	}

	@Override
	public void handleEvent(ApiResponse result) {
	}
	

	/**
	 * The grid of the entries that open a screen (the first seven of the icons and titles): a tap opens it, or the
	 * login first (request code: position + 1); a pressed icon darkens. The friend entry carries the badge of the
	 * unread friend requests and gifts.
	 */
	static class IconGridAdapter extends BaseAdapter {
		private final MoreTabActivity activity;

		IconGridAdapter(MoreTabActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return 7;
		}

		@Override
		public Object getItem(int position) {
			return activity.getTargetActivity(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView : activity.inflate2(R.layout.item_more_icon);
			final ImageView icon = (ImageView) view.findViewById(R.id.more_icon);
			icon.setImageResource(activity.iconResIds[position]);
			((TextView) view.findViewById(R.id.more_title)).setText(activity.titleResIds[position]);
			if (position == 3) {
				badgeNotices = (TextView) view.findViewById(R.id.more_badge);
				int unread = AppConfig.unreadGifts + AppConfig.unreadRequests;
				badgeNotices.setText(unread + "");
				badgeNotices.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
			}
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean down = event.getAction() == MotionEvent.ACTION_DOWN;
					activity.adjustBrightness(icon, down ? -50 : 0);
					return false;
				}
			});
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.openIfLoggedInForResult(activity.getTargetActivity(position), position + 1);
				}
			});
			return view;
		}
	}
}
