/*
 * Loads the user's "userchoice" conditions (age, height, nation, work region, weight, body and
 * lifestyle fields) from the server, shows them as text, lets most of them be changed through a
 * list dialog or a two-wheel dialog, and posts them all back. The step field selects the branch:
 * with step 0, handleJsonEvent parses the reply into the ziliao map and the raw code fields, and
 * handleEvent fills the text views from that map. onClick opens the dialogs, and the nested
 * listeners write each new pick into both the code fields and the text views. The save button sets
 * step to 1 and posts the code fields, and a successful reply closes the screen.
 */
package com.xq.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.xq.adapter.WheelAdapter;
import com.xq.db.AreaDatabase;
import com.xq.main.utils.ui.pickerview.lib.WheelView;
import com.xq.main.utils.ui.pickerview.listener.OnItemSelectedListener;
import com.xq.model.ApiResponse;
import com.xq.model.RegionItem;
import com.xq.util.AppConfig;
import com.xq.util.RequestParams;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZeOuActivity extends  BaseActivity implements View.OnClickListener {

	/**
	 * Raw codes in the server's form, not display text. They are read from the loaded map before
	 * it is converted, replaced by the dialog listeners, and posted by the save button. For age
	 * and height, "0" stands for no limit.
	 */
	String minAge ,maxAge ,minHeight,maxHeight ,nation ,region ,body ,nature 
					  ,education ,occupation ,salary ,marriage ,children ,smoking ,
					  drinking,wantChildren;
	/**
	 * Weights are only loaded and sent back unchanged, because no dialog here changes them.
	 */
	private String minWeight,maxWeight;
	
	TextView ageText ,heightText ,nationText , regionText,bodyText ,natureText,educationText, 
	occupationText ,salaryText,marriageText,childrenText,smokingText,drinkingText,wantChildrenText ;
	
	/**
	 * Loaded conditions keyed as in the JSON, plus "region". handleJsonEvent turns most entries
	 * from codes into display text, and handleEvent shows them from this map.
	 */
	private Map ziliao;
	/**
	 * Set to 0 while loading and to 1 after the save button. Both response handlers branch on it,
	 * so this value decides whether a reply is read as the loaded conditions or as the save
	 * result.
	 */
	private int step = 0 ;
	
	/**
	 * Work region codes posted on save. They are replaced by the loaded codes and again by OK in
	 * the region dialog.
	 */
	String defaultWorkProvinceCode = "10102000";
	String defaultWorkCityCode = "10000001";
	
	/**
	 * provinceIndex starts at 2, so the region wheel first opens on the third province from
	 * getAreasByParent("CN").
	 */
	int ageMinIndex = 0 ,ageMaxIndex = 0 ,provinceIndex = 2,cityIndex = 0;				
	
	/**
	 * The listener gets the row's layout id, so it knows which code field and text view the picked
	 * index goes to.
	 */
	private void showChoiceDialog(int id ,String[] items){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new ChoiceItemClickListener(this, id));
		builder.show();
	
	}
	
	/**
	 * Turns a stored code into its option text. When parseIntSafe gives -1 the entry becomes 不限;
	 * otherwise the code is used as an index, e.g. "2" becomes optionArray[2], so it must lie
	 * within the array.
	 */
	private void applyOption(Map map ,String[] optionArray ,String key){
		int oldIndex = parseIntSafe((String) map.get(key));
		if(oldIndex != -1)
			map.put(key, optionArray[oldIndex]);
		else
			map.put(key, "不限");
	}
	
	
	/**
	 * 由省、市名称得出地区显示文本，为"不限"的一方不显示
	 * @param province
	 * @param city
	 */
	final void mergeRegion(String province, String city) {
		// Callers first set region to "province/city", and this method only replaces it when a
		// side is 不限. If both are 不限, region becomes 不限. If only the province is 不限, region is the
		// city name. If only the city is 不限, region is the province name. Otherwise region is left
		// as set.
		if("不限".equals(province) && "不限".equals(city)){
			region = "不限" ;
			return ;
		}			
		if("不限".equals(province)){
			province = "";
			region = city ;
		}
		if("不限".equals(city))
			region = province;
	}
	
	/**
	 * Builds a two-wheel dialog from left and right item arrays, their starting indexes and their
	 * labels. Type 0 is the province/city region picker, 1 is age and 2 is height. Type must be
	 * one of these, since any other value leaves wheelLayout null.
	 */
	public void showWheelDialog(String[] itemsLeft ,String[] itemsRight 
			,int indexLeft  ,int indexRight  ,String labelLeft ,String labelRight ,int type ){
		View wheelLayout = null ;
		switch (type) {
		case 0:
			wheelLayout  = inflate2(R.layout.context_wheel_layout2);
			break;
		case 1:
		case 2:
			wheelLayout  = inflate2(R.layout.context_wheel_layout);
			break;
		}
		
		WheelView wheelViewLeft = (WheelView) wheelLayout.findViewById(R.id.wheel_view_01);
		wheelViewLeft.setAdapter(new WheelAdapter(itemsLeft));
		wheelViewLeft.setLabel(labelLeft);
		wheelViewLeft.setVisibleItems(5);
		wheelViewLeft.setCurrentItem(indexLeft);	
		wheelViewLeft.textSize = 25 ;
		
		WheelView wheelViewRight = (WheelView) wheelLayout.findViewById(R.id.wheel_view_02);
		wheelViewRight.setAdapter(new WheelAdapter(itemsRight));
		wheelViewRight.setLabel(labelRight);
		wheelViewRight.setVisibleItems(5);
		wheelViewRight.setCurrentItem(indexRight);
		wheelViewRight.textSize = 25 ;
		
		switch (type) {
		case 0:
			// Only the region dialog links its wheels: turning the province wheel reloads the
			// cities on the right wheel.
			wheelViewLeft.addChangingListener(new WheelScrollListener(this ,wheelViewLeft ,wheelViewRight));
			break;

		}
		
		Dialog dialog = new Dialog(this, R.style.AppContextDialog);
		// One listener serves both buttons. It tells them apart by view id and closes the dialog
		// for either one.
		View.OnClickListener listener = new WheelDialogButtonListener(this ,wheelViewLeft ,wheelViewRight ,type ,dialog);
		
		Button okBtn = (Button) wheelLayout.findViewById(R.id.button_ok);
		Button cancelBtn = (Button) wheelLayout.findViewById(R.id.button_cancel);
		okBtn.setOnClickListener(listener);
		cancelBtn.setOnClickListener(listener);
		
		dialog.setContentView(wheelLayout);
		dialog.setTitle("选择");
		dialog.show();	
	}
	
	@Override
	public void initView() {
		setContentView(R.layout.ze_ou_layout);

		ageText = (TextView) findViewById(R.id.ze_ou_age_text);
		heightText = (TextView) findViewById(R.id.ze_ou_height_text);
		nationText = (TextView) findViewById(R.id.ze_ou_nation_text);
		regionText = (TextView) findViewById(R.id.ze_ou_region_text);
		bodyText = (TextView) findViewById(R.id.ze_ou_body_text);
		natureText = (TextView) findViewById(R.id.ze_ou_nature_text);
		educationText = (TextView) findViewById(R.id.ze_ou_education_text);
		occupationText = (TextView) findViewById(R.id.ze_ou_occupation_text);
		
		salaryText = (TextView) findViewById(R.id.ze_ou_salary_text);
		marriageText = (TextView) findViewById(R.id.ze_ou_marriage_text);
		childrenText = (TextView) findViewById(R.id.ze_ou_children_text);
		smokingText = (TextView) findViewById(R.id.ze_ou_smoking_text);
		drinkingText = (TextView) findViewById(R.id.ze_ou_drinking_text);
		wantChildrenText = (TextView) findViewById(R.id.ze_ou_want_children_text);
		
   		// 请求后台 数据
		String[] values = RequestParams.toArray(new  String[]{AppConfig.uid,AppConfig.uid });
   		// uid and visituid are both the current uid, so the fetched profile is the user's own. Its
   		// reply is handled while step is still 0.
   		String[] keys02 = RequestParams.toArray(new  String[]{"uid","visituid"});
   		requestUrl(AppConfig.userInfoUrl,keys02,values);
	}

	@Override
	public void handleJsonEvent(ApiResponse response) throws JSONException {
		switch (step) {
		//解析返回的择偶条件
		case 0:
			String responseRaw = response.getContent();
			final JSONObject rawJSON = new JSONObject(responseRaw);
			// Only the "userchoice" object is read. Its listed keys are copied into ziliao.
			JSONObject  data = rawJSON.getJSONObject("userchoice");
			ziliao = parseJsonToMap(data ,RequestParams.toArray("uid", "workcity", "body", "occupation", "drinking", "children",
					"workprovince", "education", "marriage", "wantchildren", "weight2", "hometowncity",
					"weight1", "nature", "smoking", "hometownprovince", "gender", "hasphoto", "salary", "age2",
					"age1", "height2", "height1", "nation"));

			// The raw fields are read here, before the conversions below overwrite the same map
			// entries with display text. This keeps the server codes for the save request.
			minAge = (String)ziliao.get("age1");
			maxAge = (String)ziliao.get("age2");
			
			minHeight = (String)ziliao.get("height1");
			maxHeight = (String)ziliao.get("height2");
			
			// heightOptions is built once, on the first load. The height dialog and its listener
			// index into it, so it must exist before that dialog opens.
			if(heightOptions == null){
				heightOptions = buildHeightOptions();
			}
			
			 for (int i = 0; i < heightOptions.length; i++) {
				 String item = heightOptions[i] ;
				 if(minHeight == item ){
					 heightMinIndex = i ;
				 }
				 if(maxHeight == item ){
					 heightMaxIndex = i ;
				 }
			}
			
			nation = (String)ziliao.get("nation");
			
			minWeight = (String)ziliao.get("weight1");
			maxWeight = (String)ziliao.get("weight2");
			
			body = (String)ziliao.get("body");
			nature = (String)ziliao.get("nature");
			education = (String)ziliao.get("education");
			occupation = (String)ziliao.get("occupation");
			salary = (String)ziliao.get("salary");
			marriage = (String)ziliao.get("marriage");
			children = (String)ziliao.get("children");
			smoking = (String)ziliao.get("smoking");
			drinking = (String)ziliao.get("drinking");
			wantChildren = (String)ziliao.get("wantchildren");
			
			//解析行政划分编码
			AreaDatabase areaDatabase = AreaDatabase.getInstance(this);
			// The loaded codes replace the defaults, so a region the user leaves alone is sent
			// back exactly as loaded.
			String pCode = (String) ziliao.get("workprovince");
			String cCode = (String) ziliao.get("workcity");
			defaultWorkProvinceCode = pCode;
			defaultWorkCityCode = cCode;
			// The codes are turned into names through AreaDatabase. region starts as "name/name",
			// and mergeRegion may shorten it.
			String p = areaDatabase.findByCode(pCode).getName();
			String c = areaDatabase.findByCode(cCode).getName();
			region = p + "/" + c ;
			mergeRegion(p, c);
			ziliao.put("region", region);
			

			// Body code "20" and occupation code "99" map to the last option in their arrays.
			// Every other code indexes its option array directly through applyOption.
			if("20".equals(ziliao.get("body"))){
				ziliao.put("body", AppConfig.bodyOptions[AppConfig.bodyOptions.length-1]);
			}else{
				applyOption(ziliao, AppConfig.bodyOptions, "body");
			}
			
			if("99".equals(ziliao.get("occupation"))){
				ziliao.put("occupation", AppConfig.occupationOptions[AppConfig.occupationOptions.length-1]);
			}
			else{
				applyOption(ziliao, AppConfig.occupationOptions, "occupation");
			}
			
			//饮酒情况 
			applyOption(ziliao, AppConfig.drinkingOptions, "drinking");
			//子女情况
			applyOption(ziliao, AppConfig.childrenOptions, "children");
			//教育程度
			applyOption(ziliao, AppConfig.educationOptions, "education");
			//婚姻状况
			applyOption(ziliao, AppConfig.marriageOptions, "marriage");
			//生育意愿
			applyOption(ziliao, AppConfig.wantChildrenOptions, "wantchildren");
			//体重	
			if("0".equalsIgnoreCase((String)ziliao.get("weight1"))){
				ziliao.put("weight1",AppConfig.unsetValue);
			}
			if("0".equalsIgnoreCase((String)ziliao.get("weight2"))){
				ziliao.put("weight2", AppConfig.unsetValue);
			}
			//性格特征
			applyOption(ziliao, AppConfig.natureOptions, "nature");
			//吸烟情况
			applyOption(ziliao, AppConfig.smokingOptions, "smoking");
			applyOption(ziliao, AppConfig.salaryOptions, "salary");
			
			//处理   年龄上限
			if("0".equalsIgnoreCase((String)ziliao.get("age2"))){
				ziliao.put("age2",AppConfig.unsetValue);
				ageMaxIndex = 0;
			}
			else{
				int maxAgeIndex = Integer.valueOf((String)ziliao.get("age2")).intValue() - 17;
				ageMaxIndex = maxAgeIndex ;
			}
			//处理   年龄下限
			if("0".equalsIgnoreCase((String)ziliao.get("age1"))){
				ziliao.put("age1",AppConfig.unsetValue);
				ageMinIndex  = 0 ;
			}
			else{
				ageMinIndex  = Integer.valueOf((String)ziliao.get("age1")).intValue() -17;
			}
			//处理  身高下限
			if("0".equalsIgnoreCase((String)ziliao.get("height1"))){
				ziliao.put("height1",AppConfig.unsetValue);
				heightMinIndex = 0 ;
			}
			else{
				
				int height = Integer.valueOf((String)ziliao.get("height1")).intValue() - 150 ;
				
				heightMinIndex = height ;
			}
			
			
			//处理  身高上限
			if("0".equalsIgnoreCase((String)ziliao.get("height2"))){
				ziliao.put("height2",AppConfig.unsetValue);
				heightMaxIndex = 0 ;
			}
			else{
				  
				int height = Integer.parseInt((String)ziliao.get("height2")) - 150 ;
				
				heightMaxIndex = height ;
			}
			
			applyOption(ziliao, AppConfig.nationOptions, "nation");
			
		
			break;

		default:
			 
			break;
		}
		
	}

	/**
	 * Null until handleJsonEvent builds it. The two indexes are the height wheels' positions in
	 * this array, and 0 is 不限.
	 */
	String[] heightOptions ;
	int  heightMinIndex = 0  ,heightMaxIndex = 0  ;
	
	
	/**
	 * Joins 不限, 151 to 200 and 200以上 with commas and splits the result, giving 52 entries. Index i
	 * from 1 to 50 is the height 150+i, and index 51 is 200以上.
	 */
	public String[] buildHeightOptions() {
		StringBuilder br = new StringBuilder();
		 
		br.append("不限,");
		for (int i = 151; i <= 200; i++) {
			br.append(String.valueOf(i)+",");
		}
		br.append("200以上");
		return br.toString().split(",");
	}
	
	@Override
	public void handleEvent(ApiResponse response) {
		// A failed reply, whether to the load or the save, only shows its content as a toast.
		boolean successful = response.isSuccess();
		if(successful){
			switch (step) {
			case 0:
				
				 // Reads ziliao, so handleJsonEvent must already have filled it for this load. The
				 // age and height entries are raw numbers or AppConfig.unsetValue here, and an
				 // entry of "-" is shown as 不限.
				 String min = (String) ziliao.get("age1");
				 String max = (String) ziliao.get("age2");
				 
				 if("-".equals(min)){
					 min = "不限";
				 }
				 if("-".equals(max)){
					 max = "不限";
				 }
				 
				 // Equal ends collapse to one value, e.g. 25 and 25 shows as 25岁.
				 if(min.equals(max))   {ageText.setText(min+"岁");}
				 else{ageText.setText(min+"-"+ max+"岁");
				}
				 
				 String min2 = (String) ziliao.get("height1");
				 String max2 = (String) ziliao.get("height2");
				 
				 if("-".equals(min2)){
					 min2 = "不限";
				 }
				 if("-".equals(max2)){
					 max2 = "不限";
				 }
				 
				 
				 // An equal pair shows the single value without cm. The pairs 200/201 and 150/151
				 // show as 200以上 and 151以下, and any other pair shows as a cm range.
				 if(min2.equals(max2)){
					 heightText.setText(min2);
				 }
				 else if("200".equals(min2) && "201".equals(max2)  ){
					 heightText.setText("200以上");
				 }
				 else if("150".equals(min2) && "151".equals(max2)  ){
					 heightText.setText("151以下");
				 }
				 else{
					 heightText.setText(min2+"-"+ max2+"cm");
				 }
				 
				 
				 // These entries already hold display text from handleJsonEvent.
				 nationText.setText((CharSequence) ziliao.get("nation"));
				 
				 regionText.setText((CharSequence) ziliao.get("region"));
				 bodyText.setText((CharSequence) ziliao.get("body"));
				 natureText.setText((CharSequence) ziliao.get("nature"));
				 educationText.setText((CharSequence) ziliao.get("education"));
				 occupationText.setText((CharSequence) ziliao.get("occupation"));
				 salaryText.setText((CharSequence) ziliao.get("salary"));
				 marriageText.setText((CharSequence) ziliao.get("marriage"));
				 childrenText.setText((CharSequence) ziliao.get("children"));
				 smokingText.setText((CharSequence) ziliao.get("smoking"));
				 drinkingText.setText((CharSequence) ziliao.get("drinking"));
				 wantChildrenText.setText((CharSequence) ziliao.get("wantchildren"));
				 
				break;
				//修改择偶条件 成功  
			case 1:
				// Save succeeded: the server's message is shown and the screen closes.
				showToast(response.getContent());
				this.finish();
				
				break;
			}
		}else{
			showToast(response.getContent());
		}

	}
	
	/**
	 * Region dialog lists shared with the listeners. WheelScrollListener replaces cities and
	 * cityNames, and WheelDialogButtonListener reads provinces and cities at the chosen indexes.
	 */
	private String[] provinceNames ;
	String[] cityNames ;
	ArrayList provinces,cities ;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_menu_left_btn:
			finish();
			break;
		case R.id.top_menu_right_btn:
			// step 1 sends the save reply to the toast-and-finish branch of handleEvent.
			step  = 1 ;
	   		String[] keys = new  String[]{"uid","uuid","age1","age2","height1","height2","nation","workprovince","workcity"
	   				,"weight1","weight2","body","nature","education","occupation","salary","marriage","children","smoking","drinking","wantchildren"};
	   		// Region is sent as defaultWorkProvinceCode and defaultWorkCityCode, the codes loaded or
	   		// picked. The other values come from the raw fields read at load or picked.
	   		String[] values02 = new  String[]{AppConfig.uid,AppConfig.uuid ,minAge,maxAge,minHeight,maxHeight,nation,defaultWorkProvinceCode,defaultWorkCityCode
					,minWeight,maxWeight,body,nature,education,occupation,salary,marriage,children,smoking,drinking,wantChildren };
	   		// values02 pairs with keys by position, so both arrays must keep the same order.
	   		requestUrl(AppConfig.zeOuUpdateUrl,keys,values02);
			break;
		case R.id.ze_ou_age_layout:
			// The age wheels open at the loaded or last picked indexes.
			showWheelDialog(SearchTabActivity.ageOptions, SearchTabActivity.ageOptions,
					ageMinIndex ,ageMaxIndex , "岁", "岁",1);
			break;
        
		case R.id.ze_ou_height_layout:
			// heightOptions is only set once the load reply has been parsed.
			showWheelDialog(heightOptions, heightOptions,
					heightMinIndex ,heightMaxIndex , "cm", "cm",2);
			break;

		case R.id.ze_ou_nation_layout:
			showChoiceDialog(R.id.ze_ou_nation_layout, AppConfig.nationOptions);
			break;

		case R.id.ze_ou_region_layout:
			AreaDatabase db = AreaDatabase.getInstance(this);
			// Provinces are the areas under "CN". Cities are loaded for the province at
			// provinceIndex, so that index must be within the province list.
			provinces = (ArrayList) db.getAreasByParent("CN");
			provinceNames = new String[provinces.size()];
			for (int i = 0; i < provinceNames.length; i++) {
				provinceNames[i] = ((RegionItem)provinces.get(i)).getName();
			}
			
			cities = (ArrayList) db.getAreasByParent( ( (RegionItem)provinces.get(provinceIndex)  ) .getCode()  );
			cityNames = new String[cities.size()];
			// With no cities, cityNames is empty and the right wheel has no entries.
			if( cities.size() != 0)
			for (int i = 0; i < cityNames.length; i++) {
				cityNames[i] = ((RegionItem)cities.get(i)).getName();
			}
			
			showWheelDialog(provinceNames, cityNames ,provinceIndex ,cityIndex ,"" ,"",0);
			break;
			

		case R.id.ze_ou_body_layout:
			showChoiceDialog(R.id.ze_ou_body_layout, AppConfig.bodyOptions);
			break;
			
		case R.id.ze_ou_nature_layout:
			showChoiceDialog(R.id.ze_ou_nature_layout, AppConfig.natureOptions);
			break;
			
		case R.id.ze_ou_education_layout:
			showChoiceDialog(R.id.ze_ou_education_layout, AppConfig.educationOptions);
			break;
			
		case R.id.ze_ou_occupation_layout:
			showChoiceDialog(R.id.ze_ou_occupation_layout, AppConfig.occupationOptions);
			break;
		case R.id.ze_ou_salary_layout:
			showChoiceDialog(R.id.ze_ou_salary_layout, AppConfig.salaryOptions);
			break;
		
			
		case R.id.ze_ou_marriage_layout:
			showChoiceDialog(R.id.ze_ou_marriage_layout, AppConfig.marriageOptions);
			break;
			
			
			
		case R.id.ze_ou_children_layout:
			showChoiceDialog(R.id.ze_ou_children_layout, AppConfig.childrenOptions);
			break;	
		case R.id.ze_ou_smoking_layout:
			showChoiceDialog(R.id.ze_ou_smoking_layout, AppConfig.smokingOptions);
			break;
		case R.id.ze_ou_drinking_layout:
			showChoiceDialog(R.id.ze_ou_drinking_layout, AppConfig.drinkingOptions);
			break;
			
		case R.id.ze_ou_want_children_layout:
			showChoiceDialog(R.id.ze_ou_want_children_layout, AppConfig.wantChildrenOptions);
			break;
		}
	}

	/** A choice of the options dialog: its number is the condition's code, sent on saving; its text is shown. */
	static class ChoiceItemClickListener implements DialogInterface.OnClickListener {
		private final ZeOuActivity activity;
		private final int id;

		ChoiceItemClickListener(ZeOuActivity activity, int id) {
			this.activity = activity;
			this.id = id;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the row position, sent as the code string, e.g. the third row gives "2".
			// The same position picks the text that is shown.
			String code = String.valueOf(which);
			switch (id) {
			case R.id.ze_ou_nation_layout:
				activity.nation = code;
				activity.nationText.setText(AppConfig.nationOptions[which]);
				break;
			case R.id.ze_ou_body_layout:
				activity.body = code;
				activity.bodyText.setText(AppConfig.bodyOptions[which]);
				break;
			case R.id.ze_ou_nature_layout:
				activity.nature = code;
				activity.natureText.setText(AppConfig.natureOptions[which]);
				break;
			case R.id.ze_ou_education_layout:
				activity.education = code;
				activity.educationText.setText(AppConfig.educationOptions[which]);
				break;
			case R.id.ze_ou_occupation_layout:
				activity.occupation = code;
				activity.occupationText.setText(AppConfig.occupationOptions[which]);
				break;
			case R.id.ze_ou_salary_layout:
				activity.salary = code;
				activity.salaryText.setText(AppConfig.salaryOptions[which]);
				break;
			case R.id.ze_ou_marriage_layout:
				activity.marriage = code;
				activity.marriageText.setText(AppConfig.marriageOptions[which]);
				break;
			case R.id.ze_ou_children_layout:
				activity.children = code;
				activity.childrenText.setText(AppConfig.childrenOptions[which]);
				break;
			case R.id.ze_ou_smoking_layout:
				activity.smoking = code;
				activity.smokingText.setText(AppConfig.smokingOptions[which]);
				break;
			case R.id.ze_ou_drinking_layout:
				activity.drinking = code;
				activity.drinkingText.setText(AppConfig.drinkingOptions[which]);
				break;
			case R.id.ze_ou_want_children_layout:
				activity.wantChildren = code;
				activity.wantChildrenText.setText(AppConfig.wantChildrenOptions[which]);
				break;
			}
		}
	}

	/** The region dialog: a province turned to shows its cities in the right wheel. */
	static class WheelScrollListener implements OnItemSelectedListener {
		private final ZeOuActivity activity;
		private final WheelView cityWheel;

		WheelScrollListener(ZeOuActivity activity, WheelView provinceWheel, WheelView cityWheel) {
			this.activity = activity;
			this.cityWheel = cityWheel;
		}

		@Override
		public void onItemSelected(int index) {
			// Replaces the shared city list, so OK reads the cities of the province now selected.
			// The city wheel goes back to its first entry because the old index may not exist in
			// the new list.
			activity.cities = (ArrayList) AreaDatabase.getInstance(activity)
					.getAreasByParent(((RegionItem) activity.provinces.get(index)).getCode());
			activity.cityNames = new String[activity.cities.size()];
			for (int i = 0; i < activity.cityNames.length; i++) {
				activity.cityNames[i] = ((RegionItem) activity.cities.get(i)).getName();
			}
			cityWheel.setAdapter(new WheelAdapter(activity.cityNames));
			cityWheel.setCurrentItem(0);
		}
	}

	/**
	 * The wheel dialog's buttons: OK takes the region (sent as defaultWorkProvinceCode and defaultWorkCityCode),
	 * the age range or the height range (type 0, 1, 2) and shows it; both close the dialog.
	 */
	static class WheelDialogButtonListener implements View.OnClickListener {
		private final ZeOuActivity activity;
		private final WheelView left, right;
		private final int type;
		private final Dialog dialog;

		WheelDialogButtonListener(ZeOuActivity activity, WheelView left, WheelView right, int type, Dialog dialog) {
			this.activity = activity;
			this.left = left;
			this.right = right;
			this.type = type;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// Either button closes the dialog; only OK goes on to store the picks.
			dialog.dismiss();
			if (v.getId() != R.id.button_ok) {
				return;
			}
			int l = left.getCurrentItem(), r = right.getCurrentItem();
			switch (type) {
			case 0:
				RegionItem province = (RegionItem) activity.provinces.get(l);
				// A province with no cities uses itself as the city, so both codes and both names
				// come from the province.
				RegionItem city = activity.cities.size() > r ? (RegionItem) activity.cities.get(r) : province;
				// The indexes are kept so that the next region dialog opens at this pick.
				activity.provinceIndex = l;
				activity.cityIndex = r;
				activity.defaultWorkProvinceCode = province.getCode();
				activity.defaultWorkCityCode = city.getCode();
				activity.region = province.getName() + "/" + city.getName();
				activity.mergeRegion(province.getName(), city.getName());
				activity.regionText.setText(activity.region);
				break;
			case 1:
				activity.ageMinIndex = l;
				activity.ageMaxIndex = r;
				// Index 0 is stored as "0", the no-limit value that the load reads back as index
				// 0. Any other index stores its ageOptions entry.
				activity.minAge = l == 0 ? "0" : SearchTabActivity.ageOptions[l];
				activity.maxAge = r == 0 ? "0" : SearchTabActivity.ageOptions[r];
				activity.ageText.setText(SearchTabActivity.ageOptions[l] + "-" + SearchTabActivity.ageOptions[r] + "岁");
				break;
			default:
				activity.heightMinIndex = l;
				activity.heightMaxIndex = r;
				// Index i stores the height 150+i, e.g. 20 gives "170", which undoes the load's
				// subtraction. Index 0 stores "0".
				activity.minHeight = l == 0 ? "0" : String.valueOf(150 + l);
				activity.maxHeight = r == 0 ? "0" : String.valueOf(150 + r);
				// The shown text uses the option labels, so 不限 or 200以上 can appear inside the
				// range.
				activity.heightText.setText(activity.heightOptions[l] + "-" + activity.heightOptions[r] + "cm");
				break;
			}
		}
	}
}
