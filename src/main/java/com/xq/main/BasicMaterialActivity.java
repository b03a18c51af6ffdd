/*
 * Drives a profile editing screen in one of two modes chosen by the intent's "type" extra: 0 shows
 * and edits the basic profile, 1 the detailed one. initView binds that mode's views and requests
 * the user's profile. handleJsonEvent parses the first response and copies the raw option codes
 * into the string fields. It then rewrites infoMap so each value holds display text, and the first
 * successful handleEvent copies that text into the bound views. The nested listeners let the user
 * pick or type new values, writing codes into the fields and text into the views. The save button
 * sends those fields back, and the next successful handleEvent returns the nickname to the caller
 * and closes the screen.
 */
package com.xq.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xq.adapter.WheelAdapter;
import com.xq.db.AreaDatabase;
import com.xq.main.utils.ui.pickerview.lib.WheelView;
import com.xq.main.utils.ui.pickerview.listener.OnItemSelectedListener;
import com.xq.model.ApiResponse;
import com.xq.model.RegionItem;
import com.xq.util.AppConfig;
import com.xq.util.RequestParams;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pp66.com.utils.ActivityHelper;

public class BasicMaterialActivity extends BaseActivity implements
		View.OnClickListener {

	TextView nicknameText; // 昵称

	TextView heightText; // 身高

	TextView regionText; // 工作/所在地

	TextView educationText; // 学历

	TextView salaryText; // 收入

	TextView marriageText; // 婚姻状况

	TextView childrenText; // 子女状况

	TextView houseText; // 住房状况

	TextView vehicleText; // 汽车状况

	TextView nationView;// 民族

	TextView bloodtypeText;// 血型

	TextView bodyText;// 体型

	TextView natureText;// 性格

	TextView familyText;// 家庭状况

	TextView religionText;// 宗教信仰

	TextView occupationText;// 职业状态

	TextView corptypeText;// 公司性质

	TextView corpnameText;// 所在公司

	TextView finishschoolText;// 毕业院校

	TextView professtypeText;// 行业类型

	TextView smokingText;// 是否吸烟

	TextView drinkingText;// 是否饮酒

	TextView restlifeText;// 作息规律

	TextView exercisehabitText;// 运动习惯

	TextView housewordText;// 家务习惯

	TextView cookingText;// 烹饪技巧

	TextView whenmarriedText;// 打算何时结婚

	TextView wantchildrenText;// 打算何时要孩子

	String region = ""; // 所在地

	String nickname = ""; // 昵称

	/**
	 * Read from the intent extra "type" with default 0. Only 0 and 1 bind views; any other value
	 * leaves both containers as the layout defines them, and no profile text is written.
	 */
	private int type; // 区分基本资料还是详细资料

	String height = "0"; // 身高代码

	String salary = "0"; // 收入代码

	String marriage = "0";// 婚姻状况代码

	String children = "0";// 子女状况代码

	String house = "0";// 住房状况代码

	String vehicle = "0";// 汽车状况

	String nature = "0"; // 性格

	String bloodtype = "0"; // 血型

	String body = "0";// 体型

	String nation = "0"; // 民族

	String family = "0"; // 家庭状况代码

	String religion = "0"; // 宗教信仰代码

	String occupation = "0"; // 工作状态代码

	String corptype = "0"; // 公司性质代码

	String professtype = "0"; // 行业类型代码

	String smoking = "0"; // 是否抽烟

	String drinking = "0"; // 是否饮酒

	String restlife = "0";// 作息规律

	String exercisehabit = "0";// 运动习惯

	String housework = "0";// 家务习惯

	String cooking = "0";// 烹饪习惯

	String whenmarried = "0";// 打算何时结婚

	String wantchildren = "0";// 打算何时要孩子

	private LinearLayout basicLayout; // 基本信息模块

	/**
	 * Position in provinceNames and provinceList. It stays 2 until handleJsonEvent finds the
	 * user's province name, and the area picker's OK button replaces it.
	 */
	int provinceIndex = 2; // 州/省默认索引
	int cityIndex = 0; // 城市默认索引

	/**
	 * Region codes, not names, as sent on save. handleJsonEvent replaces them with the server's
	 * values, and AreaConfirmListener replaces them with the codes picked on the wheels.
	 */
	String province = "10102000"; // 州/省默认值
	String city = "10000001"; // 城市默认值

	private String[] provinceNames; // 州/省名称序列
	/**
	 * Both region lists hold RegionItem entries from AreaDatabase. cityList is reloaded whenever
	 * the address row is clicked or the province wheel settles, and AreaConfirmListener indexes it
	 * with the city wheel's position.
	 */
	ArrayList provinceList; // 州/省列表
	ArrayList cityList; // 城市列表
	String[] cityNames; // 城市名称序列
	private String[] infoKeys; // 键名集合

	String education = "0"; // 学历

	/**
	 * Rebuilt on every height click, so ChoiceItemListener maps the chosen index back through the
	 * same array the dialog showed.
	 */
	String[] heightItems; // 身高列表

	protected String corpname = "";// 所在公司

	protected String finishschool = "";// 毕业院校

	/**
	 * Guards handleJsonEvent so that only the first response is parsed.
	 */
	private boolean firstLoad = true;

	/**
	 * Guards the one-time filling of the views in handleEvent.
	 */
	private boolean firstRender = true;

	/**
	 * Set just before a save request is sent. handleEvent checks it to decide whether a successful
	 * response ends the screen.
	 */
	private boolean saving = false;

	/**
	 * Filled by handleJsonEvent with the server values and then rewritten in place to display
	 * text. handleEvent reads it, so it must be filled before the first successful handleEvent, or
	 * the view filling fails.
	 */
	private Map infoMap;

	@Override
	public void initView() {
		// The layout must be set first, because every findViewById below and in the bind methods
		// searches it.
		setContentView(R.layout.basic_materia_activity);
		// 初始化视图
		basicLayout = (LinearLayout) findViewById(R.id.matter_basic_container);
		LinearLayout detailLayout = (LinearLayout) findViewById(R.id.matter_detail_container);
		LinearLayout bannerLayout = (LinearLayout) findViewById(R.id.bannerlayout);

		// Sets up the ad helper with the app's ad id and key, then shows a banner inside
		// bannerLayout. onDestroy releases this helper.
		ActivityHelper.init(this, AppConfig.adId, AppConfig.adKey);
		ActivityHelper.getInstance(this).show(this, bannerLayout);

		// 获取来源key
		type = getIntent().getIntExtra("type", 0);

		// Each mode shows one container and binds only that container's views. handleEvent and the
		// listeners write only to the views of the same mode.
		switch (type) {
		case 0: {
			basicLayout.setVisibility(View.VISIBLE);
			detailLayout.setVisibility(View.GONE);

			initProgressDialog();
			break;
		}
		case 1: {
			((TextView) findViewById(R.id.top_header_text)).setText("修改详细资料");
			basicLayout.setVisibility(View.GONE);
			detailLayout.setVisibility(View.VISIBLE);

			// 详细资料控件
			bindDetailViews();
			break;
		}
		default:
			break;
		}

		// The same id goes in as both uid and visituid, so the server is asked for the user's own
		// profile.
		String[] values = RequestParams.toArray(new String[] {AppConfig.uid, AppConfig.uid});
		String[] keys = RequestParams.toArray(new String[] { "uid", "visituid" });

		// 获取服务器数据
		requestUrl(AppConfig.userInfoUrl, keys, values);

	}

	/**
	 * Binds the detailed-profile views used in mode 1. These fields stay null in mode 0.
	 */
	private void bindDetailViews() {
		// 初始化视图
		nationView = (TextView) findViewById(R.id.detinfo_nation);// 民族
		bloodtypeText = (TextView) findViewById(R.id.detinfo_bloodtype);// 血型
		bodyText = (TextView) findViewById(R.id.detinfo_body);// 体型
		natureText = (TextView) findViewById(R.id.detinfo_nature);// 性格
		familyText = (TextView) findViewById(R.id.detinfo_family);// 家庭状况
		religionText = (TextView) findViewById(R.id.detinfo_religion);// 宗教信仰

		occupationText = (TextView) findViewById(R.id.detinfo_nation_job);// 职业状态
		corptypeText = (TextView) findViewById(R.id.detinfo_corptype);// 公司性质
		corpnameText = (TextView) findViewById(R.id.detinfo_corpname);// 所在公司
		finishschoolText = (TextView) findViewById(R.id.detinfo_finishschool);// 毕业院校
		professtypeText = (TextView) findViewById(R.id.detinfo_profess);// 行业类型

		smokingText = (TextView) findViewById(R.id.detinfo_smoking);// 是否抽烟
		drinkingText = (TextView) findViewById(R.id.detinfo_drinking);// 是否饮酒
		restlifeText = (TextView) findViewById(R.id.detinfo_restlife);// 作息规律
		exercisehabitText = (TextView) findViewById(R.id.detinfo_habit);// 运动习惯
		housewordText = (TextView) findViewById(R.id.detinfo_word);// 家务习惯
		cookingText = (TextView) findViewById(R.id.detinfo_cook);// 烹饪技巧
		whenmarriedText = (TextView) findViewById(R.id.detinfo_married);// 打算何时结婚
		wantchildrenText = (TextView) findViewById(R.id.detinfo_children);// 打算何时要孩子
	}

	/**
	 * 
	 * @Title: appendQuery
	 * @Description: 拼接请求地址与参数
	 * @param url
	 * @param keys
	 * @param values
	 */
	public String appendQuery(String url, String[] keys, String[] values) {
		// Puts the query right after url with no separator of its own, so the result depends on
		// buildQuery's $1$ marker. Example: url "u", keys {a}, values {x} gives "u$1$a=x".
		return new StringBuilder().append(url)
				.append(buildQuery(keys, values)).toString();

	}

	// 以 $1$ / $2$ 分隔拼接键值对
	public String buildQuery(String[] keys, String[] values) {
		// A null keys or values array yields an empty query. An empty keys array is not checked,
		// so keys[0] then throws ArrayIndexOutOfBoundsException, and values must be at least as
		// long as keys.
		if (keys != null && values != null) {
			StringBuilder builder = new StringBuilder();
			// Values are joined without any encoding. Example: keys {uid, visituid}, values {7, 7}
			// gives "$1$uid=7$2$visituid=7".
			builder.append("$1$" + keys[0] + "=" + values[0]);
			for (int i = 1; i < keys.length; i++) {
				builder.append("$2$" + keys[i] + "=" + values[i]);
			}
			return builder.toString();
		}
		return "";
	}

	// 身高选项：首项为空，其后为 150 至 200
	public static String[] buildHeightItems() {
		// Builds ",150,151,...,199,200" and splits it. String.split keeps the leading empty
		// string, so the array has 52 entries: index 0 is "", index 1 is "150" and index 51 is
		// "200". Any index i from 1 up holds the height 149 + i.
		StringBuilder builder = new StringBuilder();
		builder.append(",");
		for (int i = 150; i < 200; i++) {
			builder.append(new StringBuilder(String.valueOf(i)).append(",").toString());
		}
		return builder.append("200").toString().split(",");
	}

	// 合并州/省与城市为所在地
	final void mergeRegion(String provinceName, String cityName) {
		// When both parts are "无", region becomes "无". When only the province is "无", region
		// becomes the city, and when only the city is "无", region becomes the province. In every
		// other case region keeps whatever the caller set before.
		if ("无".equals(provinceName) && "无".equals(cityName)) {
			this.region = "无";
		} else {
			if ("无".equals(provinceName)) {
				provinceName = "";
				this.region = cityName;
			}
			if ("无".equals(cityName)) {
				this.region = provinceName;
			}
		}
	}

	// 将代码替换为对应的显示文字
	private void mapToDisplay(Map map, String[] names, String key) {
		// The stored code is used directly as an index, for example "2" becomes names[2]. Unlike
		// mapCodesToNames, there is no clamp, so an index outside names throws
		// ArrayIndexOutOfBoundsException.
		map.put(key, names[parseIntSafe((String) map.get(key))]);
	}

	// 将逗号分隔的多个代码替换为对应的显示文字
	private void mapCodesToNames(Map map, String[] names, String key) {
		// Each comma-separated code is looked up on its own and the names are joined again with
		// commas, for example "1,3" becomes names[1] + "," + names[3]. The value under key must be
		// present, because split is called on it directly. "-1", none chosen, gives "".
		StringBuffer buffer = new StringBuffer();
		String[] codes = ((String) map.get(key)).split(",");
		// The loop stops at the first "-1", so any codes after it are dropped. A comma is added
		// whenever the code is not the last element of the split, so "2,-1" gives names[2]
		// followed by a trailing ",".
		for (int i = 0; i < codes.length && !"-1".equals(codes[i]); i++) {
			int index = parseIntSafe(codes[i]);
			// Codes outside the array fall back to names[0], so a code of 99 among 10 options
			// shows the first option.
			if (index < 0 || index >= names.length) {
				index = 0;
			}
			buffer.append(names[index]);
			if (i != codes.length - 1) {
				buffer.append(",");
			}
		}
		map.put(key, buffer.toString());
	}

	/**
	 * Binds the basic-profile views. It is called only from initView for type 0, despite what its
	 * name suggests.
	 */
	public void initProgressDialog() {
		// Binds the basic-profile views. It runs only for type 0, and handleEvent case 0
		// writes to these views.
		nicknameText = (TextView) findViewById(R.id.basicinfo_nickname); // 昵称
		heightText = (TextView) findViewById(R.id.basicinfo_height); // 身高
		regionText = (TextView) findViewById(R.id.basicinfo_address); // 工作/所在地
		// The income-named id is bound to educationText and the education-named id to salaryText.
		// onClick and ChoiceItemListener keep this same pairing, so all three must change
		// together.
		educationText = (TextView) findViewById(R.id.basicinfo_income); // 学历
		salaryText = (TextView) findViewById(R.id.basicinfo_education); // 收入
		marriageText = (TextView) findViewById(R.id.basicinfo_marriage); // 婚姻状况
		childrenText = (TextView) findViewById(R.id.basicinfo_children); // 子女状况
		houseText = (TextView) findViewById(R.id.basicinfo_house); // 住房状况
		vehicleText = (TextView) findViewById(R.id.basicinfo_vehicle); // 汽车状况
	}

	/**
	 * Parses only the first response. Every later call returns at once without touching infoMap or
	 * the code fields, so values the user has edited are never overwritten by a later response.
	 */
	@Override
	public void handleJsonEvent(ApiResponse response) throws JSONException {
		// 基本资料数据请求回调

		if (firstLoad) {
			firstLoad = false;
		} else {
			return;
		}
		String data = response.getContent();
		// A missing "infodetail" object makes getJSONObject throw JSONException, which leaves the
		// method through its throws clause.
		JSONObject jsonObject = new JSONObject(data).getJSONObject("infodetail");
		// These keys decide which entries parseJsonToMap places in infoMap. Every key later passed
		// to mapToDisplay, mapCodesToNames or a view must appear here.
		infoKeys = RequestParams.toArray("age", "nickname", "gender", "mainimg",
				"height", "marriage", "education", "salary", "nation",
				"animalyear", "constellation", "bloodtype", 
				"weight", "body", "nature", "family", "religion",
				"children", "language", "house", "vehicle", "occupation",
				"corptype", "province", "city", "corpname", "finishschool",
				"professtype", "introduce", "smoking", "drinking", "restlife",
				"exercisehabit", "housework", "cooking", "whenmarried",
				"wantchildren", "hometownprovince", "hometowncity",
				"fondwhydate", "fondfood", "fondplace", "fondsport",
				"fondmusic", "fondactivity", "fondprogram", "images_ischeck",
				"s_cid");
		infoMap = parseJsonToMap(jsonObject, infoKeys);
		Log.e("BasicMaterialActivity",
				"获取服务器数据-血型|民族：" + infoMap.get("bloodtype") + "|"
						+ infoMap.get("nation"));
		// These copies must run before the mapToDisplay calls below. The fields keep the raw codes
		// that the save request sends, while infoMap entries turn into display text.
		nickname = (String) infoMap.get("nickname"); // 昵称
		height = (String) infoMap.get("height");// 身高代码
		// Whatever this reads is replaced further down by the province name plus the city name.
		region = (String) infoMap.get("region"); // 所在地
		education = (String) infoMap.get("education"); // 学历代码
		salary = (String) infoMap.get("salary"); // 收入代码
		marriage = (String) infoMap.get("marriage"); // 婚姻状况代码
		children = (String) infoMap.get("children"); // 子女状况代码
		house = (String) infoMap.get("house"); // 住房状况代码
		vehicle = (String) infoMap.get("vehicle"); // 汽车状况代码

		nation = (String) infoMap.get("nation");// 民族
		bloodtype = (String) infoMap.get("bloodtype");// 血型
		body = (String) infoMap.get("body");// 体型
		nature = (String) infoMap.get("nature");// 性格
		family = (String) infoMap.get("family");// 家庭状况代码
		religion = (String) infoMap.get("religion");// 宗教信仰
		occupation = (String) infoMap.get("occupation");// 职业状态
		corptype = (String) infoMap.get("corptype");// 公司性质
		corpname = (String) infoMap.get("corpname");// 所在公司
		finishschool = (String) infoMap.get("finishschool");// 毕业院校
		professtype = (String) infoMap.get("professtype");// 行业类型
		smoking = (String) infoMap.get("smoking");// 是否抽烟
		drinking = (String) infoMap.get("drinking");// 是否饮酒
		restlife = (String) infoMap.get("restlife");// 作息规律
		exercisehabit = (String) infoMap.get("exercisehabit");// 运动习惯
		housework = (String) infoMap.get("housework");// 家务习惯
		cooking = (String) infoMap.get("cooking");// 烹饪技巧
		whenmarried = (String) infoMap.get("whenmarried");// 打算何时结婚
		wantchildren = (String) infoMap.get("wantchildren");// 打算何时要孩子
		province = (String) infoMap.get("province");// 所在省份代码
		city = (String) infoMap.get("city");// 所在城市代码

		AreaDatabase dbHelper = AreaDatabase.getInstance(this);
		// Loads the top-level areas whose parent code is "CN". provinceNames is sized to match, so
		// index i in either refers to the same province.
		provinceList = (ArrayList) dbHelper.getAreasByParent("CN");
		provinceNames = new String[provinceList.size()];
		// 获取所在地区代码对应中文显示
		RegionItem provinceItem = dbHelper.findByCode(province);
		RegionItem cityItem = dbHelper.findByCode(city);
		// This local holds the province name and hides the field of the same name, which still
		// holds the code. The later mergeRegion(this.province, this.city) call therefore gets the
		// two codes. It changes region only if either code equals "无"; otherwise the combined name
		// stays.
		String province = provinceItem.getName(); // 州/省
		String cityname = cityItem.getName(); // 城市
		// 加载州/省名称到序列
		for (int i = 0; i < provinceNames.length; i++) {
			provinceNames[i] = ((RegionItem) provinceList.get(i)).getName();
			// Compares by name. The last matching index wins, and if none match, provinceIndex
			// keeps its previous value, which is 2 at first.
			if (province != null && province.equals(provinceNames[i])) {
				provinceIndex = i;
			}
		}
		// 由州/省和城市组合所在地
		region = province + cityname;
		// 合并地区
		mergeRegion(this.province, this.city);
		// 所在地
		infoMap.put("region", region);
		// 体型
		if ("20".equals(infoMap.get("body"))) {
			// Code "20" is mapped to the last body option instead of being used as an index.
			infoMap.put("body", AppConfig.bodyOptions[(AppConfig.bodyOptions.length - 1)]);
		} else {
			mapToDisplay(infoMap, AppConfig.bodyOptions, "body");
		}

		// 婚姻状况
		mapToDisplay(infoMap, AppConfig.marriageOptions, "marriage");
		// 身高
		if ("0".equalsIgnoreCase((String) infoMap.get("height"))) {
			// A height of "0" is shown as the unset marker. Any other height stays a number, and
			// handleEvent adds "cm" to it.
			infoMap.put("height", AppConfig.unsetValue);
		}
		// 昵称
		if ("".equalsIgnoreCase((String) infoMap.get("nickname"))) {
			// An empty nickname is shown as the unset marker. The nickname field itself still
			// holds the empty value read above.
			infoMap.put("nickname", AppConfig.unsetValue);
		}
		// 家务习惯
		mapToDisplay(infoMap, AppConfig.houseworkOptions, "housework");
		// 公司类型
		mapToDisplay(infoMap, AppConfig.corpTypeOptions, "corptype");
		// 是否抽烟
		mapToDisplay(infoMap, AppConfig.smokingOptions, "smoking");
		// 是否饮酒
		mapToDisplay(infoMap, AppConfig.drinkingOptions, "drinking");

		// 打算何时要孩子
		mapToDisplay(infoMap, AppConfig.wantChildrenOptions, "wantchildren");
		// 打算结婚时间
		mapToDisplay(infoMap, AppConfig.whenMarriedOptions, "whenmarried");
		// 作息规律
		mapToDisplay(infoMap, AppConfig.restLifeOptions, "restlife");
		// 行业类型
		mapToDisplay(infoMap, AppConfig.professTypeOptions, "professtype");
		// 运动习惯
		mapToDisplay(infoMap, AppConfig.exerciseHabitOptions, "exercisehabit");
		// 学历
		mapToDisplay(infoMap, AppConfig.educationOptions, "education");
		// 收入
		mapToDisplay(infoMap, AppConfig.salaryOptions, "salary");
		// 民族
		mapToDisplay(infoMap, AppConfig.nationOptions, "nation");
		// 属相
		mapToDisplay(infoMap, AppConfig.animalYearOptions, "animalyear");
		// 星座
		mapToDisplay(infoMap, AppConfig.constellationOptions, "constellation");
		// 血型
		mapToDisplay(infoMap, AppConfig.bloodTypeOptions, "bloodtype");

		// 体重

		if ("0".equalsIgnoreCase((String) infoMap.get("weight"))) {
			infoMap.put("weight", AppConfig.unsetValue);
		}
		// 性格
		mapToDisplay(infoMap, AppConfig.natureOptions, "nature");
		// 家庭状况
		mapToDisplay(infoMap, AppConfig.familyOptions, "family");
		// 宗教信仰
		mapToDisplay(infoMap, AppConfig.religionOptions, "religion");
		// 子女状况
		mapToDisplay(infoMap, AppConfig.childrenOptions, "children");
		// 住房状况
		mapToDisplay(infoMap, AppConfig.houseOptions, "house");
		// 汽车状况
		mapToDisplay(infoMap, AppConfig.vehicleOptions, "vehicle");

		// 职业状态
		if (!(parseIntSafe((String) infoMap.get("occupation")) == 99)) {
			// Occupation code 99 is shown as "其它" instead of being used as an index into
			// occupationOptions.
			mapToDisplay(infoMap, AppConfig.occupationOptions, "occupation");
		} else {
			infoMap.put("occupation", "其它");
		}

		// 毕业院校
		if (jsonObject.getString("finishschool") == null
				|| "null".equals(jsonObject.getString("finishschool"))
				|| "".equals(jsonObject.getString("finishschool"))
				|| "0".equals(jsonObject.getString("finishschool"))) {
			// A server value of the text "null", an empty string or "0" clears only the displayed
			// school. The finishschool field keeps the value read above until the user edits it.
			infoMap.put("finishschool", "");
		}

		// 公司名称
		if (jsonObject.getString("corpname") == null
				|| "null".equals(jsonObject.getString("corpname"))
				|| "".equals(jsonObject.getString("corpname"))
				|| "0".equals(jsonObject.getString("corpname"))) {
			infoMap.put("corpname", "");
		}

		if (jsonObject.getString("introduce") == null
				|| "null".equals(jsonObject.getString("introduce"))
				|| "".equals(jsonObject.getString("introduce"))) {
			// Unlike the school and company checks, "0" is not cleared here.
			infoMap.put("introduce", "");
		}

		// 语言

		mapCodesToNames(infoMap, AppConfig.languageOptions, "language");

		// 约会动机

		mapCodesToNames(infoMap, AppConfig.fondWhyDateOptions, "fondwhydate");

		// 娱乐
		mapCodesToNames(infoMap, AppConfig.fondProgramOptions, "fondprogram");

		// 户外
		mapCodesToNames(infoMap, AppConfig.fondActivityOptions, "fondactivity");

		// 运动
		mapCodesToNames(infoMap, AppConfig.fondSportOptions, "fondsport");

		// 音乐
		mapCodesToNames(infoMap, AppConfig.fondMusicOptions, "fondmusic");

		// 美食
		mapCodesToNames(infoMap, AppConfig.fondFoodOptions, "fondfood");

		// 地点
		mapCodesToNames(infoMap, AppConfig.fondPlaceOptions, "fondplace");

		// 烹饪技巧
		mapCodesToNames(infoMap, AppConfig.cookingOptions, "cooking");

	}

	/**
	 * Shows the response text as a toast on failure. On success it handles a finished save and the
	 * one-time view filling, in that order.
	 */
	@Override
	public void handleEvent(ApiResponse response) {

		boolean success = response.isSuccess();
		if (!success) {
			showToast(response.getContent());
		} else {
			if (saving) {
				// Returns the intent that started this screen with the current nickname added. The
				// caller gets result code 0 together with that extra.
				Intent intent = getIntent();
				intent.putExtra("nickname", nickname);
				setResult(0, intent);
				showToast("修改成功");
				finish();
			}
			// Runs on the first successful response only, using the text handleJsonEvent left in
			// infoMap. Only the views bound for the current mode are touched, since the other
			// mode's fields are null.
			if (firstRender) {
				firstRender = false;
				switch (type) {
				case 0: {
					nicknameText.setText((String) infoMap.get("nickname")); // 昵称
					String heightContent = (String) infoMap.get("height"); // 身高

					// Only the exact text "-" skips the unit, so "170" is shown as "170cm" and "-"
					// stays "-".
					heightContent = "-".equals(heightContent) ? heightContent
							: heightContent + "cm";

					heightText.setText(heightContent); // 身高
					regionText.setText((String) infoMap.get("region")); // 工作/所在地
					educationText.setText((String) infoMap.get("education")); // 学历
					salaryText.setText((String) infoMap.get("salary")); // 收入
					marriageText.setText((String) infoMap.get("marriage")); // 婚姻状况
					childrenText.setText((String) infoMap.get("children")); // 子女状况
					houseText.setText((String) infoMap.get("house")); // 住房状况
					vehicleText.setText((String) infoMap.get("vehicle")); // 汽车状况
					break;
				}
				// Writes the display text from infoMap. The code fields behind these views stay
				// unchanged until a ChoiceItemListener runs.
				case 1: {
					// 详细资料
					nationView.setText((String) infoMap.get("nation"));// 民族
					bloodtypeText.setText((String) infoMap.get("bloodtype"));// 血型
					bodyText.setText((String) infoMap.get("body"));// 体型
					natureText.setText((String) infoMap.get("nature"));// 性格
					familyText.setText((String) infoMap.get("family"));// 家庭状况
					religionText.setText((String) infoMap.get("religion"));// 宗教信仰
					// 设置职业状态
					occupationText.setText((String) infoMap.get("occupation"));
					corptypeText.setText((String) infoMap.get("corptype"));// 公司性质
					corpnameText.setText((String) infoMap.get("corpname"));// 公司名称
					finishschoolText.setText((String) infoMap.get("finishschool"));// 毕业院校
					professtypeText.setText((String) infoMap.get("professtype"));// 行业类型
					smokingText.setText((String) infoMap.get("smoking"));// 是否抽烟
					drinkingText.setText((String) infoMap.get("drinking"));// 是否喝酒
					restlifeText.setText((String) infoMap.get("restlife"));// 作息规律
					exercisehabitText.setText((String) infoMap.get("exercisehabit"));// 运动习惯
					housewordText.setText((String) infoMap.get("housework"));// 家务习惯
					cookingText.setText((String) infoMap.get("cooking"));// 烹饪技巧
					whenmarriedText.setText((String) infoMap.get("whenmarried"));// 打算何时结婚
					wantchildrenText.setText((String) infoMap.get("wantchildren"));// 打算何时要孩子

					break;
				}
				default:
					break;
				}
			}
		}
	}

	/**
	 * 
	 * @Title: showChoiceDialog
	 * @Description: 显示选择框
	 * @param viewId
	 *            组件id
	 * @param textArr
	 *            选择内容
	 */
	private void showChoiceDialog(final int viewId, String[] textArr) {
		// 获取弹出框视图对象
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setItems(
				textArr, new ChoiceItemListener(this, viewId));
		// Builds a plain list dialog. The tapped row's index reaches ChoiceItemListener as which,
		// and that index is stored as the code.
		builder.show();
	}

	/**
	 * Opens a one-line text dialog prefilled with text. EditConfirmListener stores the result for
	 * the row named by viewId.
	 */
	private void showEditDialog(final int viewId, String title, String text) {
		// 获取对话框视图
		View dialogLayout = inflate2(R.layout.updateinfo_dialog_layout);
		final EditText editText = (EditText) dialogLayout
				.findViewById(R.id.updateinfo_edittext);
		// Html.fromHtml turns markup and entities into plain text, so "&amp;" is shown as "&". The
		// result is then cut to at most 20 characters.
		text = text.trim();

		text = String.valueOf(Html.fromHtml(text));

		if (text.length() > 20) {
			text = text.substring(0, 20);
		}

		int textLength = text.length();

		// Nicknames get a 6-character input filter. The filter is set before setText so it also
		// shortens the prefilled text; for a 10-character name only the first 6 remain.
		if (R.id.basicinfo_nickname_layout == viewId) {
			editText
					.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							6) });
			if (textLength > 6) {
				textLength = 6;
			}
		}

		editText.setText(text);
		// Setting the cursor past the end of the text throws IndexOutOfBoundsException. The length
		// is therefore capped at 6 to match what the filter leaves for nicknames.
		editText.setSelection(textLength);

		focusAndShowKeyboard(editText);
		// 创建对话框对象
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(title).setView(dialogLayout)
				.setPositiveButton("确定",
						new EditConfirmListener(this, editText, viewId))
				.setNegativeButton("取消", new CancelListener(this));
		// The positive button stores the edited text and the negative button only cancels. Nothing
		// is sent to the server until save is pressed.
		builder.show();
	}

	/**
	 * Shows two wheels for province and city, starting at the given indices. When fromPerson is
	 * true, moving the province wheel reloads the city wheel.
	 */
	public void showAreaPicker(String[] provArr, String[] cityArr,
			int provIndex, int cityIndex, String provName, String cityName,
			boolean fromPerson) {
		// 获取地区选取器视图
		View lyContent = inflate2(R.layout.areapicker_dialog_layout);

		// 获取州/省滚轮对象

		final WheelView provWheel = (WheelView) lyContent
				.findViewById(R.id.wheel_areapicker_province);
		// The wheels show the name arrays, while the listeners use the same positions to index
		// provinceList and cityList. The names and lists must therefore stay in the same order.
		provWheel.setAdapter(new WheelAdapter(provArr));
		provWheel.setLabel(provName);
		provWheel.setVisibleItems(5);
		provWheel.setCurrentItem(provIndex);
		provWheel.textSize = 25;

		final WheelView cityWheel = (WheelView) lyContent
				.findViewById(R.id.wheel_areapicker_city);
		cityWheel.setAdapter(new WheelAdapter(cityArr));
		cityWheel.setLabel(cityName);
		cityWheel.setVisibleItems(5);
		cityWheel.setCurrentItem(cityIndex);
		cityWheel.textSize = 25;

		// 联动
		if (fromPerson) {
			// Without this listener, the city wheel keeps the cities of the province it was opened
			// with.
			provWheel.addChangingListener(new ProvinceWheelListener(this, provWheel, cityWheel));
		}

		// 显示对话框
		final Dialog dialog = new Dialog(this, R.style.mydialog);

		// One listener serves both buttons. It tells them apart by view id and closes the dialog
		// in either case.
		AreaConfirmListener listener = new AreaConfirmListener(this, dialog,
				provWheel, cityWheel, fromPerson);

		Button btnOk = (Button) lyContent.findViewById(R.id.btnOK);
		Button btnCancel = (Button) lyContent.findViewById(R.id.btnCancel);

		btnOk.setOnClickListener(listener);
		btnCancel.setOnClickListener(listener);

		dialog.setContentView(lyContent);
		dialog.show();
	}

	/**
	 * Handles the header buttons and every editable row. Each row opens either a choice dialog
	 * with the matching option array or a text dialog.
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.top_header_back: {
			finish();
			break;
		}
		case R.id.top_header_save: {
			String url = AppConfig.saveBasicInfoUrl;
			String url2 = AppConfig.saveLifeInfoUrl;
			// With no network, the save stops here with a toast, and saving stays unset.
			if (!RequestParams.isNetworkAvailable(this)) {
				showToast("当前网络不可用");
				break;
			}
			// Set before the request, so that the success response reaching handleEvent is treated
			// as the end of the save.
			saving = true;
			// keys and values each hold 31 entries in matching positions. Adding a field means
			// inserting it into both arrays at the same index.
			String[] keys = new String[] { "uid", "uuid", "nickname", "height",
					"province", "city", "education", "salary", "marriage",
					"children", "house", "vehicle",  "nation",
					"bloodtype", "body", "nature", "family", "religion",
					"occupation", "corptype", "corpname", "finishschool",
					"professtype", "smoking", "drinking", "restlife",
					"exercisehabit", "housework", "cooking", "whenmarried",
					"wantchildren" };
			// Only the free-text fields are URL-encoded. The one-argument URLEncoder.encode uses
			// the platform's default charset; the other values are numeric codes and are sent as
			// they are.
			String[] values = new String[] { AppConfig.uid, AppConfig.uuid,
					URLEncoder.encode(nickname), height, province, city, education, salary,
					marriage, children, house, vehicle,  nation,
					bloodtype, body, nature, family, religion, occupation,
					corptype, URLEncoder.encode(corpname), URLEncoder.encode(finishschool), professtype,
					smoking, drinking, restlife, exercisehabit, housework,
					cooking, whenmarried, wantchildren };

			Log.i("BasicMaterialActivity", "将上传血型|民族：" + bloodtype + "|" + nation);
			// Mode 0 posts the fields directly. Both modes send every field, so values the user
			// did not edit go back as they were loaded.
			switch (type) {
			case 0: { // 保存基本资料
				requestUrl(url, keys, values);
				break;
			}
			case 1: { // 保存详细资料
				// Mode 1 packs the same keys and values twice, as $1$/$2$ query strings added to
				// each save address. Those two strings are then posted as the values of basesave
				// and lifesave.
				url = appendQuery(url, keys, values);
				url2 = appendQuery(url2, keys, values);
				requestUrl(AppConfig.saveAllInfoUrl, new String[] { "basesave", "lifesave" },
						new String[] { url,
								url2 });
				break;
			}
			}
			break;
		}

		case R.id.basicinfo_nickname_layout: { // 昵称
			// The dialog is prefilled with what the view shows, which may be the unset marker
			// rather than the stored nickname.
			TextView basicinfoNickname = (TextView) findViewById(R.id.basicinfo_nickname);
			String nickContent = basicinfoNickname.getText().toString();
			showEditDialog(R.id.basicinfo_nickname_layout, "修改昵称", nickContent);
			break;
		}
		case R.id.basicinfo_height_layout: {
			// Rebuilt each time so ChoiceItemListener reads the same array the dialog lists.
			heightItems = buildHeightItems();
			showChoiceDialog(R.id.basicinfo_height_layout, heightItems);
			break;
		}
		case R.id.basicinfo_address_layout: { // 所在地
			// 初始化城市列表并显示城市选择器
			cityList = (ArrayList) AreaDatabase.getInstance(this).getAreasByParent(
					((RegionItem) provinceList.get(provinceIndex)).getCode());

			// If the chosen province has no cities, the array is empty. The picker then shows an
			// empty city wheel, and its OK button changes nothing.
			cityNames = new String[cityList.size()];
			if (cityList.size() != 0) {
				for (int i = 0; i < cityNames.length; i++) {
					cityNames[i] = ((RegionItem) cityList.get(i)).getName();
				}
			}
			// Opens at the saved provinceIndex and at cityIndex, which is 0 until a pick has been
			// confirmed. The province wheel is linked so that it reloads the cities.
			showAreaPicker(provinceNames, cityNames, provinceIndex, cityIndex,
					"", "", true);
			break;
		}
		case R.id.basicinfo_income_layout: { // 学历
			showChoiceDialog(R.id.basicinfo_income_layout, AppConfig.educationOptions);
			break;
		}
		case R.id.basicinfo_education_layout: { // 收入
			showChoiceDialog(R.id.basicinfo_education_layout, AppConfig.salaryOptions);
			break;
		}
		case R.id.basicinfo_marriage_layout: { // 婚姻状况
			showChoiceDialog(R.id.basicinfo_marriage_layout, AppConfig.marriageOptions);
			break;
		}
		case R.id.basicinfo_children_layout: { // 子女状况
			showChoiceDialog(R.id.basicinfo_children_layout, AppConfig.childrenOptions);
			break;
		}
		case R.id.basicinfo_house_layout: { // 住房状况
			showChoiceDialog(R.id.basicinfo_house_layout, AppConfig.houseOptions);
			break;
		}
		case R.id.basicinfo_vehicle_layout: { // 汽车状况
			showChoiceDialog(R.id.basicinfo_vehicle_layout, AppConfig.vehicleOptions);
			break;
		}
		case R.id.detinfo_nation_layout: {
			showChoiceDialog(R.id.detinfo_nation_layout, AppConfig.nationOptions);
			break;
		}
		case R.id.detinfo_bloodtype_layout: {
			showChoiceDialog(R.id.detinfo_bloodtype_layout, AppConfig.bloodTypeOptions);
			break;
		}
		case R.id.detinfo_body_layout: {
			showChoiceDialog(R.id.detinfo_body_layout, AppConfig.bodyOptions);
			break;
		}
		case R.id.detinfo_nature_layout: {
			showChoiceDialog(R.id.detinfo_nature_layout, AppConfig.natureOptions);
			break;
		}
		case R.id.detinfo_family_layout: {
			showChoiceDialog(R.id.detinfo_family_layout, AppConfig.familyOptions);
			break;
		}
		case R.id.detinfo_religion_layout: {
			showChoiceDialog(R.id.detinfo_religion_layout, AppConfig.religionOptions);
			break;
		}
		case R.id.detinfo_nation_job_layout: {
			showChoiceDialog(R.id.detinfo_nation_job_layout, AppConfig.occupationOptions);
			break;
		}
		case R.id.detinfo_corptype_layout: {
			showChoiceDialog(R.id.detinfo_corptype_layout, AppConfig.corpTypeOptions);
			break;
		}
		case R.id.detinfo_corpname_layout: {
			// 公司名称对话框
			showEditDialog(R.id.detinfo_corpname_layout, "修改所在公司",
					((TextView) findViewById(R.id.detinfo_corpname)).getText()
							.toString());
			break;
		}
		case R.id.detinfo_finishschool_layout: {
			// 毕业院校
			showEditDialog(R.id.detinfo_finishschool_layout, "修改毕业学校",
					((TextView) findViewById(R.id.detinfo_finishschool))
							.getText().toString());
			break;
		}
		case R.id.detinfo_profess_layout: {
			// 行业类型
			showChoiceDialog(R.id.detinfo_profess_layout, AppConfig.professTypeOptions);
			break;
		}
		case R.id.detinfo_smoking_layout: {
			showChoiceDialog(R.id.detinfo_smoking_layout, AppConfig.smokingOptions);
			break;
		}
		case R.id.detinfo_drinking_layout: {
			showChoiceDialog(R.id.detinfo_drinking_layout, AppConfig.drinkingOptions);
			break;
		}

		case R.id.detinfo_restlife_layout: {
			showChoiceDialog(R.id.detinfo_restlife_layout, AppConfig.restLifeOptions);
			break;
		}
		case R.id.detinfo_habit_layout: {
			showChoiceDialog(R.id.detinfo_habit_layout, AppConfig.exerciseHabitOptions);
			break;
		}
		case R.id.detinfo_word_layout: {
			showChoiceDialog(R.id.detinfo_word_layout, AppConfig.houseworkOptions);
			break;
		}
		case R.id.detinfo_cook_layout: {
			showChoiceDialog(R.id.detinfo_cook_layout, AppConfig.cookingOptions);
			break;
		}
		case R.id.detinfo_married_layout: {
			showChoiceDialog(R.id.detinfo_married_layout, AppConfig.whenMarriedOptions);
			break;
		}
		case R.id.detinfo_children_layout: {
			showChoiceDialog(R.id.detinfo_children_layout, AppConfig.wantChildrenOptions);
			break;
		}

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Releases the ad helper started in initView before the activity itself is torn down.
		ActivityHelper.getInstance(this).destroy();
		super.onDestroy();

	}

	/**
	 * A choice of the list dialog: the row's field takes the code (the index chosen; the height its number, the
	 * first, empty, item 0) and its text the option.
	 */
	static class ChoiceItemListener implements DialogInterface.OnClickListener {
		private final BasicMaterialActivity activity;
		private final int viewId;

		ChoiceItemListener(BasicMaterialActivity activity, int viewId) {
			this.activity = activity;
			this.viewId = viewId;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The code is the row index as text, for example the third row gives "2". That is the
			// same index mapToDisplay uses to turn a code back into text.
			String code = String.valueOf(which);
			switch (viewId) {
			case R.id.basicinfo_height_layout:
				// Height row 0 is the empty entry and stores "0". Any other row stores the number
				// itself, for example row 1 stores "150" and shows "150cm".
				activity.height = which == 0 ? "0" : activity.heightItems[which];
				activity.heightText.setText(which == 0 ? AppConfig.unsetValue : activity.height + "cm");
				break;
			case R.id.basicinfo_income_layout:
				activity.educationText.setText(AppConfig.educationOptions[which]);
				activity.education = code;
				break;
			case R.id.basicinfo_education_layout:
				activity.salaryText.setText(AppConfig.salaryOptions[which]);
				activity.salary = code;
				break;
			case R.id.basicinfo_marriage_layout:
				activity.marriageText.setText(AppConfig.marriageOptions[which]);
				activity.marriage = code;
				break;
			case R.id.basicinfo_children_layout:
				activity.childrenText.setText(AppConfig.childrenOptions[which]);
				activity.children = code;
				break;
			case R.id.basicinfo_house_layout:
				activity.houseText.setText(AppConfig.houseOptions[which]);
				activity.house = code;
				break;
			case R.id.basicinfo_vehicle_layout:
				activity.vehicleText.setText(AppConfig.vehicleOptions[which]);
				activity.vehicle = code;
				break;
			case R.id.detinfo_nation_layout:
				activity.nationView.setText(AppConfig.nationOptions[which]);
				activity.nation = code;
				break;
			case R.id.detinfo_bloodtype_layout:
				activity.bloodtypeText.setText(AppConfig.bloodTypeOptions[which]);
				activity.bloodtype = code;
				break;
			case R.id.detinfo_body_layout:
				activity.bodyText.setText(AppConfig.bodyOptions[which]);
				activity.body = code;
				break;
			case R.id.detinfo_nature_layout:
				activity.natureText.setText(AppConfig.natureOptions[which]);
				activity.nature = code;
				break;
			case R.id.detinfo_family_layout:
				activity.familyText.setText(AppConfig.familyOptions[which]);
				activity.family = code;
				break;
			case R.id.detinfo_religion_layout:
				activity.religionText.setText(AppConfig.religionOptions[which]);
				activity.religion = code;
				break;
			case R.id.detinfo_nation_job_layout:
				activity.occupationText.setText(AppConfig.occupationOptions[which]);
				activity.occupation = code;
				break;
			case R.id.detinfo_corptype_layout:
				activity.corptypeText.setText(AppConfig.corpTypeOptions[which]);
				activity.corptype = code;
				break;
			case R.id.detinfo_profess_layout:
				activity.professtypeText.setText(AppConfig.professTypeOptions[which]);
				activity.professtype = code;
				break;
			case R.id.detinfo_smoking_layout:
				activity.smokingText.setText(AppConfig.smokingOptions[which]);
				activity.smoking = code;
				break;
			case R.id.detinfo_drinking_layout:
				activity.drinkingText.setText(AppConfig.drinkingOptions[which]);
				activity.drinking = code;
				break;
			case R.id.detinfo_restlife_layout:
				activity.restlifeText.setText(AppConfig.restLifeOptions[which]);
				activity.restlife = code;
				break;
			case R.id.detinfo_habit_layout:
				activity.exercisehabitText.setText(AppConfig.exerciseHabitOptions[which]);
				activity.exercisehabit = code;
				break;
			case R.id.detinfo_word_layout:
				activity.housewordText.setText(AppConfig.houseworkOptions[which]);
				activity.housework = code;
				break;
			case R.id.detinfo_cook_layout:
				activity.cookingText.setText(AppConfig.cookingOptions[which]);
				activity.cooking = code;
				break;
			case R.id.detinfo_married_layout:
				activity.whenmarriedText.setText(AppConfig.whenMarriedOptions[which]);
				activity.whenmarried = code;
				break;
			case R.id.detinfo_children_layout:
				activity.wantchildrenText.setText(AppConfig.wantChildrenOptions[which]);
				activity.wantchildren = code;
				break;
			}
		}
	}

	/** The text dialog's 确定: the nickname, the company or the school takes the text written. */
	static class EditConfirmListener implements DialogInterface.OnClickListener {
		private final BasicMaterialActivity activity;
		private final EditText editText;
		private final int viewId;

		EditConfirmListener(BasicMaterialActivity activity, EditText editText, int viewId) {
			this.activity = activity;
			this.editText = editText;
			this.viewId = viewId;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The text is trimmed, and an empty result is stored as it is. The nickname stays
			// unencoded here; onClick encodes it only when saving.
			String text = editText.getText().toString().trim();
			switch (viewId) {
			case R.id.basicinfo_nickname_layout:
				activity.nickname = text;
				activity.nicknameText.setText(text);
				break;
			case R.id.detinfo_corpname_layout:
				activity.corpname = text;
				activity.corpnameText.setText(text);
				break;
			case R.id.detinfo_finishschool_layout:
				activity.finishschool = text;
				activity.finishschoolText.setText(text);
				break;
			}
		}
	}

	/** The text dialog's 取消: nothing changes. */
	static class CancelListener implements DialogInterface.OnClickListener {
		CancelListener(BasicMaterialActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only closes the dialog; the activity passed to the constructor is not kept.
			dialog.cancel();
		}
	}

	/** The area picker's buttons: OK takes the province and the city on the wheels (their codes and names); both close it. */
	static class AreaConfirmListener implements View.OnClickListener {
		private final BasicMaterialActivity activity;
		private final Dialog dialog;
		private final WheelView provWheel, cityWheel;

		AreaConfirmListener(BasicMaterialActivity activity, Dialog dialog, WheelView provWheel, WheelView cityWheel,
				boolean fromPerson) {
			this.activity = activity;
			this.dialog = dialog;
			this.provWheel = provWheel;
			this.cityWheel = cityWheel;
		}

		@Override
		public void onClick(View v) {
			// The OK button applies the pick only when the current city list is non-empty. That
			// list is the one the city wheel shows, last reloaded by the address click or by
			// ProvinceWheelListener.
			if (v.getId() == R.id.btnOK && activity.cityList.size() > 0) {
				activity.provinceIndex = provWheel.getCurrentItem();
				activity.cityIndex = cityWheel.getCurrentItem();
				RegionItem provinceItem = (RegionItem) activity.provinceList.get(activity.provinceIndex);
				RegionItem cityItem = (RegionItem) activity.cityList.get(activity.cityIndex);
				activity.province = provinceItem.getCode();
				activity.city = cityItem.getCode();
				// Stores the codes for the save request. The text shown is the province name
				// directly followed by the city name, with no separator.
				activity.region = provinceItem.getName() + cityItem.getName();
				activity.regionText.setText(activity.region);
			}
			dialog.dismiss();
		}
	}

	/** The province wheel come to rest: the city wheel takes that province's cities. */
	static class ProvinceWheelListener implements OnItemSelectedListener {
		private final BasicMaterialActivity activity;
		private final WheelView cityWheel;

		ProvinceWheelListener(BasicMaterialActivity activity, WheelView provWheel, WheelView cityWheel) {
			this.activity = activity;
			this.cityWheel = cityWheel;
		}

		@Override
		public void onItemSelected(int index) {
			// Replaces the activity's shared cityList and cityNames, so a later OK reads cities of
			// this province. provinceIndex itself changes only when OK is pressed.
			activity.cityList = (ArrayList) AreaDatabase.getInstance(activity).getAreasByParent(((RegionItem) activity.provinceList.get(index)).getCode());
			activity.cityNames = new String[activity.cityList.size()];
			for (int i = 0; i < activity.cityNames.length; i++) {
				activity.cityNames[i] = ((RegionItem) activity.cityList.get(i)).getName();
			}
			cityWheel.setAdapter(new WheelAdapter(activity.cityNames));
			// Goes back to the first city, so an index from the previous province never points
			// past the end of the new list.
			cityWheel.setCurrentItem(0);
		}
	}
}
