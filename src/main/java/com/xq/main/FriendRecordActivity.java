/*
 * Shows one of six paged lists of other users, chosen by the "type" extra (0 to 5). The type picks
 * the title, API method, an extra "stat" parameter, the row layout and whether a long press offers
 * removal. Each reply is parsed by handleJsonEvent into pageList, with codes turned into labels
 * and area codes into one region. handleEvent then appends pageList to recordList, which backs the
 * SearchAdapter, and advances page. A removal sets cancelling, so its reply skips parsing and
 * deletes the row instead.
 */
package com.xq.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.format.Time;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.xq.adapter.SearchAdapter;
import com.xq.db.AreaDatabase;
import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;
import com.xq.util.RequestParams;
import com.xq.view.MyListView;
import com.xq.view.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class FriendRecordActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OnRefreshListener {
	
	private int listType;
	private MyListView listView;
	private SearchAdapter listAdapter;
	private String url;
	private TextView titleText;
	/**
	 * Rows from the latest reply only. handleJsonEvent clears and refills it, and handleEvent
	 * appends it to recordList, the list the adapter shows.
	 */
	private List<Map<String, String>> pageList = new ArrayList<Map<String,String>>();
	List<Map<String, String>> recordList= new ArrayList<Map<String,String>>();
	/**
	 * The next page to ask for. It is reset to 1 by initView and onRefresh, and raised only after
	 * a successful list reply.
	 */
	private int page = 1;
	/**
	 * Index into recordList of the row being removed, i.e. list position minus one.
	 */
	int removePosition;
	
	/**
	 * Replaces each chosen code with its label. The index picks both the key from keys and the
	 * option array (4 marriage, 5 education, 6 salary). For example, with paramNames, index 5 and
	 * value "2" store educationOptions[2]. Any other index stores null.
	 */
	private void translateIndexes(Map<String, String> map, String[] keys, int... index){
		String key;
		String value;
		for(int ind:index){
			key=keys[ind];
			int intValue = parseIntSafe(map.get(key));
			switch (ind) {
			case 4:
				value = AppConfig.marriageOptions[intValue];
				break;
			case 5:
				value = AppConfig.educationOptions[intValue];
				break;
			case 6:
				value = AppConfig.salaryOptions[intValue];
				break;
			default:
				value = null;
				break;
			}
			map.put(key, value);	
		}
	}
	
	@Override
	public void initView(){
		setContentView(R.layout.activity_friend_records);	
		listType=getIntent().getIntExtra("type", 0);
		listView=(MyListView)findViewById(R.id.xlistview_friendrecords);
		listView.setPullLoadEnable(true);
		listView.setRefreshListener(this);
		titleText=(TextView)findViewById(R.id.txv_story_title);
		page=1;
		// Default parameters. List type 1 adds "stat"="1", and requestPage repeats the same choice
		// for later pages.
		String[] keys=RequestParams.toArray("uid","uuid","page");
		String[] values=RequestParams.toArray(AppConfig.uid,AppConfig.uuid,page+"");
		switch (listType) {
		case 0:
			url=AppConfig.METHOD_LIKED_LIST;
			break;
		case 1:
			titleText.setText("谁加我为意中人");
			keys=RequestParams.toArray("uid","uuid","page","stat");
			values=RequestParams.toArray(AppConfig.uid,AppConfig.uuid,page+"","1");
			url=AppConfig.METHOD_LIKED_LIST;
			break;
		case 2:
			titleText.setText("我关注的");
			url=AppConfig.METHOD_MY_FOLLOWS;
			break;
		case 3:
			titleText.setText("关注我的");
			url=AppConfig.METHOD_FOLLOWERS;
			break;
		case 4:
			titleText.setText("我看过的");
			url=AppConfig.METHOD_MY_VISITS;
			break;
		case 5:
			titleText.setText("看过我的");
			url=AppConfig.METHOD_VISITORS;
			break;
		default:
			break;
		}
		requestUrl(url,keys,values);
	}
	
	boolean cancelling=false; //标志是否正在取消关注
	String actionUrl=null;
	String dialogMessage=null;
	
	@Override
	public void handleJsonEvent(ApiResponse response) throws JSONException{
		// While a removal is pending the reply is not a list, so it is not parsed.
		if(cancelling)
			return;
		
		// Order matters: positions 4, 5 and 6 must stay marriage, education and salary for
		// translateIndexes.
		String[] paramNames=RequestParams.toArray("uid","nickname","age","height","marriage","education","salary","province","city","mainimg","images_ischeck","s_cid");
		
		String res=response.getContent();
		JSONArray array=new JSONArray(res);
		int length=array.length();
		pageList.clear();
		for(int i=0;i<length;i++){
			Map<String, String> map=parseJsonToMap(array.getJSONObject(i),paramNames);
			translateIndexes(map, paramNames, 4,5,6);
			String imgUrl=map.get("mainimg");
			// The image base URL is prefixed only when missing; a null address stays null.
			if(imgUrl!=null&&!imgUrl.startsWith(AppConfig.imageBaseUrl))
				imgUrl=AppConfig.imageBaseUrl+imgUrl;
			map.put("mainimg", imgUrl);
			
			String heightString = map.get("height");
			if("0".equalsIgnoreCase(heightString)){
				heightString="无";				
				map.put("height", heightString);
			}
			String age = map.get("age")+"岁";
			map.put("age", age);
			
			String provinceString = map.get("province");
			String cityString = map.get("city");
			// Codes become names, then combine. Both "无" gives "无"; a province of "无" gives the
			// city alone; a city of "无" gives the province alone; otherwise it is the province
			// followed by the city.
			AreaDatabase areaDatabase = AreaDatabase.getInstance(this);
			provinceString = areaDatabase.findByCode(provinceString).getName();
			cityString = areaDatabase.findByCode(cityString).getName();
			String region = provinceString + cityString;
			if ("无".equals(provinceString) && "无".equals(cityString)) {
				region = "无";
			} else {
				if ("无".equals(provinceString)) {
					region = cityString;
					provinceString = "";
				}
				if ("无".equals(cityString)) {
					region = provinceString;
				}
			}
			if("null".equalsIgnoreCase(region))
				region="无";
			// The two area keys are replaced by one "region" key.
			map.remove("province");
			map.remove("city");
			map.put("region", region);
			pageList.add(map);
		}
	}
	
	
	@Override
	public void onRefresh() {
		// Clears the shown rows and drops the adapter, so handleEvent builds a new one for page 1.
		// Loading more is enabled again in case a short page turned it off.
		recordList.clear();
		if(listAdapter!=null){
			listAdapter.notifyDataSetChanged();
			listAdapter=null;
		}
		page=1;
		listView.setPullLoadEnable(true);
		(listView.footerView).setVisibility(View.VISIBLE);
		requestPage();
	}
	


	@Override
	public void onLoadMore() {
		requestPage();
	}
	
	@Override
	public void handleEvent(ApiResponse response){
		
		// Runs for every reply, failures included, so refresh and load-more are stopped either
		// way.
		updateRefreshTime();
		
		if(response.isSuccess()){
			if(cancelling){//如果是取消关注
				cancelling=false;
				showToast("取消成功");
				if(listAdapter!=null){
					recordList.remove(removePosition);
					listAdapter.notifyDataSetChanged();
				}
				return;
			}
			
			recordList.addAll(pageList);
			// Compares this page's size with 10; a shorter page ends loading until the next refresh.
			if(pageList.size()<10){
				listView.setPullLoadEnable(false);
				(listView.footerView).setVisibility(View.GONE);
			}
			// Lists 1 and 3 report result 1 to the caller and all others report 0, on every
			// successful list reply.
			int resultCode=0;
			switch (listType) {
			case 1://谁加我
			case 3://关注我的
				resultCode=1;
				break;
			default:
				break;
			}
			setResult(resultCode);
			// The row layout depends on the list type: 0 and 1, 2 and 3, and 4 and 5 each share
			// one.
			if(listAdapter==null){
				int layoutid=0;
				switch (listType) {
				case 0://意中人
				case 1://谁加我
					layoutid=R.layout.list_item_story_milestone;
					break;
				case 2://我关注的
				case 3://关注我的
					layoutid=R.layout.list_item_story_comment;
					break;
				case 4://我看过
				case 5://谁看过我
					layoutid=R.layout.list_item_story_views;
					break;
				default:
					break;
				}
				listAdapter = new SearchAdapter(recordList,this,layoutid,listType);
				listView.setAdapter(listAdapter);
				listView.setOnItemClickListener(this);
				listView.setOnItemLongClickListener(this);
			
			}else{
				listAdapter.notifyDataSetChanged();
			}
			page++;
		}else{
			// A failed removal also clears the flag, so the next list reply is parsed again.
			cancelling=false;
			showToast(response.getContent());
		}
	}
	
	public void requestPage(){
		String[] keys;
		String[] values;
		if(listType==1){
			keys=RequestParams.toArray("uid","uuid","page","stat");
			values=RequestParams.toArray(AppConfig.uid,AppConfig.uuid,page+"","1");
		}else{
			keys=RequestParams.toArray("uid","uuid","page");
			values=RequestParams.toArray(AppConfig.uid,AppConfig.uuid,page+"");
		}
		requestUrl(url,keys,values);
	}
	
	public void updateRefreshTime(){
		Time time =new Time();
		time.setToNow();
		listView.stopLoadMore();
		listView.stopRefresh();
		// Minutes are zero-padded but hours are not, so 9 and 5 give "9:05".
		listView.setRefreshTime(time.hour+":"+(time.minute < 10? "0"+time.minute:time.minute));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {  
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list position is one more than the recordList index, so position 1 opens the first
		// record.
		String match_uid= recordList.get(position-1).get("uid");
		Intent intent = new Intent(this, UserInfoActivity.class);
		intent.putExtra("uid", match_uid);
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// Only lists 0 and 2 offer removal, each with its own method and message. The others
		// return false and show no dialog.
		switch (listType) {
		case 0://意中人
			actionUrl=AppConfig.METHOD_DELETE_LIKED;
			dialogMessage="确定要删除意中人？";
			break;
		case 1:
			return false;
		case 2://我关注的
			dialogMessage="确定要取消关注？";
			actionUrl=AppConfig.METHOD_CANCEL_FOLLOW;
			break;
		case 3:
		case 4:
		case 5:
			return false;
		default:
			break;
		}
		new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage(dialogMessage)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Set before the request so that handleJsonEvent skips the reply and handleEvent
				// takes the removal branch.
				cancelling=true;//开始取消关注
				removePosition=position-1;
				String match_uid=recordList.get(position-1).get("uid");
				String[] keys=RequestParams.toArray("uid","uuid","mid");
				String[] values=RequestParams.toArray(AppConfig.uid,AppConfig.uuid,match_uid);
				requestUrl(actionUrl,keys,values);
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).show();
		
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

}
