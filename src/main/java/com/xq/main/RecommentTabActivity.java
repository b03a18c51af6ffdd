/*
 * Loads recommended users from AppConfig.recommendUrl and shows them as swipeable grid pages,
 * where each cell opens that user's profile. handleJsonEvent turns the reply into HomeItem objects
 * in items. handleEvent then passes the page count, plus this activity as page provider and page
 * listener, to the object returned by showLoginExpiredDialog(). getPageView and onPageSelected
 * build each page's grid from slices of items. An ad view fills the ad layout from initView until
 * onDestroy.
 */
package com.xq.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.xq.adapter.GridAdapter;
import com.xq.db.AreaDatabase;
import com.xq.model.ApiResponse;
import com.xq.c.HomeItem;
import com.xq.util.AppConfig;
import com.xq.util.RequestParams;
import com.xq.view.PageChangeListener;
import com.xq.view.PageProvider;

import pp66.com.utils.ActivityHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows recommendations in 5 pages of 9 grid cells. Pages 0 and 1 are filled when created. Pages
 * 2–4 are created empty and filled by onPageSelected one page ahead.
 */
public class RecommentTabActivity extends ScrollScreenActivity implements
		PageProvider, PageChangeListener {

	/**
	 * These hold the grids returned for pages 2, 3 and 4, so onPageSelected can set their adapters
	 * later. Each is null until getPageView has created it.
	 */
	private GridView g2, g3, g4;

	/**
	 * A capacity of 45 covers five pages of 9. handleJsonEvent clears and refills the list on each
	 * reply.
	 */
	List items = new ArrayList(45);

	/**
	 * Each flag stays true until its grid is filled, so each grid gets an adapter only once:
	 * page1Loaded guards g2, page2Loaded guards g3, and page3 guards g4.
	 */
	private boolean page1Loaded = true, page2Loaded = true, page3 = true;

	@Override
	public View getPageView(int index) {
		// 每页9项
		int start = index * 9;
		// For example, index 1 gives start 9 and end 18, so the page shows items 9 to 17.
		int end = start + 9;
		switch (index) {
		case 0:
		case 1:
			GridView view = (GridView) inflate2(R.layout.ui_re_six_grid);

			List first = items.subList(start, end);
			GridAdapter ga = new GridAdapter(first, this);
			view.setAdapter(ga);

			view.setOnItemClickListener(new RecommendItemClickListener(this));
			return view;
		case 2:
			g2 = (GridView) inflate2(R.layout.ui_re_six_grid);
			// Kept so onPageSelected(1) can fill it while page 1 is showing.
			return g2;
		case 3:
			g3 = (GridView) inflate2(R.layout.ui_re_six_grid);
			return g3;
		case 4:
			g4 = (GridView) inflate2(R.layout.ui_re_six_grid);
			return g4;

		}

		// Indexes outside 0 to 4 give no view.
		return null;
	}

	@Override
	public void initView() {
		setContentView(R.layout.ui_recommendation);

		// The request is sent before the ad is set up, and the pages appear only when handleEvent
		// runs.
		loadRecommend();


		LinearLayout ad = (LinearLayout) findViewById(R.id.ad);

		// The ad helper is set up with AppConfig.adId and adKey, then shows its view inside the ad
		// layout; onDestroy releases it.
		ActivityHelper.init(this, AppConfig.adId, AppConfig.adKey);
		ActivityHelper.getInstance(this).show(this, ad);

	}

	@Override
	public void onPageSelected(int index) {
		// 预先填充下一页的数据
		int start = index * 9 + 9;
		int end = start + 9;
		// For example, with 23 items, selecting page 1 asks for 18 to 27, which runs past the end,
		// so g2 stays empty.
		if (end > items.size()) {
			// 没有下一整页
			return;
		}
		switch (index) {
		// Page 1 is already filled by getPageView, and at index 4 no page follows.
		case 0:

			break;
		case 1:
			if (page1Loaded) {
				page1Loaded = false;

				List second = items.subList(start, end);
				GridAdapter ga = new GridAdapter(second, this);
				g2.setAdapter(ga);

				g2.setOnItemClickListener(new RecommendItemClickListener(this));
			}
			break;
		case 2:
			if (page2Loaded) {
				page2Loaded = false;

				List second = items.subList(start, end);
				GridAdapter ga = new GridAdapter(second, this);
				g3.setAdapter(ga);

				g3.setOnItemClickListener(new RecommendItemClickListener(this));
			}
			break;
		case 3:
			if (page3) {
				page3 = false;

				List second = items.subList(start, end);
				GridAdapter ga = new GridAdapter(second, this);
				g4.setAdapter(ga);

				g4.setOnItemClickListener(new RecommendItemClickListener(this));
			}
			break;
		case 4:

			break;

		}

	}

	private void loadRecommend() {
		String[] params = RequestParams.toArray(AppConfig.uid, AppConfig.uuid);
		String[] keys = RequestParams.toArray("uid", "uuid");
		requestUrl(AppConfig.recommendUrl, keys, params);
	}

	@Override
	public void handleJsonEvent(ApiResponse response) throws JSONException {
		// The list is cleared first, so a retried request replaces the list instead of adding to
		// it.
		items.clear();

		String message = response.getMessage();
		JSONArray array = new JSONArray(message);
		int size = array.length();
		for (int i = 0; i < size; i++) {
			HomeItem item = new HomeItem();
			JSONObject json = array.getJSONObject(i);
			String uid = json.getString("uid");
			int year = json.getInt("birthyear");
			int birthyear = year;
			String province = json.getString("province");
			String city = json.getString("city");

			// 是否认证
			String images_ischeck = json.getString("images_ischeck");

			// 性别
			int gender = json.getInt("gender");

			// 头像url
			String avater = AppConfig.imageBaseUrl
					+ json.getString(AppConfig.avatarKey);

			// Province and city codes are turned into names. When one side is "不限", only the other
			// is shown, and when both are "不限", "不限" is shown once.
			AreaDatabase db = AreaDatabase.getInstance(this);
			String px = db.findByCode(province).getName();
			String cx = db.findByCode(city).getName();

			String area = px + cx;

			if ("不限".equals(px) && "不限".equals(cx)) {
				area = "不限";
			} else if ("不限".equals(px)) {
				area = cx;
			} else if ("不限".equals(cx)) {
				area = px;
			}

			// Age is the current year minus birthyear. A difference of 0 or of 1000 and more shows
			// 保密; for example, a birthyear of 0 gives a difference in the thousands.
			int a = Calendar.getInstance().get(Calendar.YEAR) - birthyear;
			String age;
			if (a == 0 || a >= 1000)
				age = "保密";
			else
				age = a + "";

			item.setAge(age);
			item.setArea(area);
			item.setGender(gender);
			item.setAvatar(avater);
			item.setUid(uid);
			item.setImagesChecked(images_ischeck);

			items.add(item);
		}
	}

	@Override
	public void handleEvent(ApiResponse response) {
		if (response.isSuccess()) {
			// The page count is items.size() / 9 rounded down, so 45 items give 5 pages and 40
			// items give 4.
			showLoginExpiredDialog().setPageProvider(items.size() / 9, this);
			showLoginExpiredDialog().setOnPageChangeListener(this);
		} else if ("网络连接出错".equals(response.getMessage())) {
			showNetworkError();
		}else{
			firstStart = true;
			showToast(response.getMessage());
		}
	}

	private void showNetworkError() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("网络不稳，请重新连接！")
				.setPositiveButton("刷新", new RetryDialogListener(this))
				.setNegativeButton("退出", new ExitDialogListener(this)).show();
	}

	@Override
	protected void onDestroy() {
		// The ad helper set up in initView is released before the activity is torn down.
		ActivityHelper.getInstance(this).destroy();
		super.onDestroy();
	}

	/** A user of the grid: opens the profile. */
	static class RecommendItemClickListener implements AdapterView.OnItemClickListener {
		private final RecommentTabActivity activity;

		RecommendItemClickListener(RecommentTabActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			HomeItem item = (HomeItem) parent.getItemAtPosition(position);
			activity.startActivity(new Intent(activity, UserInfoActivity.class).putExtra("uid", item.getUid()));
		}
	}

	/** The network error's "刷新": asks again. */
	static class RetryDialogListener implements DialogInterface.OnClickListener {
		private final RecommentTabActivity activity;

		RetryDialogListener(RecommentTabActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.loadRecommend();
		}
	}

	/** The network error's "退出": closes the tab. */
	static class ExitDialogListener implements DialogInterface.OnClickListener {
		private final RecommentTabActivity activity;

		ExitDialogListener(RecommentTabActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.finish();
		}
	}
}
