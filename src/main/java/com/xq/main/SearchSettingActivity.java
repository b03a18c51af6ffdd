/*
 * An Android screen for setting partner-search filters, or for looking up a user by ID. initView
 * binds the views and calls loadPreferences to restore saved values from shared preferences, then
 * turns stored area codes into names through AreaDatabase. Button clicks go through onClick to
 * toggles, linked wheel dialogs (showWheelDialog with its listener classes) or list dialogs
 * (showChoiceDialog); the nested listeners write straight into the activity's fields and labels.
 * In mode 0, onSearch saves the settings and returns a 23-value string array with result code 1.
 * In mode 1 it opens UserInfoActivity with the typed ID.
 */
package com.xq.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xq.adapter.WheelAdapter;
import com.xq.db.AreaDatabase;
import com.xq.main.utils.ui.pickerview.lib.WheelView;
import com.xq.main.utils.ui.pickerview.listener.OnItemSelectedListener;
import com.xq.model.ApiResponse;
import com.xq.model.RegionItem;
import com.xq.util.AppConfig;

import java.util.ArrayList;

import pp66.com.utils.ActivityHelper;

/**
 * Most filters are kept as a pair: a code string sent with the search, and a *Cn label that is
 * shown and saved. The nested static listener classes assign these fields directly, so they must
 * stay reachable from inside this class.
 */
public class SearchSettingActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{
	
	/**
	 * mode 0为照片搜索，1为ID搜索
	 */ 
	private int searchMode;
	
	/**
	 * onCheckedChanged shows exactly one of these two panels: the filter panel in mode 0, the ID
	 * panel in mode 1.
	 */
	private LinearLayout  photoPanel;
	private LinearLayout  idPanel;
	
	private TextView  genderText;
	
	TextView  ageText; 
	
	TextView  workplaceView;
	
	TextView  marriageView;
	
	TextView  educationView; 
	
	TextView  salaryView;

	TextView  heightView;
	
	TextView  hometownView;
	
	TextView  stockView;
	
	TextView  animalsView;
	
	TextView  constellationView;
	
	TextView  btyView;
	
	TextView  houseView;
	
	TextView  vehicleView;
	
	TextView  occupationView;
	
	TextView  corptpView;
	
	TextView  familyView; 
	
	/**
	 * Raw codes for the extra choice filters: each is the chosen list position as a string, set by
	 * ChoiceItemListener. Each stays null until a choice is made or a stored value is loaded.
	 */
	String  stock;
	String  animals;
	String  constellation;
	String  bty;
	String  house;
	String  vehicle;
	String  occupation;
	String  corptp;
	String  family;
	
	/**
	 * 有照片开关
	 */
	private ImageView  photoToggle;
	
	/**
	 * Shared by both modes: it reads "有照片" in mode 0 and a greeting in mode 1, with a different
	 * right margin for each.
	 */
	private TextView  photoHintText;
	
	private EditText idInput;
	
	private LinearLayout toggleContainer;
	
	private TextView  moreToggleText;
	private RelativeLayout photoArea;
	
	/**
	 * Composed in initView from the work province and city names, with "无" parts dropped.
	 */
	private String  workplaceText; 
	/**
	 * 性别
	 */
	private String   gender = new StringBuilder().append(AppConfig.searchGender).toString();;
	/**
	 * 年龄start
	 */
	String ageStart ="18";
	/**
	 * 年龄end
	 */
	String ageEnd ="25"; 
	
	/**
	 * 工作地区
	 */
	String  workCity = "10000001";
	/**
	 * 工作省
	 */ 
	String  workProvince = "10102000";
	/**
	 * The hometown codes start out the same as the work codes; onSearch replaces both with "null"
	 * when the extra conditions are hidden.
	 */
	String  hometownProvince = "10102000";
	String  hometownCity = "10000001";
	
	/**
	 * 婚姻状况
	 */
	String  marriage = "null";
	/**
	 * 收入
	 */
	String  salary = "null";
	/**
	 * 教育程度
	 */
	String  education = "null";
	
	
	/**
	 * Wheel positions for the workplace picker. provinceIndex indexes provinces and provinceNames,
	 * and cityIndex indexes the city list of that province; only a workplace submit changes them.
	 */
	int  cityIndex = 0;
	protected int  provinceIndex = 2;
	/**
	 * 左端年龄位置
	 */
	protected int  ageStartIndex = Integer.valueOf(ageStart)!=0?Integer.valueOf(ageStart)-17:0;
	/**
	 * 右端年龄位置
	 */
	protected int  ageEndIndex = Integer.valueOf(ageEnd)!=0?Integer.valueOf(ageEnd)-17:0;
	/**
	 * Wheel positions for the hometown picker, kept apart from the workplace positions so each
	 * picker reopens where it was left.
	 */
	int  hometownProvinceIndex = 2;
	int  hometownCityIndex = 0;
	/**
	 * 身高左端index
	 */
	int  heightStartIndex;
	/**
	 * 身高右端index
	 */
	int  heightEndIndex;
	
	/**
	 * Height bounds in centimetres as strings; "null" means no limit. A wheel position l maps to
	 * 150 + l, so position 10 gives "160".
	 */
	String   height1;
	String   height2;
	
	/**
	 * Display labels saved next to their codes, so the text can be shown again without mapping
	 * codes back to option arrays.
	 */
	String marriageCn;
	String educationCn;
	String salaryCn;
	
	/**
	 * Areas whose parent code is "CN", loaded in initView; position i matches provinceNames[i] and
	 * the left wheel position.
	 */
	protected ArrayList provinces;
	/**
	 * City list of the province most recently loaded, shared by showAreaPicker,
	 * AreaWheelChangedListener and WheelDialogClickListener. A submit therefore reads the cities
	 * of whichever province the left wheel last selected.
	 */
	protected ArrayList cities;
	protected String []  cityNames;
	
	protected String ageCn;
	
 	private LinearLayout  moreConditionsPanel;
 	
 	/**
 	 * Same array as SearchTabActivity's; position 0 is treated as no limit when an age is
 	 * submitted.
 	 */
 	protected String []  ageOptions = SearchTabActivity.ageOptions;
 	
 	/**
	 * 有照片开关：1开，0关
	 */
	private  int  photoFilter = 1;
	
	/**
	 * Id of the area button that opened the picker. Both showAreaPicker and the submit listener
	 * read it to choose between workplace and hometown.
	 */
	int  clickedId;
	
 	/**
 	 * Besides the panel's visibility, this decides in onSearch whether the hometown codes are
 	 * sent.
 	 */
 	private boolean moreVisible = false;
	
	@Override
	protected void onDestroy() {
		// Releases the ad helper that initView set up, before the activity itself is torn down.
		ActivityHelper.getInstance(this).destroy();
		super.onDestroy();
	}
	
	@Override
	public void initView() {
		// Every view that loadPreferences writes to is looked up here, before it is called.
		setContentView(R.layout.search_settting);
		photoPanel = (LinearLayout) findViewById(R.id.searchSetting_photoPanel);
		idPanel = (LinearLayout) findViewById(R.id.searchSetting_idPanel);
		toggleContainer = (LinearLayout)findViewById(R.id.searchSetting_toggle_container);
		RadioGroup  modeSelector = (RadioGroup) findViewById(R.id.searchSetting_modeSelector);
		photoToggle = (ImageView) findViewById(R.id.searchSetting_photoToggle);
		photoHintText = (TextView) findViewById(R.id.searchSetting_photoText);
		moreToggleText = (TextView) findViewById(R.id.searchSetting_more_toggle);
		photoArea = (RelativeLayout) findViewById(R.id.searchSetting_moreToggleButton); 
		
		moreConditionsPanel =(LinearLayout) findViewById(R.id.searchSetting_moreConditionsPanel);
		genderText = (TextView)findViewById(R.id.searchSetting_genderText);
		ageText = (TextView)findViewById(R.id.searchSetting_ageText);
		workplaceView = (TextView)findViewById(R.id.searchSetting_workplaceText);
		marriageView = (TextView)findViewById(R.id.searchSetting_marriageText);
		educationView = (TextView)findViewById(R.id.searchSetting_educationText); 
		salaryView = (TextView)findViewById(R.id.searchSetting_salaryText);
		
		heightView = (TextView)findViewById(R.id.searchSetting_heightText);
		hometownView = (TextView)findViewById(R.id.searchSetting_hometownText);
		stockView = (TextView)findViewById(R.id.searchSetting_stockText);
		animalsView = (TextView)findViewById(R.id.searchSetting_animalsText);
		constellationView = (TextView)findViewById(R.id.searchSetting_constellationText);
		btyView = (TextView)findViewById(R.id.searchSetting_btyText);
		houseView = (TextView)findViewById(R.id.searchSetting_houseText);
		vehicleView = (TextView)findViewById(R.id.searchSetting_vehicleText);
		occupationView = (TextView)findViewById(R.id.searchSetting_occupationText);
		corptpView = (TextView)findViewById(R.id.searchSetting_corptpText);
		familyView = (TextView)findViewById(R.id.searchSetting_familyText); 
		
		
		idInput = (EditText)findViewById(R.id.searchSetting_idText);
		 
		
		
		// The gender code comes from AppConfig.searchGender, not from preferences: "1" shows 美女
		// and anything else shows 帅哥.
		genderText.setText(gender.equals("1")?"美女":"帅哥");
		// Must run after the label views are found, and before the age and area text below, which
		// read the values it restores.
		loadPreferences();
		// "0" stands for no limit on either side. For example, "20" and "30" give "20-30岁", while
		// "0" and "30" give "不限30岁".
		String startTemp = ageStart.equals("0")?"不限":ageStart+"-";
		String endTemp = ageEnd.equals("0")?"不限":ageEnd;
		ageText.setText(startTemp+endTemp+"岁");
		AreaDatabase db = AreaDatabase.getInstance(this);
		// provinceNames is built in the same order as provinces, so a wheel position maps straight
		// back to a RegionItem.
		provinces = (ArrayList) db.getAreasByParent("CN");
		provinceNames = new String[provinces.size()];
		for(int i=0;i < provinceNames.length;i++){
			provinceNames[i] = ((RegionItem)provinces.get(i)).getName();
		}
		
		// The stored codes are looked up only to get names for the label; the codes themselves
		// stay as they are.
		RegionItem itemProvince = db.findByCode(workProvince);
		RegionItem itemCity = db.findByCode(workCity);
		String province = itemProvince.getName();
		String city = itemCity.getName();
		workplaceText = province+"/"+city;
		
		// A part named "无" is left out. Both "无" gives "无", one "无" leaves the other name alone,
		// and otherwise the text is "province/city".
		if("无".equals(province)&&"无".equals(city)){
			workplaceText = "无"; 
		}else if("无".equals(province)){
			workplaceText = city;
		}else if("无".equals(city)){
			workplaceText = province;  
		}
		
		workplaceView.setText(workplaceText);
		
		
		// The hometown label is built the same way from the hometown codes.
		RegionItem itemProvince1 = db.findByCode(hometownProvince);
		RegionItem itemCity1 = db.findByCode(hometownCity);
		String province1 = itemProvince1.getName();
		String city1 = itemCity1.getName();
		
		String workplaceText1 = province1+"/"+city1;
		
		if("无".equals(province1)&&"无".equals(city1)){
			workplaceText1 = "无";
		}else if("无".equals(province1)){
			workplaceText1 = city1;
		}else if("无".equals(city1)){
			workplaceText1 = province1;
		}
		
		hometownView.setText(workplaceText1);
		// The listener is attached before check so that check fires onCheckedChanged and the
		// screen starts in ID mode with its panels, text and keyboard set.
		modeSelector.setOnCheckedChangeListener(this);
		modeSelector.check(R.id.searchSetting_modeSelector_id);
		
		// Ads are set up last, in the ad_container view, through ActivityHelper with the
		// configured id and key; onDestroy releases them.
		LinearLayout adContainer = (LinearLayout)findViewById(R.id.ad_container);
		ActivityHelper.init(this, AppConfig.adId, AppConfig.adKey);
		ActivityHelper activity = ActivityHelper.getInstance(this);
		activity.show(this, adContainer);
	}
	/**
	 * 切换到更多搜索条件
	 */
	public void toggleMoreConditions(){
		// Flips the flag and swaps the label between brief and more conditions; onSearch reads the
		// same flag.
		if(!moreVisible){
			moreVisible = true;
			moreToggleText.setText("简要搜索条件");
			moreConditionsPanel.setVisibility(View.VISIBLE);
		}else{
			moreVisible = false;
			moreToggleText.setText("更多搜索条件");
			moreConditionsPanel.setVisibility(View.GONE);
		}
	}
	/**
	 * 加载设置
	 */
	private  void loadPreferences(){
		// "first_exe" stays true until savePreferences first writes false. Until then the filters
		// are seeded from the user's own profile in AppConfig.
		SharedPreferences setting = getSearchPrefs();
		if(setting.getBoolean("first_exe", true)){
			// Age is the profile age plus or minus five, with 18 as the floor. Age 30 gives "25"
			// to "35", and age 20 gives "18" to "25". The wheel positions keep their field
			// defaults in this branch.
			ageStart = ((AppConfig.age-5)>18)?String.valueOf(AppConfig.age-5):"18"; 
			ageEnd = String.valueOf(AppConfig.age+5); 
			workProvince = AppConfig.province;
			workCity = AppConfig.city;
			hometownProvince = AppConfig.province;
			hometownCity = AppConfig.city;
		}else{ 
			// Later runs restore the codes and wheel positions that savePreferences wrote under
			// the same keys.
			ageStart = setting.getString("age_start", "age_start");
			ageEnd = setting.getString("age_end", "25");
			workProvince = setting.getString("workprovince", workProvince);
			workCity = setting.getString("workcity", workCity);
			hometownProvince = setting.getString("workcityprovince1", hometownProvince);
			hometownCity = setting.getString("workcitycity1", hometownCity);
			
			provinceIndex = setting.getInt("province_position", provinceIndex);
			cityIndex = setting.getInt("city_position", cityIndex) ;
			ageStartIndex = setting.getInt("age1_position", ageStartIndex);
			ageEndIndex = setting.getInt("age2_position", ageEndIndex) ;
			hometownProvinceIndex = setting.getInt("workcityprovince1_position", hometownProvinceIndex) ;
			hometownCityIndex  = setting.getInt("workcitycity1_position", hometownCityIndex);
		}
		// Height, choice codes and labels are read whichever branch ran. A missing height reads as
		// "null" (no limit), and a missing label as empty text.
		heightStartIndex = setting.getInt("height1_position", heightStartIndex) ;
		heightEndIndex = setting.getInt("height2_position", heightEndIndex) ;
		
		height1 = setting.getString("height1", "null"); 
		height2 = setting.getString("height2", "null");		
		marriage = setting.getString("marriage", marriage);	
		salary = setting.getString("salary", salary);
		education = setting.getString("education", education); 
		 stock = setting.getString("stock", stock);
		 animals = setting.getString("animals", animals);
		 constellation = setting.getString("constellation", constellation);
		 bty = setting.getString("bty", bty);
		 house = setting.getString("house", house);
		 vehicle = setting.getString("vehicle", vehicle);
		 occupation = setting.getString("occupation", occupation);
		 corptp = setting.getString("corptp", corptp);
		 family = setting.getString("family", family);  
		 
		 
		 marriageCn = setting.getString("marriage_cn", "");
		 salaryCn = setting.getString("salary_cn", "");
		 educationCn = setting.getString("education_cn", "");
		 stockCn = setting.getString("stock_cn", "");
		 animalsCn = setting.getString("animals_cn", "");
		 constellationCn = setting.getString("constellation_cn", "");
		 btyCn = setting.getString("bty_cn", "");
		 houseCn = setting.getString("house_cn", "");
		 vehicleCn = setting.getString("vehicle_cn", ""); 
		 occupationCn = setting.getString("occupation_cn", ""); 
		 corptpCn = setting.getString("corptp_cn", ""); 
		 familyCn = setting.getString("family_cn", ""); 
		 heightCn = setting.getString("height_cn", "");
		 // The saved labels are shown as they are; no code is mapped back to text here.
		 marriageView.setText(marriageCn);
		 educationView.setText(educationCn);
		 salaryView.setText(salaryCn);
		 heightView.setText(heightCn);;
		 
		 stockView.setText(stockCn);
		 animalsView.setText(animalsCn);
		 constellationView.setText(constellationCn);
		 btyView.setText(btyCn);
		 houseView.setText(houseCn);
		 vehicleView.setText(vehicleCn); 
		 occupationView.setText(occupationCn); 
		 corptpView.setText(corptpCn); 
		 familyView.setText(familyCn);
	}
	
	/**
	 * Height range label such as "160-175cm", set by the wheel submit and saved.
	 */
	protected String heightCn;
	/**
	 * 保存设置
	 */
	private void savePreferences(){
		// Writes every key loadPreferences reads, plus age_cn. commit writes synchronously, so the
		// values are stored before onSearch finishes the activity.
		SharedPreferences setting = getSearchPrefs();
		SharedPreferences.Editor editor = setting.edit();
		// From now on loadPreferences takes the restore branch instead of seeding from the
		// profile.
		editor.putBoolean("first_exe", false) ;
		editor.putString("age_start", ageStart);
		editor.putString("age_end", ageEnd);
		editor.putString("workprovince", workProvince);
		editor.putString("workcityprovince1", hometownProvince);
		editor.putString("workcity", workCity);
		editor.putString("workcitycity1", hometownCity);
		editor.putString("height1", height1);
		editor.putString("height2", height2);
		editor.putString("marriage", marriage);  
		
		editor.putString("marriage_cn", marriageCn);  
		
		editor.putString("salary", salary);  
		editor.putString("salary_cn", salaryCn);  
		
		editor.putString("education", education);
		editor.putString("education_cn", educationCn);
		 
		editor.putString("stock", stock); 
		
		editor.putString("stock_cn", stockCn); 
		 
		editor.putString("animals", animals);
		editor.putString("animals_cn", animalsCn);
		
		editor.putString("constellation", constellation);
		editor.putString("constellation_cn", constellationCn);
		
		editor.putString("bty", bty);
		editor.putString("bty_cn", btyCn);
		
		editor.putString("house", house);
		editor.putString("house_cn", houseCn);
		
		editor.putString("vehicle", vehicle);
		editor.putString("vehicle_cn", vehicleCn);
		
		editor.putString("occupation", occupation);
		editor.putString("occupation_cn", occupationCn);
		
		editor.putString("corptp", corptp);
		editor.putString("corptp_cn", corptpCn);
		
		
		editor.putString("family", family);
		editor.putString("family_cn", familyCn);
		
		
		editor.putString("height_cn", heightCn);
		editor.putString("age_cn", ageCn);
		
		
		editor.putInt("city_position", cityIndex);
		editor.putInt("province_position", provinceIndex);
		
		
		editor.putInt("age1_position", ageStartIndex);
		editor.putInt("age2_position", ageEndIndex);
		editor.putInt("workcityprovince1_position", hometownProvinceIndex);
		editor.putInt("workcitycity1_position", hometownCityIndex);
		
		editor.putInt("height1_position", heightStartIndex);
		editor.putInt("height2_position", heightEndIndex);
		editor.commit(); 
		
	}
	

	/**
	 * Labels of the extra choice filters, paired with the code fields above.
	 */
	String  stockCn;
	String  animalsCn;
	String  constellationCn;
	String  btyCn;
	String  houseCn;
	String  vehicleCn;
	String  occupationCn;
	String  corptpCn;
	String  familyCn;
	
	/**
	 * 显示双滚轮选择对话框
	 * @param leftOptions 左滚轮选项
	 * @param rightOptions 右滚轮选项
	 * @param leftIndex 左滚轮位置
	 * @param rightIndex 右滚轮位置
	 * @param leftLabel 左滚轮单位
	 * @param rightLabel 右滚轮单位
	 * @param FLAG 0地区，1年龄，2身高
	 */
	public void showWheelDialog(String [] leftOptions,String [] rightOptions,int leftIndex,int rightIndex,String leftLabel,String rightLabel,int FLAG){
		// The right wheel is positioned from rightIndex; cityIndex changes only on a workplace submit.
		android.view.View  view = null;
		/**
		 * 根据类型选择布局
		 */
		switch(FLAG){
		// FLAG 0 (area) uses its own layout; age and height share one layout.
		case 0:
			view	= inflate2(R.layout.activity_dialog_2);
			break;
		case 1:
			view	= inflate2(R.layout.activity_dialog_area);
			break;
		case 2:
			view	= inflate2(R.layout.activity_dialog_area);
			break;
		}
		
		/*
		 * 第一个
		 */
		WheelView  wheelView1 = (WheelView)view.findViewById(R.id.areaPicker_wheel1);
		// Both wheels show five rows and open at the given positions; positions index straight
		// into the option arrays.
		wheelView1.setAdapter(new WheelAdapter(leftOptions));
		wheelView1.setLabel(leftLabel);
		wheelView1.setVisibleItems(5);
		wheelView1.setCurrentItem(leftIndex);
		wheelView1.textSize = 25;
		/*
		 * 第二个
		 */
		WheelView  wheelView2 = (WheelView)view.findViewById(R.id.areaPicker_wheel2);
 		wheelView2.setAdapter(new WheelAdapter(rightOptions));
 		  
		wheelView2.setLabel(rightLabel);
		wheelView2.setVisibleItems(5);

		wheelView2.setCurrentItem(rightIndex);
		wheelView2.textSize = 25;
		
		// Only the area dialog links its wheels. Age and height wheels move independently, so
		// nothing here keeps the left value below the right.
		switch(FLAG){
		case 0:
			/*
			 * 设置滚轮互动
			 */
			wheelView1.addChangingListener(new AreaWheelChangedListener(this,wheelView1,wheelView2));
			break;
		default:
			break;
		}
		// The dialog is created before the listener so that either button can dismiss it.
		final Dialog  dialog = new Dialog(this,R.style.wheelDialog);
		// One listener serves both buttons and tells them apart by view id.
		View.OnClickListener  listener = new WheelDialogClickListener(this,wheelView1,wheelView2,FLAG,dialog);
		Button submitBtn = (Button)view.findViewById(R.id.dialog_submit); 
	    Button cancelBtn = (Button)view.findViewById(R.id.dialog_cancel);
	    submitBtn.setOnClickListener(listener); 
	    cancelBtn.setOnClickListener(listener);
	    dialog.setContentView(view);
	    dialog.show();
	}
	
	/**
	 * Province names in the same order as provinces; used as the left wheel of both area pickers.
	 */
	private String [] provinceNames; 
 
	/**
	 * 选项对话框
	 * 
	 * @param resId 点击的控件id
	 * @param options 选项
	 */
	private void showChoiceDialog(int resId,String [] options){
		// The button id tells ChoiceItemListener which field to fill; the tapped position becomes
		// the code.
		new AlertDialog.Builder(this)
		.setItems(options, new ChoiceItemListener(this,resId))
		.show();
	}
	/**
	 * Built on the first height click and kept; WheelDialogClickListener also reads it to build
	 * the height label.
	 */
	String[] heightOptions;
	
	/**
	 * These response callbacks override BaseActivity's; this screen does nothing with responses.
	 */
	@Override
	public void handleJsonEvent(ApiResponse response) {
	}

	@Override
	public void handleEvent(ApiResponse response) {
	}
	
	/**
	 * 切换性别
	 */
	public void toggleGender(){
		// Flips between "1" and "0". onSearch maps "0" to the female filter icon and anything else
		// to the male one.
		if(gender.equals("1")){
			gender = "0";
			genderText.setText("帅哥");
		}else{
			gender = "1";
			genderText.setText("美女");
		}
	}
	/**
	 * 构造身高选项
	 */
	public String []  buildHeightOptions(){
		// Gives 52 entries: "不限", then 151 to 200, then "200以上". Position i from 1 to 50 is 150 +
		// i cm, matching the submit's 150 + l, so position 51 ("200以上") is sent as 201.
		StringBuilder heightBuilder = new StringBuilder();
		heightBuilder.append("不限").append(",");
		int count = 151;
		while(count<=200){
			heightBuilder.append((count+"")).append(",");
			count++;
		}
		heightBuilder.append("200以上");
		String  heightOption = heightBuilder.toString();
		return heightOption.split(",");
	} 
	
	/**
	 * Loads the cities of the remembered province for the clicked area button, then opens the
	 * linked area wheels at the saved positions.
	 */
	public  void showAreaPicker(){
		AreaDatabase  db = AreaDatabase.getInstance(this);
		switch(clickedId){
		case R.id.searchSetting_workplaceButton:
			// provinceIndex must be a valid position in provinces. With no cities the right wheel
			// is empty, and a submit then uses the province itself as the city.
			cities = (ArrayList) db.getAreasByParent(((RegionItem)provinces.get(provinceIndex)).getCode());
			cityNames = new String [cities.size()];
			if(cities.size()!=0){
				for(int i=0;i < cityNames.length;i++){
					cityNames[i] = ((RegionItem)cities.get(i)).getName();
				}
			}
			showWheelDialog(provinceNames,cityNames,provinceIndex,cityIndex,"","",0);
			break;
		case R.id.searchSetting_hometownButton:
			// The hometown picker does the same with its own province and city positions.
			cities = (ArrayList) db.getAreasByParent(((RegionItem)provinces.get(hometownProvinceIndex)).getCode());
			cityNames = new String [cities.size()];
			if(cities.size()!=0){
				for(int i=0;i < cityNames.length;i++){
					cityNames[i] = ((RegionItem)cities.get(i)).getName();
				}
			}
			showWheelDialog(provinceNames,cityNames,hometownProvinceIndex,hometownCityIndex,"","",0);
			break;
		}
	}
	
	/**
	 * photoFilter is 1 (on) or 0 (off); onSearch sends it as a string.
	 */
	public void togglePhotoFilter(){
		if(photoFilter ==1){
			photoFilter  = 0;
			photoToggle.setImageResource(R.drawable.button_toggle_off);
		}else{
			photoFilter  = 1;
			photoToggle.setImageResource(R.drawable.button_toggle_on);
		}
	}
	//切换搜索模式，并显示或隐藏输入法
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// peekDecorView can return null before the window has a decor view; the keyboard is hidden
		// only when one exists.
		View decorView = this.getWindow().peekDecorView();
		InputMethodManager  inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		switch(checkedId){
		case R.id.searchSetting_modeSelector_photo:
			searchMode = 0;
			/**
			 * 照片模式
			 */
			photoHintText.setText("有照片");
			ViewGroup.LayoutParams photoTextParams =  photoHintText.getLayoutParams();
			// The margin is changed only when the view sits in a LinearLayout; otherwise the
			// layout params are left alone.
			if(photoTextParams!=null&&photoTextParams instanceof LinearLayout.LayoutParams){
				((LinearLayout.LayoutParams)photoTextParams).rightMargin = 55;
				photoHintText.setLayoutParams(photoTextParams);
			}
			photoToggle.setVisibility(View.VISIBLE);
			photoPanel.setVisibility(View.VISIBLE);
			idPanel.setVisibility(View.GONE);
			
			if(decorView!=null){
				// In mode 0 the ID field is hidden, so the keyboard is closed.
				inputManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
			}
			break;
			
		case R.id.searchSetting_modeSelector_id:
			searchMode = 1;
			/**
			 * ID模式
			 */
			photoHintText.setText(AppConfig.greetingPrefix+"祝您早日找到另一伴");
			ViewGroup.LayoutParams textParams =  photoHintText.getLayoutParams();
			if(textParams!=null&&textParams instanceof LinearLayout.LayoutParams){
				((LinearLayout.LayoutParams)textParams).rightMargin = 5;
				photoHintText.setLayoutParams(textParams);
			}
			photoToggle.setVisibility(View.GONE);
			photoPanel.setVisibility(View.GONE);
			idPanel.setVisibility(View.VISIBLE);
			/**
			 * 弹出软键盘
			 */
			idInput.requestFocus();
			inputManager.showSoftInput(idInput, 0);
			break;
		}
	}

 

	@Override
	public void onClick(View view) {
		// Views are dispatched by id. The area buttons store clickedId before opening the picker,
		// because the picker and its submit listener read it.
		switch(view.getId()){
		case R.id.searchSetting_toggle_container:
			this.togglePhotoFilter();
			break;
		case R.id.searchSetting_moreToggleButton:
			this.toggleMoreConditions();
			break;
		case R.id.searchSetting_genderButton:
			this.toggleGender();
			break;
		case R.id.searchSetting_cancelButton:
			finish();
			break;
		case R.id.searchSetting_searchButton:
			onSearch();
			break;
		case R.id.searchSetting_hometownButton:
			clickedId = R.id.searchSetting_hometownButton;
			showAreaPicker();
			break;
		case R.id.searchSetting_workplaceButton:
			clickedId = R.id.searchSetting_workplaceButton;
			showAreaPicker();
			break;
		case R.id.searchSetting_ageButton:
			// Both age wheels use the same option array, opened at the saved start and end
			// positions.
			showWheelDialog(ageOptions,ageOptions,ageStartIndex,ageEndIndex,"岁","岁",1);
			break;
		case R.id.searchSetting_heightButton:
			if(heightOptions==null){
				heightOptions = buildHeightOptions();
			}
			showWheelDialog(heightOptions,heightOptions,heightStartIndex,heightEndIndex,"cm","cm",2);
			break; 
		case R.id.searchSetting_educationButton:
			// Each choice passes its button id with an options array; ChoiceItemListener reads its
			// label from the same AppConfig array, so the two must match.
			showChoiceDialog(R.id.searchSetting_educationButton,AppConfig.educationOptions);
			break;
		case R.id.searchSetting_salaryButton:
			showChoiceDialog(R.id.searchSetting_salaryButton,AppConfig.salaryOptions);
			break;
		case R.id.searchSetting_marriageButton:
			showChoiceDialog(R.id.searchSetting_marriageButton,AppConfig.marriageOptions);
			break;

		case R.id.searchSetting_stockButton:
			showChoiceDialog(R.id.searchSetting_stockButton,AppConfig.nationOptions);
			break;
		case R.id.searchSetting_animalsButton:
			showChoiceDialog(R.id.searchSetting_animalsButton,AppConfig.animalYearOptions);
			break;
		case R.id.searchSetting_constellationButton:
			showChoiceDialog(R.id.searchSetting_constellationButton,AppConfig.constellationOptions);
			break;
		case R.id.searchSetting_btyButton:
			showChoiceDialog(R.id.searchSetting_btyButton,AppConfig.bloodTypeOptions);
			break;
		case R.id.searchSetting_houseButton:
			showChoiceDialog(R.id.searchSetting_houseButton,AppConfig.houseOptions);
			break;
		case R.id.searchSetting_vehicleButton:
			showChoiceDialog(R.id.searchSetting_vehicleButton,AppConfig.vehicleOptions);
			break;
		case R.id.searchSetting_occupationButton:
			showChoiceDialog(R.id.searchSetting_occupationButton,AppConfig.occupationOptions);
			break;
		case R.id.searchSetting_corptpButton:
			showChoiceDialog(R.id.searchSetting_corptpButton,AppConfig.corpTypeOptions);
			break;
		case R.id.searchSetting_familyButton:
			showChoiceDialog(R.id.searchSetting_familyButton,AppConfig.familyOptions);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back finishes without setResult, so the caller receives no search parameters.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 执行搜索
	 */
	public void onSearch(){
		switch(searchMode){
		case 0:
			// The intent that started this screen is reused to carry the result back.
			Intent  intent = getIntent(); 
			// Sets the icon SearchTabActivity shows for the filter: gender "0" gets filter_female,
			// anything else filter_male.
			if(gender.equals("0")){
				SearchTabActivity.defaultFilter = R.drawable.filter_female;
			}else{
				SearchTabActivity.defaultFilter = R.drawable.filter_male;
			}
			// Saved before the hometown is blanked, so the stored hometown keeps the picked codes
			// while this search omits it when the extra panel is hidden.
			savePreferences();
			if(!moreVisible){
				hometownProvince = "null";
				hometownCity = "null";
			}
			// The receiver reads these 23 values by position, so the order matters; the last one
			// is the literal "page".
			String []  paramsValues = new String[]{gender,
			ageStart,ageEnd,workProvince,workCity,photoFilter+"",marriage,salary,education,height1,
				 height2,hometownProvince,hometownCity,stock,animals,constellation,bty,house,vehicle,occupation,corptp,family,"page"};
			intent.putExtra("paramsValues", paramsValues);          
			// Result code 1 is what the caller receives along with paramsValues.
			setResult(1, intent); 
			finish();
			break;
		case 1: 
			String id = idInput.getText().toString();
			// An empty ID only shows a toast. A non-empty one opens the profile screen and leaves
			// this screen open.
			if(id!=null&&!id.equals("")){
				Intent  idIntent = new Intent(this,UserInfoActivity.class);
				idIntent.putExtra("uid", id);
				startActivity(idIntent);
			}else{
				showToast("ID不能为空");
			}
			break;
		}
	}

	/** A choice of the options dialog: its number is the filter's code, its text the label (both saved). */
	static class ChoiceItemListener implements DialogInterface.OnClickListener {
		/**
		 * Holds the activity and the clicked button id, so one class can serve every choice
		 * dialog.
		 */
		private final SearchSettingActivity activity;
		private final int resId;

		ChoiceItemListener(SearchSettingActivity activity, int resId) {
			this.activity = activity;
			this.resId = resId;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the tapped position: the third item gives code "2" and label options[2]
			// from the matching array.
			String code = String.valueOf(which);
			switch (resId) {
			case R.id.searchSetting_educationButton:
				activity.education = code;
				activity.educationCn = AppConfig.educationOptions[which];
				activity.educationView.setText(activity.educationCn);
				break;
			case R.id.searchSetting_salaryButton:
				activity.salary = code;
				activity.salaryCn = AppConfig.salaryOptions[which];
				activity.salaryView.setText(activity.salaryCn);
				break;
			case R.id.searchSetting_marriageButton:
				activity.marriage = code;
				activity.marriageCn = AppConfig.marriageOptions[which];
				activity.marriageView.setText(activity.marriageCn);
				break;
			case R.id.searchSetting_stockButton:
				activity.stock = code;
				activity.stockCn = AppConfig.nationOptions[which];
				activity.stockView.setText(activity.stockCn);
				break;
			case R.id.searchSetting_animalsButton:
				activity.animals = code;
				activity.animalsCn = AppConfig.animalYearOptions[which];
				activity.animalsView.setText(activity.animalsCn);
				break;
			case R.id.searchSetting_constellationButton:
				activity.constellation = code;
				activity.constellationCn = AppConfig.constellationOptions[which];
				activity.constellationView.setText(activity.constellationCn);
				break;
			case R.id.searchSetting_btyButton:
				activity.bty = code;
				activity.btyCn = AppConfig.bloodTypeOptions[which];
				activity.btyView.setText(activity.btyCn);
				break;
			case R.id.searchSetting_houseButton:
				activity.house = code;
				activity.houseCn = AppConfig.houseOptions[which];
				activity.houseView.setText(activity.houseCn);
				break;
			case R.id.searchSetting_vehicleButton:
				activity.vehicle = code;
				activity.vehicleCn = AppConfig.vehicleOptions[which];
				activity.vehicleView.setText(activity.vehicleCn);
				break;
			case R.id.searchSetting_occupationButton:
				activity.occupation = code;
				activity.occupationCn = AppConfig.occupationOptions[which];
				activity.occupationView.setText(activity.occupationCn);
				break;
			case R.id.searchSetting_corptpButton:
				activity.corptp = code;
				activity.corptpCn = AppConfig.corpTypeOptions[which];
				activity.corptpView.setText(activity.corptpCn);
				break;
			case R.id.searchSetting_familyButton:
				activity.family = code;
				activity.familyCn = AppConfig.familyOptions[which];
				activity.familyView.setText(activity.familyCn);
				break;
			}
		}
	}

	/** The area dialog: a province turned to shows its cities in the second wheel. */
	static class AreaWheelChangedListener implements OnItemSelectedListener {
		/**
		 * Only the city wheel is kept, because a province change refills that wheel.
		 */
		private final SearchSettingActivity activity;
		private final WheelView cityWheel;

		AreaWheelChangedListener(SearchSettingActivity activity, WheelView provinceWheel, WheelView cityWheel) {
			this.activity = activity;
			this.cityWheel = cityWheel;
		}

		@Override
		public void onItemSelected(int index) {
			// Replaces activity.cities with the new province's cities, so a submit reads the list
			// now shown. The city wheel goes back to its first row, while cityIndex is left
			// untouched.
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
	 * The wheel dialog's buttons: submit takes the area (of the button clicked), the age range or the height
	 * range (FLAG 0, 1, 2) into the settings and their labels; both close the dialog.
	 */
	static class WheelDialogClickListener implements View.OnClickListener {
		private final SearchSettingActivity activity;
		private final WheelView left, right;
		private final int flag;
		private final Dialog dialog;

		WheelDialogClickListener(SearchSettingActivity activity, WheelView left, WheelView right, int flag, Dialog dialog) {
			this.activity = activity;
			this.left = left;
			this.right = right;
			this.flag = flag;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// The dialog closes for either button; cancel returns with nothing changed.
			dialog.dismiss();
			if (v.getId() != R.id.dialog_submit) {
				return;
			}
			// The wheel positions index straight into the arrays the wheels were built from.
			int l = left.getCurrentItem(), r = right.getCurrentItem();
			switch (flag) {
			case 0:
				RegionItem province = (RegionItem) activity.provinces.get(l);
				// When the province has no city at r, the province stands in for the city, so the
				// label reads "P/P" and both codes are the province code.
				RegionItem city = activity.cities.size() > r ? (RegionItem) activity.cities.get(r) : province;
				String text = province.getName() + "/" + city.getName();
				// clickedId, set when the picker opened, decides whether the workplace or the
				// hometown fields are updated.
				if (activity.clickedId == R.id.searchSetting_workplaceButton) {
					activity.provinceIndex = l;
					activity.cityIndex = r;
					activity.workProvince = province.getCode();
					activity.workCity = city.getCode();
					activity.workplaceView.setText(text);
				} else {
					activity.hometownProvinceIndex = l;
					activity.hometownCityIndex = r;
					activity.hometownProvince = province.getCode();
					activity.hometownCity = city.getCode();
					activity.hometownView.setText(text);
				}
				break;
			case 1:
				activity.ageStartIndex = l;
				activity.ageEndIndex = r;
				// Position 0 ("no limit") is stored as "0". For example, l = 0 and r = 5 give "不限"
				// + ageOptions[5] + "岁".
				activity.ageStart = l == 0 ? "0" : activity.ageOptions[l];
				activity.ageEnd = r == 0 ? "0" : activity.ageOptions[r];
				activity.ageCn = (l == 0 ? "不限" : activity.ageStart + "-") + (r == 0 ? "不限" : activity.ageEnd) + "岁";
				activity.ageText.setText(activity.ageCn);
				break;
			default:
				activity.heightStartIndex = l;
				activity.heightEndIndex = r;
				// Position 0 becomes "null", otherwise 150 + position. For example, l = 10 and r =
				// 25 give "160" and "175", with the label "160-175cm".
				activity.height1 = l == 0 ? "null" : String.valueOf(150 + l);
				activity.height2 = r == 0 ? "null" : String.valueOf(150 + r);
				activity.heightCn = activity.heightOptions[l] + "-" + activity.heightOptions[r] + "cm";
				activity.heightView.setText(activity.heightCn);
				break;
			}
		}
	}
}
