/*
 * Shows another user's profile and the actions a visitor can take on it. initView loads the
 * layout, finds every view and requests the profile for the "uid" extra. handleJsonEvent parses
 * the reply into two maps, userChoice and userInfo, turning option codes into text through
 * mapOption, translateOptions and AreaDatabase lookups, with optionMode switched between the two
 * passes. It also collects vote tags and checked photo URLs. handleEvent then calls bindProfile,
 * which reads those maps, so the parse must already have run for the same response. Clicks and
 * radio changes are refused when not logged in; otherwise they switch tabs, fold panels, open
 * other screens or send requests whose answers ActionClickListener shows as a toast.
 */
package com.xq.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.stats.sdk.StatsAgent;
import com.xq.adapter.ImageLoader;
import com.xq.adapter.PhotoAdapter;
import com.xq.db.AreaDatabase;
import com.xq.model.ApiResponse;
import com.xq.listener.EventListener;
import com.xq.util.AppConfig;
import com.xq.util.HttpTask;
import com.xq.util.RequestParams;
import com.xq.util.StringUtil;

/*
 * 用户信息页
 */

public class UserInfoActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener {

	private static final String TAG = "UserInfoActivity";
	/**
	 * Static, so it points at the avatar view of whichever UserInfoActivity last ran
	 * initProgressDialog.
	 */
	public static ImageView avatarImage;// 用户头像
	private LinearLayout basicInfoPanel;// 基本资料
	private LinearLayout matchInfoPanel;// 交友资料
	private LinearLayout photoPanel;// 相册
	private String responseJson;// 返回json数据
	private ImageView s_cidImage;// s_cid 标识图标
	/**
	 * Null until handleJsonEvent succeeds; after that its values are display text, not codes, plus
	 * an added "region" key.
	 */
	private Map userChoice = null;// 用户择偶条件
	TextView nicknameText;
	String userId;
	private TextView idText, detailText, nationText,
			animalYearText, constellationText, houseText, vehicleText,
			occupationText, bloodTypeText, corpTypeText, weightText,
			region1Text, region0Text, bodyText, natureText, professTypeText,
			familyText, corpNameText, religionText,
			finishSchoolText, languageText, childrenText, introduceText,
			smokingText, drinkingText, restLifeText,
			exerciseHabitText, houseworkText, cookingText, whenMarriedText,
			wantChildrenText, fondWhyDateText, fondFoodText, fondActivityText,
			fondMusicText, fondPlaceText, fondProgramText, fondSportText;// 基础、交友资料控件
	private TextView weightRangeText, ageRangeText, bodyRangeText,
			childrenRangeText, drinkingRangeText, educationRangeText,
			heightRangeText, marriageRangeText, nationRangeText,
			natureRangeText, occupationRangeText, regionRangeText,
			salaryRangeText, smokingRangeText, wantChildrenRangeText;// 择偶条件控件
	private HorizontalScrollView votedScroll;
	private LinearLayout votedContainer;
	/**
	 * Large photo URLs, kept index-aligned with smallImgUrls because both are appended in the same
	 * loop step for each checked photo.
	 */
	ArrayList imgUrls = new ArrayList();
	private String[] infoKeys;
	private String regionText;// 地区
	/**
	 * Null until handleJsonEvent succeeds, which is why the action handlers check it before
	 * reading the nickname; also gains the keys "region0" and "region1".
	 */
	private Map userInfo = null;// 用户信息
	/**
	 * Vote tag titles, appended by handleJsonEvent and turned into views by bindProfile; entries
	 * that are null or empty are skipped there.
	 */
	private List votedTitles = new ArrayList();
	private GridView photoGrid;// 相册
	private ArrayList smallImgUrls = new ArrayList();
	private Button weituoButton, // 微托
			postButton, // 发微托
			statusButton, // 加载状态提示
			askSheButton;// 帮TA交友
	private RadioButton basicTabRadio, chatRadio, // 聊天
			blessRadio,
			fayoujianRadio;

	private RadioGroup actionRadioGroup;// 行为
	/**
	 * Fold state of the four collapsible panels: onClick flips each flag and sets the icon and
	 * visibility to match, starting with only the basic panel open.
	 */
	private boolean basicPanelOpen = true;
	private AlertDialog actionDialog;
	private RadioGroup tabRadioGroup;// tab顶栏
	private ImageView basicToggleIcon, // 基本资料折叠图标
			detailToggleIcon, // 追加信息折叠图标
			matchToggleIcon,
			photoToggleIcon;
	private RelativeLayout loadingPanel, // 加载中提示，加载完成后隐藏
			emptyPhotoPanel;// 无照片提示
	private RelativeLayout loadingPanelView;// 资料主体，加载完成后显示
	private LinearLayout basicPanel, // 基本资料
			detailPanel, // 追加信息
			matchPanel,
			photoPanelView;
	private boolean detailPanelOpen = false, matchPanelOpen = false,
			photoPanelOpen = false;

	private int avatarSize = AppConfig.avatarOppositeGender;// 头像参数，随性别变化
	/**
	 * Shared state read by mapOption; handleJsonEvent sets it to 1 before mapping userChoice and
	 * to 2 before mapping userInfo, so any new mapOption call must sit after the right assignment.
	 */
	private int optionMode = 0;// 选项解析模式，1：择偶条件（0项显示不限）；2：用户信息

	/**
	 * 打招呼
	 * 
	 * @param context
	 * @param sendIndex
	 * @param taUid 
	 * @param dialogs
	 * @param listener
	 */
	public static void greet(Context context, int sendIndex, String taUid,
			ProgressDialog dialogs, EventListener listener) {
		// sendIndex picks the fid sent to the server; onItemClick passes the clicked position in
		// the ActionListAdapter grid, so each slot pairs with the AppConfig.sendItems entry at the
		// same index, and an index of 9 or more throws ArrayIndexOutOfBoundsException.
		String[] types = { "5", "6", "8", "12", "1", "9", "4", "2", "13" };

		String url = RequestParams.build(
				AppConfig.greetUrl,
				RequestParams.toArray("uid",
						"uuid",
						"receiveuid", "fid"),
				RequestParams.toArray(AppConfig.uid, AppConfig.uuid, taUid, types[sendIndex]));
		Log.i(TAG,"打招呼：" + url);
		// If HttpTask.create returns null, nothing is sent and the listener is never called.
		HttpTask task = HttpTask.create(context, listener, dialogs);
		if (task != null) {
			Log.i("userinfo打招呼url：", url);
			task.execute(new String[] { AppConfig.baseUrl, url });
		}
	}

	/**
	 * Replaces the numeric code stored under key with the matching entry of options, in place. The
	 * code is used directly as an array index.
	 */
	private void mapOption(Map map, String[] options, String key) {
		int value = parseIntSafe((String) map.get(key));
		// A parse result of -1, or an index past the last option, falls back to 0; with five
		// options, "3" gives options[3] while "7" gives index 0.
		if(value==-1||!(value<=options.length-1)){
			value=0;
		}
		// In mode 1, index 0 is shown as "不限" instead of options[0]; in any other mode, index 0
		// shows options[0] like every other index.
		switch (optionMode) {
		case 1:
			if (value == 0) {
				map.put(key, "不限");
			} else {
				map.put(key, options[value]);
			}
			break;
		default:
			map.put(key, options[value]);
			break;
		}
	}

	/**
	 * Fills every view from userInfo and userChoice. Both maps must already have been built by
	 * handleJsonEvent, or the get calls fail.
	 */
	private void bindProfile(TextView... basicTexts) {
		// A profile of the viewer's own gender gets avatarSameGender and keeps the action buttons
		// hidden; any other gender gets avatarOppositeGender and the enabled actions below.
		int gender = parseIntSafe((String) userInfo.get("gender"));
		avatarSize = AppConfig.avatarSameGender;
		if (gender != AppConfig.gender) {
			avatarSize = AppConfig.avatarOppositeGender;
		}
		// mainimg is a path relative to imageBaseUrl; images_ischeck is passed through to the
		// loader together with it.
		String url = AppConfig.imageBaseUrl
				+ (String) userInfo.get("mainimg");
		ImageLoader.loadImage(this, 0, avatarImage, avatarSize, url,
				(String) userInfo.get("images_ischeck"), true);
		// With no checked photos, the grid is hidden and the empty-photo panel shown instead of
		// binding an empty adapter.
		if (smallImgUrls.size() > 0) {
			photoGrid.setAdapter(new PhotoAdapter(smallImgUrls, this));
			photoGrid.setOnItemClickListener(new PhotoItemClickListener(this));
		} else {
			photoGrid.setVisibility(View.GONE);
			emptyPhotoPanel.setVisibility(View.VISIBLE);
		}
		if(gender!=AppConfig.gender){
			weituoButton.setVisibility(View.VISIBLE);
			postButton.setVisibility(View.VISIBLE);
			askSheButton.setVisibility(View.VISIBLE);
			chatRadio.setEnabled(true);
			blessRadio.setEnabled(true);
			fayoujianRadio.setEnabled(true);
		}
		// The loading panel is swapped for the profile body only here, so a failed request leaves
		// the loading state on screen.
		loadingPanelView.setVisibility(View.VISIBLE);
		loadingPanel.setVisibility(View.GONE);
		nicknameText.setText((String) userInfo.get("nickname"));
		idText.setText("ID:" + userId);
		nationText.setText((String) userInfo.get("nation"));
		animalYearText.setText((String) userInfo.get("animalyear"));
		constellationText.setText((String) userInfo.get("constellation"));
		houseText.setText((String) userInfo
				.get("house"));
		vehicleText.setText((String) userInfo.get("vehicle"));
		occupationText.setText((String) userInfo.get("occupation"));
		bloodTypeText.setText((String) userInfo.get("bloodtype"));
		corpTypeText.setText((String) userInfo.get("corptype"));
		weightText.setText((String) userInfo.get("weight"));
		natureText.setText((String) userInfo.get("nature"));
		bodyText.setText((String) userInfo.get("body"));
		setSignalIcon(s_cidImage, (String) userInfo.get("s_cid"));
		String ageStr, heightStr, salaryStr;
		// handleJsonEvent stores "保密" for an age of 0 or over 1000, which becomes "年龄保密/" here;
		// otherwise "25" becomes "25岁/".
		ageStr = "保密".equals((String) userInfo.get("age")) ? "年龄保密/" : ((String) userInfo
				.get("age")) + "岁/";
		heightStr = "-".equals((String) userInfo.get("height")) ? "身高保密"
				: ((String) userInfo.get("height")) + "cm";
		salaryStr = "保密".equals((String) userInfo.get("salary")) ? "薪资保密"
				: (String) userInfo.get("salary");
		// For example age "25", height "170", marriage "未婚" and salary "保密" give "25岁/170cm" on
		// the first line and "未婚/薪资保密" on the second.
		detailText.setText(ageStr + heightStr + "\n"
				+ ((String) userInfo.get("marriage")) + "/" + salaryStr);

		region1Text.setText("");
		professTypeText.setText((String) userInfo
				.get("professtype"));
		familyText.setText((String) userInfo
				.get("family"));
		corpNameText.setText((String) userInfo.get("corpname"));
		religionText.setText((String) userInfo
				.get("religion"));
		finishSchoolText.setText((String) userInfo.get("finishschool"));
		languageText.setText((String) userInfo.get("language"));
		childrenText.setText((String) userInfo
				.get("children"));

		region1Text.setText((String) userInfo.get("region1"));
		region0Text.setText((String) userInfo.get("region0"));
		introduceText.setText((String) userInfo.get("introduce"));
		smokingText.setText((String) userInfo.get("smoking"));
		
		drinkingText.setText((String) userInfo.get("drinking"));
		
		restLifeText.setText((String) userInfo.get("restlife"));
		
		exerciseHabitText.setText((String) userInfo
				.get("exercisehabit"));
		
		houseworkText.setText((String) userInfo.get("housework"));
		
		cookingText.setText((String) userInfo.get("cooking"));
		
		whenMarriedText.setText((String) userInfo
				.get("whenmarried"));
		
		wantChildrenText.setText((String) userInfo
				.get("wantchildren"));
		
		fondWhyDateText.setText((String) userInfo
				.get("fondwhydate"));
		
		fondFoodText.setText((String) userInfo.get("fondfood"));
		
		fondActivityText.setText((String) userInfo
				.get("fondactivity"));
		
		fondMusicText.setText((String) userInfo
				.get("fondmusic"));
		
		fondPlaceText.setText((String) userInfo
				.get("fondplace"));
		
		fondProgramText.setText((String) userInfo
				.get("fondprogram"));
		
		fondSportText.setText((String) userInfo
				.get("fondsport"));
		
		/* 动态添加控件 */
		DisplayMetrics dm = new DisplayMetrics();
		// Sizes below are in whole multiples of the density; the int cast truncates, so at density
		// 1.5 miniUnit is 1 and each tag is 63 by 32 pixels.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int miniUnit = (int) dm.density;
		int votedNum = 0;

		// Each non-empty vote title becomes a grey 12sp TextView on the voted drawable, added to
		// the horizontal container in list order.
		for (int i = 0; i < votedTitles.size(); i++) {
			String title = (String) votedTitles.get(i);
			if (title == null || "".equals(title)) {
				continue;
			}
			TextView textView = new TextView(this);
			textView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.voted));
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(0, 5 * miniUnit, 0, 5 * miniUnit);
			textView.setTextColor(getResources().getColor(R.color.text_grey));
			textView.setTextSize(12);
			textView.setText(title);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					63 * miniUnit, 32 * miniUnit);
			votedContainer.addView(textView, params);
			votedNum++;
		}
		// The scroll row is only made visible when at least one tag was added.
		if (votedNum != 0) {
			votedScroll.setVisibility(View.VISIBLE);
		}
		// Ranges are joined as "low-high" from the two values prepared in handleJsonEvent, where 0
		// was already replaced by AppConfig.unsetValue.
		ageRangeText.setText(userChoice.get("age1") +"-"+ userChoice.get("age2"));
		heightRangeText.setText(userChoice.get("height1")+"-"+  userChoice.get("height2"));

		bodyRangeText.setText((String) userChoice.get("body"));
		childrenRangeText.setText((String) userChoice.get("children"));
		drinkingRangeText.setText((String) userChoice.get("drinking"));
		educationRangeText.setText((String) userChoice.get("education"));
		marriageRangeText.setText((String) userChoice.get("marriage"));
		nationRangeText.setText((String) userChoice.get("nation"));
		natureRangeText.setText((String) userChoice.get("nature"));
		occupationRangeText.setText((String) userChoice.get("occupation"));
		salaryRangeText.setText((String) userChoice.get("salary"));
		smokingRangeText.setText((String) userChoice.get("smoking"));
		String weight1=(String) userChoice.get("weight1");// 体重
		String weight2=(String) userChoice.get("weight2");// 体重
		// When weight1 is "-" the text is weight1 alone; otherwise it becomes "weight1-weight2",
		// so "50" and "60" show as "50-60".
		weight1+="-".equals(weight1)?"":"-"+weight2;
		weightRangeText.setText(weight1);
		wantChildrenRangeText.setText((String) userChoice.get("wantchildren"));
		// region was built from the work province and city names in handleJsonEvent.
		regionRangeText.setText((String) userChoice.get("region"));
	}

	/**
	 * 选项弹窗
	 */
	private void showItemDialog(int id) {
		// ItemChoiceListener maps the chosen row to one of three buttons and replays it through
		// onClick, so the login check still applies.
		DialogInterface.OnClickListener listener = new ItemChoiceListener(this,
				id);
		new AlertDialog.Builder(this).setItems(AppConfig.actionItems, listener).show();
	}

	/**
	 * 合并地区文本
	 */
	private void mergeRegion(String province, String city) {
		// Callers set regionText to province plus city before calling; this only narrows it when a
		// part is "不限". "广东" with "深圳" stays "广东深圳", "不限" with "深圳" becomes "深圳", and both "不限"
		// give "不限".
		if ("不限".equals(province) && "不限".equals(city)) {
			regionText = "不限";
		} else if ("不限".equals(province)) {
			province = "";
			regionText = city;
		} else if ("不限".equals(city)) {
			regionText = province;
		}
	}

	/**
	 * 多选项文本替换
	 */
	private void translateOptions(Map map, String[] options, String key) {
		// Multi-choice fields arrive as comma-separated indexes; each is swapped for its option
		// text, keeping the order and the commas.
		StringBuffer result = new StringBuffer();
		String str = (String) map.get(key);
		// "-1" means no choice and becomes an empty string; with options {a, b, c}, "0,2" becomes
		// "a,c" and an out-of-range index such as "5" becomes "a".
		if (!"-1".equals(str)) {
			String[] values = str.split(",");// 解析值，此时值为选项的数组下标，从0开始
			for (int i = 0; i < values.length; i++) {
				int index = parseIntSafe(values[i]);
				if (index < 0 || index >= options.length) {
					index = 0;
				}
				result.append(options[index]);
				if (i != values.length - 1) {
					result.append(",");
				}
			}
			map.put(key, result.toString());
		} else {
			map.put(key, "");
		}
	}

	/**
	 * 初始化控件
	 */
	private void initProgressDialog() {
		// Every findViewById here needs setContentView(R.layout.user_profile) to have run first,
		// as initView does.
		avatarImage = (ImageView) findViewById(R.id.imageView_user_avatar);
		s_cidImage = (ImageView) findViewById(R.id.image_selfie_identify);
		loadingPanelView = (RelativeLayout) findViewById(R.id.common_loading_panel);
		weituoButton = (Button) findViewById(R.id.button_appoint);
		postButton = (Button) findViewById(R.id.button_status);
		askSheButton = (Button) findViewById(R.id.button_ask_she);
		basicToggleIcon = (ImageView) findViewById(R.id.imageview_icon_toggle_basic);
		detailToggleIcon = (ImageView) findViewById(R.id.imageview_icon_toggle_detail);
		matchToggleIcon = (ImageView) findViewById(R.id.imageview_icon_toggle_match);
		photoToggleIcon = (ImageView) findViewById(R.id.imageview_icon_toggle_photo);
		loadingPanel = (RelativeLayout) findViewById(R.id.progressDialog);
		emptyPhotoPanel = (RelativeLayout) findViewById(R.id.panel_empty_photo);
		statusButton = (Button) findViewById(R.id.status_button);
		basicPanel = (LinearLayout) findViewById(R.id.panel_user_basic);
		detailPanel = (LinearLayout) findViewById(R.id.panel_user_detail);
		matchPanel = (LinearLayout) findViewById(R.id.panel_user_match);
		photoPanelView = (LinearLayout) findViewById(R.id.panel_photo);
		basicInfoPanel = (LinearLayout) findViewById(R.id.panel_basic_info);
		matchInfoPanel = (LinearLayout) findViewById(R.id.panel_match_info);
		photoPanel = (LinearLayout) findViewById(R.id.panel_photo_info);
		tabRadioGroup = (RadioGroup) findViewById(R.id.panel_radioGroup_pagetab);
		basicTabRadio = (RadioButton) findViewById(R.id.radioButton_profileTab1);
		chatRadio = (RadioButton) findViewById(R.id.radioButton_action4);
		blessRadio = (RadioButton) findViewById(R.id.radioButton_action6);
		fayoujianRadio = (RadioButton) findViewById(R.id.radioButton_action7);
		actionRadioGroup = (RadioGroup) findViewById(R.id.radiogroup_func);
		// The label depends on AppConfig.sCid with the same threshold that onCheckedChanged uses
		// to choose between opening chat and showing the greeting grid.
		String action = AppConfig.sCid < 40 ? "聊 天"
				: "打招呼";
		chatRadio.setText(action);
		// Both radio groups share this activity's onCheckedChanged, which tells them apart only by
		// the checked button id.
		actionRadioGroup.setOnCheckedChangeListener(this);
		tabRadioGroup.setOnCheckedChangeListener(this);
		// The listener is already set, so if this changes the checked button, onCheckedChanged
		// runs and shows the basic tab, or opens LoginActivity when not logged in.
		basicTabRadio.setChecked(true);
		nicknameText = (TextView) findViewById(R.id.tv_nickname);
		idText = (TextView) findViewById(R.id.tv_user_id);
		detailText = (TextView) findViewById(R.id.textView_assistant);
		nationText = (TextView) findViewById(R.id.tv_nation);
		animalYearText = (TextView) findViewById(R.id.tv_animal_year);
		constellationText = (TextView) findViewById(R.id.tv_constellation);
		houseText = (TextView) findViewById(R.id.tv_house);
		vehicleText = (TextView) findViewById(R.id.tv_vehicle);
		occupationText = (TextView) findViewById(R.id.tv_occupation);
		bloodTypeText = (TextView) findViewById(R.id.tv_bloodtype);
		corpTypeText = (TextView) findViewById(R.id.tv_corptype);
		weightText = (TextView) findViewById(R.id.tv_weight);
		region1Text = (TextView) findViewById(R.id.tv_region1);
		region0Text = (TextView) findViewById(R.id.tv_region0);
		bodyText = (TextView) findViewById(R.id.tv_body);
		natureText = (TextView) findViewById(R.id.tv_nature);
		professTypeText = (TextView) findViewById(R.id.tv_professtype);
		familyText = (TextView) findViewById(R.id.tv_family);
		corpNameText = (TextView) findViewById(R.id.tv_corpname);
		religionText = (TextView) findViewById(R.id.tv_religion);
		finishSchoolText = (TextView) findViewById(R.id.tv_finishschool);
		languageText = (TextView) findViewById(R.id.tv_language);
		childrenText = (TextView) findViewById(R.id.tv_children);
		introduceText = (TextView) findViewById(R.id.tv_inroduce);
		smokingText = (TextView) findViewById(R.id.tv_smoking);
		drinkingText = (TextView) findViewById(R.id.tv_drinking);
		restLifeText = (TextView) findViewById(R.id.tv_restlife);
		exerciseHabitText = (TextView) findViewById(R.id.tv_exercisehabit);
		houseworkText = (TextView) findViewById(R.id.tv_housework);
		cookingText = (TextView) findViewById(R.id.tv_cooking);
		whenMarriedText = (TextView) findViewById(R.id.tv_whenMarried);
		wantChildrenText = (TextView) findViewById(R.id.tv_wantChildren);
		fondWhyDateText = (TextView) findViewById(R.id.tv_fondWhyDate);
		fondFoodText = (TextView) findViewById(R.id.tv_fondFood);
		fondActivityText = (TextView) findViewById(R.id.tv_fondActivity);
		fondMusicText = (TextView) findViewById(R.id.tv_fondMusic);
		fondPlaceText = (TextView) findViewById(R.id.tv_fondPlace);
		fondProgramText = (TextView) findViewById(R.id.tv_fondProgram);
		fondSportText = (TextView) findViewById(R.id.tv_fondSport);
		votedScroll = (HorizontalScrollView) findViewById(R.id.horizontalscrollView);
		votedContainer = (LinearLayout) findViewById(R.id.viewGroup_voted);
		ageRangeText = (TextView) findViewById(R.id.tv_age_range);
		bodyRangeText = (TextView) findViewById(R.id.tv_body_range);
		childrenRangeText = (TextView) findViewById(R.id.tv_children_range);
		drinkingRangeText = (TextView) findViewById(R.id.tv_drinking_range);
		educationRangeText = (TextView) findViewById(R.id.tv_education_range);
		heightRangeText = (TextView) findViewById(R.id.tv_height_range);
		marriageRangeText = (TextView) findViewById(R.id.tv_marriage_range);
		nationRangeText = (TextView) findViewById(R.id.tv_nation_range);
		natureRangeText = (TextView) findViewById(R.id.tv_nature_range);
		occupationRangeText = (TextView) findViewById(R.id.tv_occupation_range);
		regionRangeText = (TextView) findViewById(R.id.tv_region_range);
		salaryRangeText = (TextView) findViewById(R.id.tv_salary_range);
		smokingRangeText = (TextView) findViewById(R.id.tv_smoking_range);
		weightRangeText = (TextView) findViewById(R.id.tv_weight_range);
		wantChildrenRangeText = (TextView) findViewById(R.id.tv_wantChildren_range);
		photoGrid = (GridView) findViewById(R.id.gridView_photo);
	}

	/**
	 * 加载用户资料
	 */
	private void loadUserInfo(String taUid) {
		// Asks for taUid's profile as the current uid; keys and values must stay in the same order
		// because they are paired by position.
		String[] values = RequestParams.toArray(AppConfig.uid, taUid, "7");

		String[] keys = RequestParams.toArray("uid", "visituid", "fromsys");

		// 请求，返回json数据
		requestUrlIfConnected(AppConfig.userInfoUrl, keys,values);

	}

	protected void openImagePager(int imgId, ArrayList al) {
		// Passes the URL list and the starting index to ImagePagerActivity under "image_urls" and
		// "image_index".
		Intent intent = new Intent(UserInfoActivity.this, ImagePagerActivity.class);
		intent.putExtra("image_urls", al);
		intent.putExtra("image_index", imgId);
		startActivity(intent);
	}

	@Override
	public void initView() {
		setContentView(R.layout.user_profile);
		// userId is the viewed user's id; it is used for the request, the ID label and every
		// action that targets this user.
		userId = getIntent().getStringExtra("uid");
		initProgressDialog();
		loadUserInfo(userId);
	}

	@Override
	public void handleJsonEvent(ApiResponse response) throws JSONException {
		// A failed response leaves both maps null; handleEvent then shows the not-found text
		// instead of calling bindProfile.
		if (response.isSuccess()) {
			responseJson = response.getContent();
			JSONObject jo = new JSONObject(responseJson);
			// 解析对方择偶条件
			optionMode = 1;
			// Only these keys are copied from "userchoice"; a key missing here is absent from
			// userChoice and reads as null in bindProfile.
			String[] resultKeys = RequestParams.toArray("uid", "workcity",
					"body", "occupation", "drinking", "children",
					"workprovince", "education", "marriage",
					"wantchildren", "weight2", "hometowncity", "weight1",
					"nature", "smoking", "hometownprovince", "gender",
					"hasphoto", "salary", "age2", "age1", "height2",
					"height1", "nation");
			// getJSONObject throws JSONException when "userchoice" is missing, and that exception
			// leaves this method before userInfo is built.
			userChoice = parseJsonToMap(jo.getJSONObject("userchoice"),
					resultKeys);

			AreaDatabase ba = AreaDatabase.getInstance(this);
			String workProvince = (String) userChoice.get("workprovince");// 工作地省名
			String workCity = (String) userChoice.get("workcity");// 工作地市名
			// Province and city codes are replaced by names from AreaDatabase before they are
			// joined.
			workProvince = ba.findByCode(workProvince).getName();
			workCity = ba.findByCode(workCity).getName();
			// regionText is set to the joined names before mergeRegion, which only overwrites it
			// when a part is "不限".
			regionText = workProvince + workCity;
			mergeRegion(workProvince, workCity);
			userChoice.put("region", regionText);

			// Body code "20" and occupation code "99" map to the last option of their list rather
			// than being used as an index.
			if ("20".equals(userChoice.get("body"))) {
				userChoice.put("body",
						AppConfig.bodyOptions[AppConfig.bodyOptions.length - 1]);
			} else {
				mapOption(userChoice, AppConfig.bodyOptions, "body");// 身材
			}
			if ("99".equals(userChoice.get("occupation"))) {
				userChoice.put("occupation",
						AppConfig.occupationOptions[AppConfig.occupationOptions.length - 1]);
			} else {
				mapOption(userChoice, AppConfig.occupationOptions,
						"occupation");// 职业类别
			}
			mapOption(userChoice, AppConfig.drinkingOptions, "drinking");// 饮酒习惯
			
			mapOption(userChoice, AppConfig.childrenOptions, "children");// 子女情况
			mapOption(userChoice, AppConfig.educationOptions, "education");// 学历
			mapOption(userChoice, AppConfig.marriageOptions, "marriage");// 婚姻状况
			mapOption(userChoice, AppConfig.wantChildrenOptions, "wantchildren");// 生育意向
			// A bound of "0" is replaced by AppConfig.unsetValue; this runs before bindProfile
			// joins the bounds into ranges.
			if ("0".equalsIgnoreCase((String) userChoice.get("weight1"))) {
				userChoice.put("weight1", AppConfig.unsetValue);
			}
			if ("0".equalsIgnoreCase((String) userChoice.get("weight2"))) {
				userChoice.put("weight2", AppConfig.unsetValue);
			}
			mapOption(userChoice, AppConfig.natureOptions, "nature");
			// 择偶条件吸烟
			mapOption(userChoice, AppConfig.smokingOptions, "smoking");
			mapOption(userChoice, AppConfig.salaryOptions,
					"salary");// 月薪
			if ("0".equalsIgnoreCase((String) userChoice.get("age2"))) {
				userChoice.put("age2", AppConfig.unsetValue);
			}
			if ("0".equalsIgnoreCase((String) userChoice.get("age1"))) {
				userChoice.put("age1", AppConfig.unsetValue);
			}
			if ("0".equalsIgnoreCase((String) userChoice.get("height1"))) {
				userChoice.put("height1", AppConfig.unsetValue);
			}
			if ("0".equalsIgnoreCase((String) userChoice.get("height2"))) {
				userChoice.put("height2", AppConfig.unsetValue);
			}

			mapOption(userChoice, AppConfig.nationOptions, "nation");

			// 被查看者，个人资料
			optionMode = 2;
			// From here optionMode is 2, so a 0 code shows options[0] rather than "不限".
			JSONObject infoDetailJsonObject = jo.getJSONObject("infodetail");

			infoKeys = RequestParams.toArray("age", "nickname", "gender",
					"mainimg", "height", "marriage", "education", "salary",
					"nation", "animalyear", "constellation", "bloodtype",
					"weight", "body", "nature", "family", "religion",
					"children", "language", "house", "vehicle", "occupation",
					"corptype", "province", "city", "corpname", "finishschool",
					"professtype", "introduce", "smoking", "drinking",
					"restlife", "exercisehabit", "housework", "cooking",
					"whenmarried", "wantchildren", "hometownprovince",
					"hometowncity", "fondwhydate", "fondfood", "fondplace",
					"fondsport", "fondmusic", "fondactivity", "fondprogram",
					"images_ischeck", "s_cid");

			// As with userChoice, only the keys listed in infoKeys are copied into the map.
			userInfo = parseJsonToMap(infoDetailJsonObject, infoKeys);
			Log.i("被查看者性别：", (String) userInfo.get("gender"));
			// AppConfig.viewedGenderFlag is global state: true when the viewed user's gender is
			// "0", false for every other value.
			if ("0".equals(userInfo.get("gender"))) {
				AppConfig.viewedGenderFlag = true;
			} else {
				AppConfig.viewedGenderFlag = false;
			}
			// Read again from the JSON as a number, since the map holds strings; getInt throws
			// JSONException when age is not numeric.
			int age = infoDetailJsonObject.getInt("age");
			if (age == 0 || age > 1000) {
				userInfo.put("age", "保密");
			}

			// The residence and hometown names feed region0 and region1, built the same way as the
			// match region.
			String province = (String) userInfo.get("province");// 居住地省名
			String city = (String) userInfo.get("city");// 居住地市名
			province = ba.findByCode(province).getName();
			city = ba.findByCode(city).getName();
			regionText = province + city;
			mergeRegion(province, city);
			userInfo.put("region0", regionText);

			String hometownprovince = (String) userInfo
					.get("hometownprovince");// 家乡省名
			String hometowncity = (String) userInfo.get("hometowncity");// 家乡市名
			hometownprovince = ba.findByCode(hometownprovince).getName();
			hometowncity = ba.findByCode(hometowncity).getName();
			regionText = hometownprovince + hometowncity;
			mergeRegion(hometownprovince, hometowncity);
			userInfo.put("region1", regionText);

			// The viewed user's fields get the same special cases as the match fields: body "20"
			// becomes the last body option.
			if ("20".equals(userInfo.get("body"))) {
				userInfo.put("body",
						AppConfig.bodyOptions[AppConfig.bodyOptions.length - 1]);
			} else {
				mapOption(userInfo, AppConfig.bodyOptions, "body");
			}
			mapOption(userInfo, AppConfig.marriageOptions, "marriage");
			if ("0".equalsIgnoreCase((String) userInfo.get("height"))) {
				userInfo.put("height", AppConfig.unsetValue);
			}

			// An empty nickname is replaced with AppConfig.unsetValue so the label is not blank.
			if ("".equalsIgnoreCase((String) userInfo.get("nickname"))) {
				userInfo.put("nickname", AppConfig.unsetValue);
			}

			mapOption(userInfo, AppConfig.houseworkOptions, "housework");
			mapOption(userInfo, AppConfig.corpTypeOptions, "corptype");
			mapOption(userInfo, AppConfig.smokingOptions, "smoking");
			mapOption(userInfo, AppConfig.drinkingOptions, "drinking");
			mapOption(userInfo, AppConfig.wantChildrenOptions, "wantchildren");
			mapOption(userInfo, AppConfig.whenMarriedOptions, "whenmarried");
			mapOption(userInfo, AppConfig.restLifeOptions, "restlife");
			mapOption(userInfo, AppConfig.professTypeOptions, "professtype");
			mapOption(userInfo, AppConfig.exerciseHabitOptions, "exercisehabit");
			mapOption(userInfo, AppConfig.educationOptions, "education");
			mapOption(userInfo, AppConfig.salaryOptions, "salary");
			mapOption(userInfo, AppConfig.nationOptions, "nation");
			mapOption(userInfo, AppConfig.animalYearOptions, "animalyear");
			mapOption(userInfo, AppConfig.constellationOptions, "constellation");
			mapOption(userInfo, AppConfig.bloodTypeOptions, "bloodtype");
			if ("0".equalsIgnoreCase((String) userInfo.get("weight"))) {
				userInfo.put("weight", AppConfig.unsetValue);
			}
			mapOption(userInfo, AppConfig.natureOptions, "nature");
			mapOption(userInfo, AppConfig.familyOptions, "family");
			mapOption(userInfo, AppConfig.religionOptions, "religion");
			mapOption(userInfo, AppConfig.childrenOptions, "children");
			mapOption(userInfo, AppConfig.houseOptions, "house");
			mapOption(userInfo, AppConfig.vehicleOptions, "vehicle");

			// 职业
			int occupationIndex = parseIntSafe((String) userInfo
					.get("occupation"));
			// Occupation 99 is shown as "其它" here, while in userChoice it maps to the last
			// occupation option.
			if (occupationIndex != 99) {
				mapOption(userInfo, AppConfig.occupationOptions,
						"occupation");
			} else {
				userInfo.put("occupation", "其它");
			}

			// A finish-school value that is empty, the text "null" or "0" is shown as an empty
			// string.
			if (infoDetailJsonObject.getString("finishschool") == null
					|| "null".equals(infoDetailJsonObject
							.getString("finishschool"))
					|| "".equals(infoDetailJsonObject.getString("finishschool"))
					|| "0".equals(infoDetailJsonObject.getString("finishschool"))) {
				userInfo.put("finishschool", "");
			}
			if (infoDetailJsonObject.getString("corpname") == null
					|| "null".equals(infoDetailJsonObject.getString("corpname"))
					|| "".equals(infoDetailJsonObject.getString("corpname"))
					|| "0".equals(infoDetailJsonObject.getString("corpname"))) {
				userInfo.put("corpname", "");
			}

			// A missing or empty introduction is replaced with a fixed notice saying the monologue
			// was not approved or not uploaded.
			if (infoDetailJsonObject.getString("introduce") == null
					|| "null".equals(infoDetailJsonObject.getString("introduce"))
					|| "".equals(infoDetailJsonObject.getString("introduce"))) {
				userInfo.put("introduce", "内心独白未通过审核或者未上传");
			}

			// These multi-choice fields go through translateOptions, which keeps every selected
			// index, instead of mapOption, which keeps one.
			translateOptions(userInfo, AppConfig.languageOptions, "language");
			translateOptions(userInfo, AppConfig.fondWhyDateOptions,
					"fondwhydate");
			translateOptions(userInfo, AppConfig.fondProgramOptions, "fondprogram");
			translateOptions(userInfo, AppConfig.fondActivityOptions, "fondactivity");
			translateOptions(userInfo, AppConfig.fondSportOptions, "fondsport");
			translateOptions(userInfo, AppConfig.fondMusicOptions, "fondmusic");
			translateOptions(userInfo, AppConfig.fondFoodOptions, "fondfood");
			translateOptions(userInfo, AppConfig.fondPlaceOptions, "fondplace");
			translateOptions(userInfo, AppConfig.cookingOptions, "cooking");

			// 投票标签
			JSONArray votedListArray = jo.getJSONArray("votedList");
			// getJSONArray throws JSONException when the array is missing, so the null test never
			// stops a missing key; an empty array adds nothing.
			if (votedListArray != null && votedListArray.length() != 0) {
				for (int i = 0; i < votedListArray.length(); i++) {
					JSONObject item = votedListArray.getJSONObject(i);
					votedTitles.add(item.getString("title"));
				}
			}
			// 照片墙
			JSONArray photoArray = jo.getJSONArray("photo");
			if (photoArray != null && photoArray.length() != 0) {
				for (int j = 0; j < photoArray.length(); j++) {
					JSONObject item = photoArray.getJSONObject(j);
					// Only photos with syscheck "1" are kept; each adds one large and one small
					// URL, so the two lists stay the same length and order.
					if ("1".equals(item.getString("syscheck"))) {
						String img_url = AppConfig.imageBaseUrl
								+ item.getString("imgurl") + AppConfig.photoLargeSuffix;
						String img_url_small = AppConfig.imageBaseUrl
								+ item.getString("imgurl") + AppConfig.photoSmallSuffix;
						imgUrls.add(img_url);
						smallImgUrls.add(img_url_small);
					}
				}
			}
		}
	}

	@Override
	public void handleEvent(ApiResponse response) {
		// On success a stats event is logged and the parsed maps are bound; otherwise the status
		// button shows "查无此人".
		if (response.isSuccess()) {
			StatsAgent.onEvent(this, AppConfig.eventUserInfo);
			bindProfile();
		} else {
			statusButton.setText("查无此人");
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// With no login, every tab or action change opens LoginActivity instead of acting on the
		// change.
		if (!AppConfig.isLogin) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			switch (checkedId) {
			// The three tab ids show exactly one of the three info panels and hide the other two.
			case R.id.radioButton_profileTab1:
				basicInfoPanel.setVisibility(View.VISIBLE);
				matchInfoPanel.setVisibility(View.GONE);
				photoPanel.setVisibility(View.GONE);
				break;
			case R.id.radioButton_profileTab2:
				basicInfoPanel.setVisibility(View.GONE);
				matchInfoPanel.setVisibility(View.VISIBLE);
				photoPanel.setVisibility(View.GONE);
				break;
			case R.id.radioButton_profileTab3:
				basicInfoPanel.setVisibility(View.GONE);
				matchInfoPanel.setVisibility(View.GONE);
				photoPanel.setVisibility(View.VISIBLE);
				break;
			case R.id.radioButton_action4:// 聊天
				// This uses the same sCid threshold as the label set in initProgressDialog: chat
				// opens directly, passing the nickname, avatar and its check flag from userInfo.
				if (AppConfig.sCid < 40) {
					Intent intent = new Intent(this, ChatActivity.class);
					intent.putExtra("nickname",
							(String) userInfo.get("nickname"));
					intent.putExtra("targetuid", userId);
					intent.putExtra("tamainimg",
							(String) userInfo.get("mainimg"));
					intent.putExtra("taimg_ischeck",
							(String) userInfo.get("images_ischeck"));
					startActivity(intent);
				} else {// 选择打招呼
					// actionDialog is kept in a field so that onItemClick can dismiss it after a
					// greeting is chosen.
					actionDialog = new AlertDialog.Builder(this).create();
					GridView gridView = (GridView) inflate2(R.layout.actionlist);
					gridView.setAdapter(new ActionListAdapter(this));
					gridView.setOnItemClickListener(this);
					actionDialog.setView(gridView);
					actionDialog.show();
				}
				// Action buttons are unchecked after use, so an action never stays selected and
				// the same one can be chosen again.
				chatRadio.setChecked(false);
				break;
			case R.id.radioButton_action6:
				showItemDialog(R.id.radioButton_action6);
				blessRadio.setChecked(false);
				break;
			case R.id.radioButton_action7:
				// Only opens when the profile has loaded; otherwise just the uncheck below
				// happens.
				if (userInfo != null) {
					Intent intent = new Intent(this, FayoujianActivity.class);
					intent.putExtra("vid", userId);
					intent.putExtra("nickname",
							(String) userInfo.get("nickname"));
					startActivity(intent);
				}
				fayoujianRadio.setChecked(false);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (!AppConfig.isLogin) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			// Each case handles one clicked view id; ItemChoiceListener reaches the first three
			// action cases by passing the matching button view.
			switch (v.getId()) {
			case R.id.button_back:
				finish();
				break;
			case R.id.button_appoint:// 微托
				// The appointment request sends the caller's uid and uuid with the viewed user as
				// vid; its reply goes to ActionClickListener, which shows it as a toast.
				String requestUrl = RequestParams.build(AppConfig.appointUrl, RequestParams.toArray("uid","uuid", "vid"), RequestParams.toArray(AppConfig.uid, AppConfig.uuid, userId));
				HttpTask task = HttpTask.create(this, new ActionClickListener(this, R.id.button_appoint), progressDialog);
				if (task != null) {
					task.execute(new String[] { AppConfig.baseUrl, requestUrl });
				}
				break;
			case R.id.button_status:// 发微托
				if (userInfo != null) {
					Intent intent = new Intent(this, Post_weituo.class);
					intent.putExtra("vid", userId);
					intent.putExtra("nickname",
							(String) userInfo.get("nickname"));
					startActivity(intent);
				}
				break;
			case R.id.button_ask_she:// 帮TA交友
				if (userInfo != null) {
					Intent intent = new Intent(this, AskSheActivity.class);
					intent.putExtra("nickname", (String) userInfo.get("nickname"));
					intent.putExtra("sheid", userId);
					startActivity(intent);
				}
				break;
			// Each header click flips the open flag and sets the icon and panel visibility to
			// match; the three other panels below work the same way.
			case R.id.toggle_icon_basic_info_panel:// 基本资料
				if (basicPanelOpen) {
					basicToggleIcon.setImageResource(R.drawable.icon_collapse);
					basicPanel.setVisibility(View.GONE);
					basicPanelOpen = false;
				} else {
					basicPanelOpen = true;
					basicToggleIcon.setImageResource(R.drawable.icon_stretch);
					basicPanel.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.panel_user_detail_header:// 内心独白
				if (detailPanelOpen) {
					detailToggleIcon.setImageResource(R.drawable.icon_collapse);
					detailPanel.setVisibility(View.GONE);
					detailPanelOpen = false;
				} else {
					detailPanelOpen = true;
					detailToggleIcon.setImageResource(R.drawable.icon_stretch);
					detailPanel.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.panel_header_match:
				if (matchPanelOpen) {
					matchToggleIcon.setImageResource(R.drawable.icon_collapse);
					matchPanel.setVisibility(View.GONE);
					matchPanelOpen = false;
				} else {
					matchToggleIcon.setImageResource(R.drawable.icon_stretch);
					matchPanel.setVisibility(View.VISIBLE);
					matchPanelOpen = true;
				}
				break;
			case R.id.panel_photo_header:
				if (photoPanelOpen) {
					photoPanelView.setVisibility(View.GONE);
					photoToggleIcon.setImageResource(R.drawable.icon_collapse);
					photoPanelOpen = false;
				} else {
					photoToggleIcon.setImageResource(R.drawable.icon_stretch);
					photoPanelView.setVisibility(View.VISIBLE);
					photoPanelOpen = true;
				}
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The two grids are told apart by parent id; the photo grid reaches here through
		// PhotoItemClickListener.
		switch (parent.getId()) {
		case R.id.cornerList:// 打招呼
			// actionDialog must have been created by the greeting branch of onCheckedChanged
			// before this case runs.
			actionDialog.dismiss();// 关闭打招呼对话框
			greet(this, position, userId, progressDialog,
					new ActionClickListener(this, R.id.cornerList));
			break;
		case R.id.gridView_photo:// 照片
			// Both URL lists go along with the clicked position, so PhotoActivity can start at the
			// same photo in either list.
			Intent intent = new Intent(this, PhotoActivity.class);
			intent.putStringArrayListExtra("imgurl", imgUrls);
			intent.putStringArrayListExtra("imgurl_small", smallImgUrls);
			intent.putExtra("imgid", id);
			intent.putExtra("uid", userId);
			intent.putExtra("position", position);
			intent.putExtra("nickname", (String) userInfo.get("nickname"));
			startActivity(intent);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity; true is returned for every key, so the default key handling
		// never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}

	public static class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action string is handled; the message and extras extras are read into
			// showMsg, and any other intent is ignored.
			if ("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
				
				String messge = intent.getStringExtra("message");
				String extras = intent.getStringExtra("extras");
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!StringUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
			}
		}
	}

	/** The "more" menu (AppConfig.actionItems): an appointment, an entrustment or love questions, as their buttons. */
	static class ItemChoiceListener implements DialogInterface.OnClickListener {
		/**
		 * The listener holds the activity so that a chosen row can be replayed through its
		 * onClick.
		 */
		private final UserInfoActivity activity;

		ItemChoiceListener(UserInfoActivity activity, int id) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which must be 0, 1 or 2, so AppConfig.actionItems can list at most three items, in
			// the same order as these buttons.
			int[] buttons = { R.id.button_appoint, R.id.button_status, R.id.button_ask_she };
			activity.onClick(activity.findViewById(buttons[which]));
		}
	}

	/** A photo of the grid: the photos open (PhotoActivity) on it. */
	static class PhotoItemClickListener implements AdapterView.OnItemClickListener {
		private final UserInfoActivity activity;

		PhotoItemClickListener(UserInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Forwards to the activity, whose gridView_photo case opens PhotoActivity.
			activity.onItemClick(parent, view, position, id);
		}
	}

	/** The kinds of greeting, in greet's order (AppConfig.sendItems). */
	static class ActionListAdapter extends ArrayAdapter<String> {
		ActionListAdapter(UserInfoActivity activity) {
			// Rows use the platform's simple one-line list item; the clicked position becomes
			// greet's sendIndex.
			super(activity, android.R.layout.simple_list_item_1, AppConfig.sendItems);
		}
	}

	/** The answer to a greeting (cornerList) or an appointment (button_appoint): the server's words, or its refusal. */
	static class ActionClickListener implements EventListener {
		/**
		 * The activity is kept only to show the toast.
		 */
		private final UserInfoActivity activity;

		ActionClickListener(UserInfoActivity activity, int id) {
			this.activity = activity;
		}

		@Override
		public void refresh() {
		}

		@Override
		public void onJsonEvent(ApiResponse response) {
		}

		@Override
		public void onEvent(ApiResponse response) {
			// The response content is shown whether or not the request succeeded; refresh and
			// onJsonEvent do nothing.
			activity.showToast(response.getContent());
		}
	}
}
