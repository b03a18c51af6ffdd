/*
 * Shows one event's details. The title, place, opening time and image name arrive in the launching
 * intent, and the rest is fetched by id from AppConfig.xiangQinContentUrl. handleJsonEvent parses
 * the response object into details. handleEvent then fills the labelled text views, hands the full
 * image URL and the image view to g_2, and renders introduction and app_require as HTML in two
 * WebViews.
 */
package com.xq.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.b.a.b.d_2;
import com.b.a.b.f_2;
import com.b.a.b.g_2;
import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XiangQinContentActivity extends BaseActivity implements
		OnClickListener {

	private TextView		titleView;
	private TextView		organizersView;
	private TextView		themeView;
	private TextView		partnerView;
	private TextView		gatheringTimeView;
	private TextView		placeView;
	private TextView		targetView;
	private TextView		contactNameView;
	private TextView		contactPhoneView;
	private TextView		hotlineView;
	private TextView		noticeView;
	private WebView			introWebView;
	private WebView			requireWebView;

	/**
	 * These are copied from the intent extras in initView and are not fetched again.
	 */
	private String			activityId;
	private String			activityTitle;
	private String			activityPlace;
	private String			activityOpenTime;
	private String			activityImageUrl;
	
	private ImageView imageView;

	// 活动其他详细内容保存信息
	private Map				details;

	@Override
	public void initView() {
		setContentView(R.layout.xiangqin_content);

		// The extras must be read before requestContent, because it sends activityId.
		Intent intent = getIntent();

		this.activityId = intent.getStringExtra("id");
		this.activityTitle = intent.getStringExtra("title");
		this.activityPlace = intent.getStringExtra("place");
		this.activityOpenTime = intent.getStringExtra("opentime");
		this.activityImageUrl = intent.getStringExtra("activity_img");
		organizersView = (TextView) findViewById(R.id.organizers_view);
		titleView = (TextView) findViewById(R.id.title_view);
		themeView = (TextView) findViewById(R.id.theme_view);
		partnerView = (TextView) findViewById(R.id.partner_view);
		gatheringTimeView = (TextView) findViewById(R.id.gathering_time_view);
		placeView = (TextView) findViewById(R.id.place_view);
		targetView = (TextView) findViewById(R.id.target_view);
		contactNameView = (TextView) findViewById(R.id.contact_name_view);
		contactPhoneView = (TextView) findViewById(R.id.contact_phone_view);
		hotlineView = (TextView) findViewById(R.id.hot_line_view);
		noticeView = (TextView) findViewById(R.id.notice_view);

		requireWebView = (WebView) findViewById(R.id.make_require_view);
		introWebView = (WebView) findViewById(R.id.intro_view);

		imageView = (ImageView) findViewById(R.id.image_view);

		this.requestContent();
	}

	/**
	 * &lt; and &gt; are turned back into tags before wrapping, e.g. "&lt;p&gt;hi&lt;/p&gt;"
	 * becomes "<p>hi</p>".
	 */
	public String wrapHtml(String data) {

		data = data.replaceAll("&lt;", "<");
		data = data.replaceAll("&gt;", ">");
		StringBuffer buffer = new StringBuffer();

		// The content is placed inside a fixed XHTML page with a UTF-8 meta tag and grey 14px body
		// text at double line height.
		buffer.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
		buffer.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">");
		buffer.append("<head>");
		buffer.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>");
		buffer.append("</head>");
		buffer.append("<body style=\"color:#808080;font-size:14px;line-height:2;\">");
		if (data != null) {
			// Every percent sign is removed from the content, so "50%" becomes "50".
			data = data.replaceAll("%", "");
			buffer.append(data);
		}

		buffer.append("</body>").append("</html>");
		return buffer.toString();
	}

	/**
	 * Sends only the event id.
	 */
	public void requestContent() {
		String[] keys = new String[] { "id" };
		String[] values = new String[] { this.activityId };
		requestUrl(AppConfig.xiangQinContentUrl, keys, values);
	}

	@Override
	public void handleJsonEvent(ApiResponse response) throws JSONException {

		// 保存活动其他详细属性
		String [] keys3 = new String [] {"organizers", "operation", "crowd", "contact_name",
						"contact_phone", "hotline", "notes", "introduction", "app_require"};

		String data = response.getData();

		// The data must be a single JSON object, otherwise a JSONException is thrown.
		JSONObject object = new JSONObject(data);

		// handleEvent reads these details, so it relies on this parse having run first.
		details =  this.parseJsonToMap(object, keys3);

	}

	@Override
	public void handleEvent(ApiResponse response) {

		if (response.isSuccess()) {
			
			this.titleView.setText(this.activityTitle);
			// The field is reassigned to the base URL, followed by the image value from the
			// intent, followed by the suffix.
			this.activityImageUrl = AppConfig.imageBaseUrl + this.activityImageUrl + AppConfig.imageSuffix;
			// RGB_565 stores each pixel in 16 bits, with no alpha channel.
			d_2 options = new f_2().a(true).b(true).a(Bitmap.Config.RGB_565).a();
			g_2.a().a(this.activityImageUrl, imageView, options);

			// Each label is followed by the raw detail value, so a key missing from details shows
			// as "null".
			organizersView.setText("活动主办：" + (String) details.get("organizers"));
			themeView.setText("主题：" + this.activityTitle);
			partnerView.setText("合作单位：" + (String) details.get("operation"));
			gatheringTimeView.setText("聚会时间：" + this.activityOpenTime);
			placeView.setText("地点：" + this.activityPlace);
			targetView.setText("对象：" + (String) details.get("crowd"));
			contactNameView.setText("联系人：" + (String) details.get("contact_name"));
			contactPhoneView.setText("联系电话：" + (String) details.get("contact_phone"));
			hotlineView.setText("咨询热线：" + (String) details.get("hotline"));
			noticeView.setText("报名须知：" + (String) details.get("notes"));
			String intro = (String) details.get("introduction");

			// With a null base URL, the wrapped page is rendered as text/html in UTF-8.
			introWebView.loadDataWithBaseURL(null, wrapHtml(intro),
					"text/html", "utf-8", null);
			String require = (String) details.get("app_require");
			requireWebView.loadDataWithBaseURL(null, wrapHtml(require),
					"text/html", "utf-8", null);

		} else {
			this.showToast(response.getData());
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_image_button:
			this.finish();
			break;
		}
	}
}
