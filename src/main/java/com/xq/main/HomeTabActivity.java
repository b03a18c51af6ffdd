/*
 * Home screen for a logged-out user. It asks for users of AppConfig.gender, turns each into a
 * HomeItem with age, area and avatar address in gridItems, and on success offers five pages of
 * nine-item grids. Pages 0 and 1 are filled when created. Pages 2 to 4 are created empty and
 * filled once, when the page before them is selected. Tapping a user asks for login with the uid
 * as request code, and onActivityResult then opens that profile.
 */
package com.xq.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.xq.adapter.GridAdapter;
import com.xq.db.AreaDatabase;
import com.xq.c.HomeItem;
import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;
import com.xq.util.HttpTask;
import com.xq.util.Logger;
import com.xq.util.RequestParams;
import com.xq.view.PageChangeListener;
import com.xq.view.PageProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeTabActivity extends ScrollScreenActivity implements
		View.OnClickListener,PageProvider,PageChangeListener{
	
	/**
	 * Each flag stays true until its grid page has been filled once by onPageSelected.
	 */
	private boolean loadedPage1=true,loadedPage2=true,loadedPage3=true;
	private GridView gridPage2,gridPage3,gridPage4;
	/**
	 * Capacity 45 is five pages of nine.
	 */
	List<HomeItem> gridItems= new ArrayList<HomeItem>(45);
	/**
	 * The retry button runs requestHomeData again; the other button closes the activity.
	 */
	private void showNetworkError(){
		new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("网络不稳，请重新连接！")
		.setPositiveButton("刷新", new DialogInterface.OnClickListener() {//确定按钮
			@Override
			public void onClick(DialogInterface dialog, int which) {
				requestHomeData();
			}
		})
		.setNegativeButton("退出",new DialogInterface.OnClickListener() { //取消按钮
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).show();
	}
	
	@Override
	public View getPageView(int position){
		GridView view=null;
		// Pages 0 and 1 are filled at once with items 0 to 8 and 9 to 17. Pages 2 to 4 start empty
		// and are kept for onPageSelected to fill.
		int offset=position*9;
		List<HomeItem> subList=null;
		switch (position) {
		case 2:
			gridPage2=(GridView)inflate2(R.layout.layout_grid_view);
			view=gridPage2;
			break;
		case 3:
			gridPage3=(GridView)inflate2(R.layout.layout_grid_view);
			view=gridPage3;
			break;
		case 4:
			gridPage4=(GridView)inflate2(R.layout.layout_grid_view);
			view=gridPage4;
			break;
		case 0:
		case 1:
			view =(GridView)inflate2(R.layout.layout_grid_view);
			// The slice is clamped to the entries available, so a short list gives a shorter page.
			subList=gridItems.subList(Math.min(offset,gridItems.size()), Math.min(offset+9,gridItems.size()));
			GridAdapter adapter = new GridAdapter(subList,this);
			view.setAdapter(adapter);
			view.setOnItemClickListener(new HomeGridItemClickListener(this));
			break;
		default:
			view=null;
			break;
		}
		return view;
	}

	@Override
	public void initView() {
		// Nothing is set up when already logged in. With auto-login saved, the login screen opens,
		// but the home page is still built and requested.
		if (AppConfig.isLogin){
			return;
		}
		SharedPreferences prefs=getSharedPreferences("userinfo", MODE_PRIVATE);
		boolean autoLogin = prefs.getBoolean("autologin", false);
		if(autoLogin){
			Intent nextActivity = new Intent(this,LoginActivity.class);
			startActivityForResult(nextActivity,0);
		}
		setContentView(R.layout.activity_home);
		Button loginButton=(Button)findViewById(R.id.btn_login);
		Button registButton=(Button)findViewById(R.id.btn_regist);
		
		loginButton.setOnClickListener(this);
		registButton.setOnClickListener(this);
		
		requestHomeData();
	}
	
	protected void requestHomeData(){
		String[] keys=RequestParams.toArray("gender");
		String[] values =RequestParams.toArray(AppConfig.gender+"");
		String param= RequestParams.build(AppConfig.METHOD_HOME_LIST, keys, values);
		HttpTask task = newLoadTask(this);
		// A null task is treated as no network and shows the retry dialog.
		if(task!=null){
			task.execute(new String[]{AppConfig.baseUrl,param});
		}else{
			showNetworkError();
		}
	}
	
	@Override
	public void onPageSelected(int position) {
		GridView gridView=null;
		// Selecting page n fills page n+1 with items from 9+9n. For example, selecting page 1 puts
		// items 18 to 26 into gridPage2. This needs getPageView to have created that grid first.
		int offset=9+position*9;
		List<HomeItem> subList=null;
		switch (position) {
		case 1:
			if(loadedPage1){
				loadedPage1=false;
				gridView=gridPage2;
				subList=gridItems.subList(Math.min(offset,gridItems.size()), Math.min(offset+9,gridItems.size()));
				GridAdapter adapter = new GridAdapter(subList,this);
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(new HomeGridItemClickListener(this));
			}
			break;
		case 2:
			if(loadedPage2){
				loadedPage2=false;
				gridView=gridPage3;
				subList=gridItems.subList(Math.min(offset,gridItems.size()), Math.min(offset+9,gridItems.size()));
				GridAdapter adapter = new GridAdapter(subList,this);
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(new HomeGridItemClickListener(this));
			}
			break;
		case 3:
			if(loadedPage3){
				loadedPage3=false;
				gridView=gridPage4;
				subList=gridItems.subList(Math.min(offset,gridItems.size()), Math.min(offset+9,gridItems.size()));
				GridAdapter adapter = new GridAdapter(subList,this);
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(new HomeGridItemClickListener(this));
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void handleJsonEvent(ApiResponse response) throws JSONException{

		String  datas = response.getContent();//处理返回的json数据
		JSONArray jsonArray = new JSONArray(datas);
		int len = jsonArray.length();
		Logger.debug("HomeActivity",len + "");
		// Rows are appended to gridItems, after any added by an earlier reply.
		for (int i = 0; i < len; i++) {
			HomeItem entity = new HomeItem();
			JSONObject obj = jsonArray.getJSONObject(i);
			String userId = obj.getString("uid");
			int birthYear = obj.getInt("birthyear");
			String province = obj.getString("province");
			String city = obj.getString("city");
			String imageCheck = obj.getString("images_ischeck");
			int gender = obj.getInt("gender");
			// The key name comes from AppConfig.avatarKey; the base URL is always prepended.
			String imageURL = AppConfig.imageBaseUrl+ obj.getString(AppConfig.avatarKey);
			
			AreaDatabase areaDbHelper = AreaDatabase.getInstance(this);
			province = areaDbHelper.findByCode(province).getName();
			city = areaDbHelper.findByCode(city).getName();
			String areaStr=province+city;
			// Names combine as in the other lists: both "不限" gives "不限", and one "不限" side leaves
			// the other name alone.
			if ("不限".equals(province) && "不限".equals(city)) {
				areaStr = "不限";
			} else {
				if ("不限".equals(province)) {
					areaStr = city;
					province = "";
				}
				if ("不限".equals(city)) {
					areaStr = province;
				}
			}
			// Age is the current calendar year minus birthyear, so a gap of 30 years gives "30".
			int year = Calendar.getInstance().get(Calendar.YEAR);
			String age = new StringBuilder().append(year - birthYear).toString();
			entity.setAge(age);
			entity.setArea(areaStr);
			entity.setGender(gender);
			entity.setAvatar(imageURL);
			entity.setUid(userId);
			entity.setImagesChecked(imageCheck);
			gridItems.add(entity);
		}

	}

	@Override
	public void handleEvent(ApiResponse response){
		if (response.isSuccess()) {
			Logger.debug("HomeActivity",gridItems.size()+"");
			// On success, the object returned by showLoginExpiredDialog gets this activity as
			// provider of 5 pages and as page-change listener.
			showLoginExpiredDialog().setPageProvider(5, this);
			showLoginExpiredDialog().setOnPageChangeListener(this);
		}else if("网络连接出错".equals(response.getContent())){
			showNetworkError();
		}else {
			firstStart=true;
			showToast(response.getContent()); 
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only once logged in. Request code 0, from the buttons or auto-login, selects the
		// recommend tab. Any other code is a uid from a grid tap and opens that profile.
		if(AppConfig.isLogin)
			switch(requestCode){
			case 0:
				MainTabActivity.getInstance().recommendTabButton.setChecked(true);
				break;
			default:
				startActivityForResult(
						new Intent(this, UserInfoActivity.class).putExtra(
								"uid", requestCode + ""), 0);
				break;
			}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			startActivityForResult(new Intent(this,LoginActivity.class), 0);
			break;
		case R.id.btn_regist:
			startActivityForResult(new Intent(this,RegistActivity.class), 0);
			break;
		default:
			break;
		}
	}

	/**
	 * A user of the grid: logging in comes first, asked for with the user's uid as the request code, so that
	 * onActivityResult opens that profile once logged in.
	 */
	static class HomeGridItemClickListener implements AdapterView.OnItemClickListener {
		private final HomeTabActivity activity;

		HomeGridItemClickListener(HomeTabActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			HomeItem item = (HomeItem) parent.getItemAtPosition(position);
			// The uid must parse as an int, because it becomes the request code.
			activity.startActivityForResult(new Intent(activity, LoginActivity.class), Integer.parseInt(item.getUid()));
		}
	}
}
