/*
 * Lists users who carry a chosen tag. The tag grid is filled from one of two tag sets, picked by
 * AppConfig.tagCategory. Tapping a tag hides the grid and pages through the matching users. For
 * each response, handleJsonEvent parses one page into mPageData. handleEvent then appends whatever
 * is in mPageData to mDatas, creates or notifies UserAdapter and advances mPageNumber. Pull-down
 * restarts at page 1 and pull-up asks for the next page. While the screen is started,
 * SearchTabActivity.defaultFilter is swapped for the tag-search filter, and it is put back on
 * stop.
 */
package com.xq.main;

import android.content.Intent;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.xq.adapter.TagGridAdapter;
import com.xq.adapter.UserAdapter;
import com.xq.db.AreaDatabase;
import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;
import com.xq.util.RequestParams;
import com.xq.view.MyListView;
import com.xq.view.MyScrollView;
import com.xq.view.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BiaoQianSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener {
	private MyScrollView mScrollView;
	private GridView mGvTags;
	private MyListView mLvUsers;
	private UserAdapter mAdapter;
	private String[] mTagIds;
	private String[] mTagNames;
	/**
	 * mPageData holds only the page parsed last, while mDatas accumulates every loaded page and
	 * backs UserAdapter, so list positions index into mDatas.
	 */
	private List mPageData = new ArrayList();
	private List mDatas = new ArrayList();
	/**
	 * Page number is 1-based and sent as "page"; it only grows after a successful response, so a
	 * failed load-more asks for the same page again.
	 */
	private int mPageNumber = 1;
	/**
	 * Grid position of the picked tag, used as an index into mTagIds; this works because the grid
	 * adapter is built from mTagNames, which runs parallel to mTagIds.
	 */
	private int mCheckedTagIndex;
	/**
	 * 0 while the tag grid is shown, 1 while the result list is shown; the back handling branches
	 * on it.
	 */
	private int mState;
	/**
	 * Value of SearchTabActivity.defaultFilter saved in onStart and restored in onStop.
	 */
	private int mRawDefaultFilter;
	private RelativeLayout mRlResult;
	/**
	 * For each given index, reads the key fields[index], parses its value as an int and replaces
	 * it with option text from AppConfig: index 4 uses marriage, 5 education, 6 salary. E.g.
	 * fields[5] is "education", and a raw "2" becomes educationOptions[2].
	 */
	private void translateFields(Map map, String[] fields, int... indexes) {// 资料翻译 
		for (int currIndex : indexes) {
			String key = fields[currIndex];
			int value = parseIntSafe((String) map.get(key));
			String trslt = null;
			switch (currIndex) {
			case 4: // 婚恋状况
				trslt = AppConfig.marriageOptions[value];
				break;
			case 5: // 学历
				trslt = AppConfig.educationOptions[value];
				break;
			case 6: // 财富
				trslt = AppConfig.salaryOptions[value];
				break;
			}
			map.put(key, trslt);
		}
	}
	@Override
	public void initView() {
		setContentView(R.layout.activity_biaoqian_search);
		// Category 0 selects the first tag set and 1 the second; ids and names are parallel
		// arrays, so a grid position is valid in both.
		switch (AppConfig.tagCategory) {
		case 0:
			mTagIds = AppConfig.firstTagIds;
			mTagNames = AppConfig.firstTagNames;
			break;
		case 1:
			mTagIds = AppConfig.secondTagIds;
			mTagNames = AppConfig.secondTagNames;
			break;
		}
		mScrollView = (MyScrollView) findViewById(R.id.sv_tags);
		mRlResult = (RelativeLayout) findViewById(R.id.rl_search_result);
		mGvTags = (GridView) findViewById(R.id.gv_tags);
		mLvUsers = (MyListView) findViewById(R.id.lv_tag_info);
		mGvTags.setAdapter(new TagGridAdapter(this, mTagNames));
		mGvTags.setOnItemClickListener(this);
		// Pull-down calls onRefresh and pull-up calls onLoadMore on this activity.
		mLvUsers.setPullLoadEnable(true);
		mLvUsers.setRefreshListener(this);
	}
	@Override
	public void onRefresh() {
		// Empties the visible list before page 1 is fetched again; the adapter can still be null
		// if no page has loaded yet.
		mDatas.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		mPageNumber = 1;
		requestPage();
	}
	@Override
	public void handleJsonEvent(ApiResponse response) throws JSONException {
		// Keys copied from each user object; their order matters, because translateFields
		// addresses marriage, education and salary as positions 4, 5 and 6.
		String[] fields = RequestParams.toArray("uid", "nickname", "age", "height", "marriage", "education", "salary", "province", "city", "mainimg", "s_cid", "images_ischeck");
		String json = response.getBody();
		JSONObject obj = new JSONObject(json);
		JSONArray array = obj.getJSONArray("user_list");
		int len = array.length();
		// Cleared on every response so that handleEvent appends only this page.
		mPageData.clear();
		for (int i = 0; i < len; i++) {
			JSONObject cObj = array.getJSONObject(i);
			Map map = parseJsonToMap(cObj, fields);
			translateFields(map, fields, 4, 5, 6);
			// 主题图
			String imagePath = (String) map.get("mainimg");
			// Relative image paths get the image base URL prefixed; paths that already start with
			// it are left alone.
			if (imagePath != null && !imagePath.startsWith(AppConfig.imageBaseUrl)) imagePath = AppConfig.imageBaseUrl + imagePath;
			map.put("mainimg", imagePath);
			// 身高无
			String height = (String) map.get("height");
			// A height of "0" is shown as 无.
			if ("0".equalsIgnoreCase(height)) map.put("height", "无");
			// 年龄
			String age = (String) map.get("age");
			// Age gets the 岁 suffix, so "25" becomes "25岁".
			map.put("age", age + "岁");
			// 地区
			String prvncId = (String) map.get("province");
			String cityId = (String) map.get("city");
			AreaDatabase db = AreaDatabase.getInstance(this);
			String prvncName = db.findByCode(prvncId).getName();
			String cityName = db.findByCode(cityId).getName();
			// Province and city codes are resolved to names, and a side named 无 is dropped: 无 plus
			// a city gives just the city, and both 无 gives 无.
			String addr = prvncName + cityName;
			if ("无".equals(prvncName) && "无".equals(cityName)) {
				addr = "无";
			} else if ("无".equals(prvncName)) {
				addr = cityName;
			} else if ("无".equals(cityName)) {
				addr = prvncName;
			}
			// A joined text of "null", in any letter case, is also shown as 无.
			if ("null".equalsIgnoreCase(addr)) { addr = "无"; }
			// The two raw codes are replaced by a single "region" entry.
			map.remove("province");
			map.remove("city");
			map.put("region", addr);
			mPageData.add(map);
		}
	}
	@Override
	public void onLoadMore() {
		// Does not reset: mPageNumber already points past the last page that loaded.
		requestPage();
	}
	@Override
	public void handleEvent(ApiResponse response) {
		if (response != null) {
			// Stops the refresh and load-more indicators for any non-null response, failed or not.
			updateRefreshTime();
			if (response.isSuccess()) {
				// The adapter wraps mDatas itself, so it is created once and afterwards only
				// notified of the added rows.
				mDatas.addAll(mPageData);
				if (mAdapter == null) {
					mAdapter = new UserAdapter(mDatas, this);
					mLvUsers.setAdapter(mAdapter);
					mLvUsers.setOnItemClickListener(this);
				} else {
					mAdapter.notifyDataSetChanged();
				}
				mPageNumber++;
			} else {
				showToast(response.getBody());
			}
		}
	}
	public void requestPage() {
		String[] fields = new String[] { "uid", "uuid", "page", "tagid" };
		// Values line up with fields by position; the tag id comes from the grid pick.
		String[] value = new String[] { AppConfig.uid, AppConfig.uuid, mPageNumber + "", mTagIds[mCheckedTagIndex] };
		Log.i("BiaoQianSearchActivity", mTagIds[mCheckedTagIndex]);
		String url = AppConfig.tagSearchUrl;
		requestUrl(url, fields, value);
	}
	public void updateRefreshTime() {
		Time t = new Time();
		t.setToNow(); // 取得系统时间
		mLvUsers.stopRefresh();
		mLvUsers.stopLoadMore();
		int minute = t.minute;
		// Minutes are zero-padded and hours are not, so 9 hours 5 minutes shows "9:05".
		String m = minute < 10 ? "0" + minute : minute + "";
		mLvUsers.setRefreshTime(t.hour + ":" + m);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back: // 返回
			// From the result list, back returns to the tag grid and empties the list instead of
			// closing the screen.
			switch (mState) {
			case 0:
				finish();
				break;
			case 1:
				mState = 0;
				mDatas.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				mRlResult.setVisibility(View.GONE);
				mScrollView.setVisibility(View.VISIBLE);
				break;
			}
			break;
		case R.id.btn_retry: // 重新加载
			requestPage();
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.gv_tags: // 点选标签
			mState = 1;
			// A new tag restarts at page 1 and drops the adapter, so the next successful response
			// builds a fresh one.
			mPageNumber = 1;
			mAdapter = null;
			mScrollView.setVisibility(View.GONE);
			mRlResult.setVisibility(View.VISIBLE);
			mCheckedTagIndex = position;
			requestPage();
			break;
		case R.id.lv_tag_info:
			// List positions are one ahead of mDatas, so the first row is not a data row.
			Map map = (Map) mDatas.get(position - 1);
			Intent intent = new Intent(this, UserInfoActivity.class);
			intent.putExtra("uid", (String) map.get("uid"));
			startActivity(intent);
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 返回
			((ImageButton) findViewById(R.id.ib_back)).performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Saved so that onStop can restore the filter the other search screens use.
		mRawDefaultFilter = SearchTabActivity.defaultFilter;
		SearchTabActivity.defaultFilter = AppConfig.tagSearchFilter;
	}
	@Override
	protected void onStop() {
		super.onStop();
		SearchTabActivity.defaultFilter = mRawDefaultFilter;
	}
}
