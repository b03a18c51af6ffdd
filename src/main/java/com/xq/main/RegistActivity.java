/*
 * Registration screen: the user enters a phone number, picks a birthday from a three-wheel date
 * dialog, ticks the terms and presses a male or female button to send the registration request.
 * initView pre-fills the phone field from the device line number and loads region names. The date
 * dialog's nested listeners keep the day wheel within the chosen month and write birthYear,
 * birthMonth and birthDay back into the activity, which onClick then sends. handleJsonEvent stores
 * uid, uuid and password from the reply, and on success handleEvent passes them to
 * CertPhoneNumberActivity and closes this screen.
 */
package com.xq.main;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xq.a.NumericWheelAdapter;
import com.xq.db.AreaDatabase;
import com.xq.main.activity.Web;
import com.xq.model.ApiResponse;
import com.xq.model.RegionItem;
import com.xq.util.AppConfig;
import com.xq.util.Logger;
import com.xq.util.RequestParams;
import com.xq.main.utils.ui.pickerview.lib.WheelView;
import com.xq.main.utils.ui.pickerview.listener.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity implements View.OnClickListener {

	private EditText phoneEdit;
	private ImageView agreeImage;
	/**
	 * Starts false, but initView sets it to true and shows the checked image, so the terms begin
	 * agreed until the user taps the box.
	 */
	private boolean agreed=false;
	private TextView statusText;
	TextView birthdayText;
	private String userId;
	private String userUuid;
	private String password;
	private String phoneNumber;
	/**
	 * Stays -1 until a register button sets 0 (male) or 1 (female) just before validation.
	 */
	private int gender = -1;
	String birthYear;
	String birthMonth;
	String birthDay;
	Dialog dateDialog;
	/**
	 * Encodes the parameter names and values into a request string with RequestParams.build, then
	 * runs the load task with AppConfig.baseUrl and that string; params and args must be parallel
	 * arrays of equal length.
	 */
	private void sendRequest(String interfaceUrl,String[] params,String[] args){
		String url=RequestParams.build(interfaceUrl, params, args);
		newLoadTask(this).execute(AppConfig.baseUrl,url);
		Logger.debug("url", url);
	}
	/**
	 * Year wheel index 0 maps to this year, so each listener and the confirm handler compute the
	 * year as minYear + index.
	 */
	static int minYear = 1921;
	/**
	 * Overwritten each time the date dialog opens, to the current year minus 18.
	 */
	private static int maxYear = 1990;
	private String[] countryNames;
	private ArrayList<RegionItem> countryList;
	/**
	 * Index into countryNames; initView replaces the default 2 when a region name equals the
	 * default area's name.
	 */
	private int selectedCountryIndex=2;
	private String initialCode="0";
	private String defaultAreaCode="10102000";
	/**
	 * While false, every JSON reply is parsed for uid, uuid and password; handleEvent resets it to
	 * false after each response.
	 */
	private boolean emailCheck=false;

	/**
	 * Builds and shows the birthday dialog with year, month and day wheels; the year range depends
	 * on maxYear being recomputed first.
	 */
	private void showLoginExpiredDialog() {
		Calendar c = Calendar.getInstance();
		maxYear = c.get(Calendar.YEAR)-18;
		c.get(Calendar.MONTH);
		c.get(Calendar.DAY_OF_MONTH);
		String[] month31 = new String[] { "1", "3", "5", "7", "8", "10", "12" };
		String[] month30 = new String[] { "4", "6", "9", "11" };
		List<String> m_31 = Arrays.asList(month31);
		List<String> m_30 = Arrays.asList(month30);
		dateDialog = new Dialog(RegistActivity.this,R.style.custom_dialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View timepickerview = inflater.inflate(R.layout.timepicker, null);
		// 滚轮
		WheelView wheel_year = (WheelView) timepickerview.findViewById(R.id.user_year);
		wheel_year.setAdapter(new NumericWheelAdapter(minYear, maxYear));
		wheel_year.setCyclic(false);
		wheel_year.setLabel("年");
		// Starts the year wheel at a random index in [distance, 2·distance); e.g. a range of 80
		// years gives distance 40, so the start lands 40 to 79 years after minYear.
		int distance = (RegistActivity.maxYear - RegistActivity.minYear)/2;
		wheel_year.setCurrentItem((int) (distance+Math.random()*distance));
		wheel_year.textSize = (int) dpToPx(16);
		wheel_year.setVisibleItems(5);
		WheelView wheel_month = (WheelView) timepickerview.findViewById(R.id.user_month);
		wheel_month.setAdapter(new NumericWheelAdapter(1, 12));
		wheel_month.setCyclic(true);
		wheel_month.setLabel("月");
		distance = 12-1;
		// Math.random()*11 truncates to index 0..10, so the month starts between 1 and 11.
		wheel_month.setCurrentItem((int) (Math.random()*distance));
		wheel_month.textSize = (int) dpToPx(16);
		wheel_month.setVisibleItems(5);
		WheelView wheel_day = (WheelView) timepickerview.findViewById(R.id.user_day);
		wheel_day.setAdapter(new NumericWheelAdapter(1, 31));
		wheel_day.setCyclic(true);
		wheel_day.setLabel("日");
		distance = 28;
		// Index 0..27 gives a start day of 1..28, which exists in every month, so the first wheel
		// state is a valid date.
		wheel_day.setCurrentItem((int) (Math.random()*distance));
		wheel_day.textSize =(int) dpToPx(16);
		wheel_day.setVisibleItems(5);
		// The year wheel gets MonthChangeListener and the month wheel gets DayLimitListener; both
		// recompute the day wheel's length from the current year and month.
		MonthChangeListener wheelListener_month = new MonthChangeListener(RegistActivity.this, m_31,
				wheel_month, wheel_day, m_30);
		DayLimitListener wheelListener_day = new DayLimitListener(RegistActivity.this, m_31, wheel_day,
				m_30, wheel_year);
		wheel_year.addChangingListener(wheelListener_month);
		wheel_month.addChangingListener(wheelListener_day);
		Button btn_cancel = (Button) timepickerview
				.findViewById(R.id.user_give_cancel);
		Button btn_sure = (Button) timepickerview
				.findViewById(R.id.user_give_sure);
		btn_sure.setOnClickListener(new DatePickerConfirmListener(RegistActivity.this, timepickerview));
		btn_cancel.setOnClickListener(new DatePickerCancelListener(RegistActivity.this));
		dateDialog.setContentView(timepickerview);
		dateDialog.show();
	}
	@Override
	public void initView() {
		setContentView(R.layout.user_register);
		// Pre-fills the phone field from the SIM line number when one is reported; a leading "+86"
		// is stripped, so "+8613800000000" becomes "13800000000".
		TelephonyManager tManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String telnumber = tManager.getLine1Number();
		statusText = (TextView) findViewById(R.id.regist_status);
		agreeImage = (ImageView) findViewById(R.id.lable_zhuce_cream);
		phoneEdit = (EditText) findViewById(R.id.regist_phonenumber);
		if (!TextUtils.isEmpty(telnumber)) {
			if (telnumber.startsWith("+86")) {
				telnumber = telnumber.substring(3, telnumber.length());
			}else{
				try {
					// A line number that parses to int zero, such as "0000", is treated as no
					// number and cleared.
					if(Integer.parseInt(telnumber) == 0){
						telnumber="";
					}
				} catch (NumberFormatException e) {
					// not a number that fits an int (e.g. an 11-digit mobile number): keep it
				}
			}
			phoneEdit.setText(telnumber);
			phoneEdit.setSelection(telnumber.length());
		}
		birthdayText = (TextView) findViewById(R.id.regist_birthday);
		AreaDatabase db = AreaDatabase.getInstance(this);
		// Loads the regions under parent "CN" and copies their names into countryNames in the same
		// order.
		countryList = (ArrayList<RegionItem>)db.getAreasByParent("CN");
		countryNames = new String[countryList.size()];
		RegionItem defaultitem = db.findByCode(defaultAreaCode);
		String defaultCountry = defaultitem.getName();
		db.findByCode(initialCode).getName();
		// The loop does not break, so when several names match the default area's name, the last
		// match sets selectedCountryIndex.
		for (int i = 0; i < countryNames.length; i++) {
			countryNames[i] = countryList.get(i).getName();
			if (defaultCountry!=null&&defaultCountry.equals(countryNames[i]))
				selectedCountryIndex=i;
		}
		agreed = true;
		agreeImage.setImageResource(R.drawable.lable_zhuce_cream_checked);
	}
	@Override
	public void handleJsonEvent(ApiResponse response) throws JSONException {
		// Reads uid, uuid and password for the later success handoff; JSONObject.getString throws
		// JSONException when any of the keys is missing.
		if(!emailCheck){
			JSONObject jsonObject = new JSONObject(response.getContent());
			userId = jsonObject.getString("uid");
			userUuid = jsonObject.getString("uuid");
			password = jsonObject.getString("password");
		}
	}
	/**
	 * Requires exactly 11 characters: "1", one character from the bracket class, a digit, then
	 * eight digits; e.g. "13812345678" passes, while "1381234567" (10 digits) fails.
	 */
	public boolean isValidPhone(String phone){
		return phone.matches("^1[3|4|5|7|8][0-9]\\d{8}$");
	}
	@Override
	public void handleEvent(ApiResponse response) {
		if(response!=null){
			if(response.isSuccess()){
				// Uses the values handleJsonEvent last stored, together with phoneNumber from the
				// click that sent the request.
				if(!emailCheck){
					showToast("注册成功！");
					Intent certification = new Intent(this, CertPhoneNumberActivity.class);
					certification.putExtra("login", 1);
					certification.putExtra("uid", userId);
					certification.putExtra("uuid", userUuid);
					certification.putExtra("tel", phoneNumber);
					certification.putExtra("password", password);
					startActivity(certification);
					AppConfig.phoneNumber = phoneNumber;
					finish();
				}else{
					showToast("邮箱可用！");
				}
			}else{
				statusText.setTextColor(getResources().getColor(
						R.color.red));
				String msg = response.getContent();
				// A server message containing the "already registered" text is replaced by a hint
				// to change the number or recover the password; other messages are shown as
				// received.
				if(msg!=null&&msg.contains("已被注册")){
					msg = "已被注册,请更换号码或找回密码";
					showToast(msg);
				}else{
					showToast(msg);
				}
			}
		}
		// Runs for null responses too, so each reply leaves emailCheck false.
		emailCheck=false;
	}
	@Override
	public void onClick(View v) {
		// Both fields are read on every click, so the forget-password branch also receives the
		// current phone text.
		phoneNumber = phoneEdit.getText().toString().trim();
		String birthday = birthdayText.getText().toString().trim();
		switch (v.getId()) {
		case R.id.regist_btn_back://返回
			startActivity(new Intent(this, LoginRegistActivity.class));
			finish();
			break;
		case R.id.regist_birthday:
			showLoginExpiredDialog();
			break;
		case R.id.lable_zhuceprotocol://注册协议
			Intent intent=new Intent(this, Web.class);
			intent.putExtra("url", "http://m.dating.example/serve/regserver");
			startActivity(intent);
			break;
		case R.id.lable_zhuce_cream:
			if(!agreed){
				agreed=true;
				agreeImage.setImageResource(R.drawable.lable_zhuce_cream_checked);
			}else{
				agreed=false;
				agreeImage.setImageResource(R.drawable.lable_zhuce_cream);
			}
			break;
		// Checks run in order, and only the first failing one shows a toast: terms agreed, phone
		// not empty, phone matches isValidPhone, gender set, birthday chosen.
		case R.id.male_regist_btn:
			gender = 0;
			AppConfig.gender = 0;
			if(!agreed){
				showToast("您还未同意注册条款！");
			}else if (TextUtils.isEmpty(phoneNumber)) {
				showToast("电话不能为空");
			}  else if (!isValidPhone(phoneNumber)) {
				showToast("请输入正确的电话号码!");
			}else if (gender==-1) {
				showToast("请选择性别!");
			} else if(TextUtils.isEmpty(birthday)){
				showToast("请输入出生日期!");
			}else {
				// birthYear, birthMonth and birthDay are set only by the date dialog's OK, which
				// also fills birthdayText, so a non-empty birthday text means they hold values.
				String uid = null;
				String wf = null;
				String sid1 = null;
				try {
					PackageManager manager = getPackageManager();
					ApplicationInfo info = manager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
					// The channel metadata is split on "_"; parts 0, 1 and 2 go to uid, wf and
					// sid1. E.g. "a_b" gives uid "a", wf "b", sid1 null; extra parts are ignored,
					// and any exception leaves all three null.
					String channel = info.metaData.getString("UMENG_CHANNEL");
					if(!TextUtils.isEmpty(channel)){
						String[] channels = channel.split("_");
						for (int i = 0; i < channels.length; i++) {
							switch (i) {
							case 0:
								uid = channels[i];
								break;
							case 1:
								wf = channels[i];
								break;
							case 2:
								sid1 = channels[i];
								break;

							default:
								break;
							}
						}
					}  
				} catch (Exception e) {  
					e.printStackTrace();  
				}
				// 注册接口信息
				String[] paramNames = { "telphone", "sex", "year", 
						"month", "day", "nickname",  "marriage",  "fromsys",
						"st", "wf",  "sid1" };
				// Must stay in the same order as paramNames: 11 values, with an empty nickname and
				// fixed "1" and "7" for marriage and fromsys.
				String[] args = { phoneNumber, gender + "", birthYear,
						birthMonth, birthDay, "", "1", "7",
						uid, wf, sid1 };
				// Without a network the request is not sent, and only a toast is shown.
				if (RequestParams.isNetworkAvailable(RegistActivity.this)) {
					sendRequest(AppConfig.registerAction, paramNames, args);
				} else {
					showToast("当前网络不可用");
				}
			}
			break;
		// Same flow as the male button, except gender and AppConfig.gender are set to 1.
		case R.id.fe_male_regist_btn:
			gender = 1;
			AppConfig.gender = 1;
			if(!agreed){
				showToast("您还未同意注册条款！");
			}else if (TextUtils.isEmpty(phoneNumber)) {
				showToast("电话不能为空");
			}  else if (!isValidPhone(phoneNumber)) {
				showToast("请输入正确的电话号码!");
			}else if (gender==-1) {
				showToast("请选择性别!");
			} else if(TextUtils.isEmpty(birthday)){
				showToast("请输入出生日期!");
			}else {
				String uid = null;
				String wf = null;
				String sid1 = null;
				try {
					PackageManager manager = getPackageManager();
					ApplicationInfo info = manager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
					String channel = info.metaData.getString("UMENG_CHANNEL");
					if(!TextUtils.isEmpty(channel)){
						String[] channels = channel.split("_");
						for (int i = 0; i < channels.length; i++) {
							switch (i) {
							case 0:
								uid = channels[i];
								break;
							case 1:
								wf = channels[i];
								break;
							case 2:
								sid1 = channels[i];
								break;

							default:
								break;
							}
						}
					}  
				} catch (Exception e) {  
					e.printStackTrace();  
				}
				// 注册接口信息
				String[] paramNames = { "telphone", "sex", "year",  
				    "month", "day", "nickname",  "marriage",  "fromsys",
					  "st", "wf", "sid1" };
				String[] args = { phoneNumber, gender + "",birthYear,
						birthMonth, birthDay, "", "1", "7", uid, wf,
						sid1 };
				if (RequestParams.isNetworkAvailable(RegistActivity.this)) {
					sendRequest(AppConfig.registerAction, paramNames, args);
				} else {
					showToast("当前网络不可用");
				}
			} 
			break;
		case R.id.regist_forget_password:
			Intent intnet = new Intent(this, ForGetPassWordActivity.class);
			intnet.putExtra("telphone", phoneNumber);
			startActivity(intnet);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Uses the SP unit, so the result scales with the display density and the user's font scale;
	 * e.g. 16 at a scaled density of 2.0 gives 32 px.
	 */
	public float dpToPx(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dp,
				(this == null ? Resources.getSystem() : getResources()).getDisplayMetrics());	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always returns to LoginRegistActivity and closes this screen; returning true for
		// every key stops the default handling of every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, LoginRegistActivity.class));
			finish();
		}
		return true;
	}

	/** The year wheel's listener: the day wheel keeps to the chosen month's days in the new year. */
	static class MonthChangeListener implements OnItemSelectedListener {
		private final List<String> months31, months30;
		private final WheelView monthWheel, dayWheel;

		MonthChangeListener(RegistActivity activity, List<String> months31, WheelView monthWheel, WheelView dayWheel,
				List<String> months30) {
			this.months31 = months31;
			this.monthWheel = monthWheel;
			this.dayWheel = dayWheel;
			this.months30 = months30;
		}

		@Override
		public void onItemSelected(int index) {
			// index is the new year-wheel position, so the year is minYear + index, and the month
			// comes from the month wheel's current item plus 1.
			DayLimitListener.limitDays(dayWheel, minYear + index, monthWheel.getCurrentItem() + 1, months31, months30);
		}
	}

	/** The month wheel's listener: the day wheel keeps to the new month's days. */
	static class DayLimitListener implements OnItemSelectedListener {
		private final List<String> months31, months30;
		private final WheelView dayWheel, yearWheel;

		DayLimitListener(RegistActivity activity, List<String> months31, WheelView dayWheel, List<String> months30,
				WheelView yearWheel) {
			this.months31 = months31;
			this.dayWheel = dayWheel;
			this.months30 = months30;
			this.yearWheel = yearWheel;
		}

		@Override
		public void onItemSelected(int index) {
			// index is the new month-wheel position (0 = January); the year is read from the year
			// wheel.
			limitDays(dayWheel, minYear + yearWheel.getCurrentItem(), index + 1, months31, months30);
		}

		/** 31, 30, or in February 28 or 29 days on the day wheel; the day chosen stays where the month has it. */
		static void limitDays(WheelView dayWheel, int year, int month, List<String> months31, List<String> months30) {
			// Months are matched as strings against the 31- and 30-day lists; everything else is
			// February, with 29 days when divisible by 4 but not by 100, or by 400. E.g. 2000 → 29
			// days, 1900 → 28 days.
			int days = months31.contains(String.valueOf(month)) ? 31 : months30.contains(String.valueOf(month)) ? 30
					: year % 4 == 0 && year % 100 != 0 || year % 400 == 0 ? 29 : 28;
			// Clamps the selected index to the new month's last day; e.g. day 31 (index 30)
			// becomes index 29, day 30, when switching to April.
			int day = Math.min(dayWheel.getCurrentItem(), days - 1);
			dayWheel.setAdapter(new NumericWheelAdapter(1, days));
			dayWheel.setCurrentItem(day);
		}
	}

	/** The date picker's OK: the birthday chosen on the wheels is kept and shown. */
	static class DatePickerConfirmListener implements View.OnClickListener {
		private final RegistActivity activity;
		private final View picker;

		DatePickerConfirmListener(RegistActivity activity, View picker) {
			this.activity = activity;
			this.picker = picker;
		}

		@Override
		public void onClick(View v) {
			// Converts wheel indices to values without zero padding; e.g. year index 64, month
			// index 2 and day index 6 give "1985-3-7" when minYear is 1921.
			activity.birthYear = String.valueOf(minYear + ((WheelView) picker.findViewById(R.id.user_year)).getCurrentItem());
			activity.birthMonth = String.valueOf(((WheelView) picker.findViewById(R.id.user_month)).getCurrentItem() + 1);
			activity.birthDay = String.valueOf(((WheelView) picker.findViewById(R.id.user_day)).getCurrentItem() + 1);
			activity.birthdayText.setText(activity.birthYear + "-" + activity.birthMonth + "-" + activity.birthDay);
			activity.dateDialog.dismiss();
		}
	}

	/** The date picker's cancel: it closes, the birthday stays as it was. */
	static class DatePickerCancelListener implements View.OnClickListener {
		private final RegistActivity activity;

		DatePickerCancelListener(RegistActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.dateDialog.dismiss();
		}
	}
}
