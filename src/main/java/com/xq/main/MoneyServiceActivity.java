package com.xq.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;
import com.xq.util.AppUtils;

import java.net.URLEncoder;

public class MoneyServiceActivity extends BaseActivity {

	private LinearLayout tabLayout1, tabLayout2, tabLayout3;
	private EditText nameInput, bankCardInput, phoneInput, idCardInput,
				cPNameInput, cPBankCardInput, cPPhoneInput, cPIdCardInput,
				cPCityInput, cPBankPhoneInput, cPAddressInput;
	private String price, title;
	private TextView titleView, priceView;
	private String channel;
	
	private void findViews() {    //初始化
		tabLayout1 = (LinearLayout) findViewById(R.id.money_service_tab_1);
		tabLayout2 = (LinearLayout) findViewById(R.id.money_service_tab_2);
		tabLayout3 = (LinearLayout) findViewById(R.id.money_service_tab_3);
		
		nameInput = (EditText) findViewById(R.id.money_service_1_name_input);
		bankCardInput = (EditText) findViewById(R.id.money_service_1_bank_card_input);
		phoneInput = (EditText) findViewById(R.id.money_service_1_phone_input);
		idCardInput = (EditText) findViewById(R.id.money_service_1_id_card_input);
		
		cPNameInput = (EditText) findViewById(R.id.money_service_3_name_input);
		cPBankCardInput = (EditText) findViewById(R.id.money_service_3_bank_card_input);
		cPPhoneInput = (EditText) findViewById(R.id.money_service_3_phone_input);
		cPIdCardInput = (EditText) findViewById(R.id.money_service_3_id_card_input);
		cPCityInput = (EditText) findViewById(R.id.money_service_3_city_input);
		cPBankPhoneInput = (EditText) findViewById(R.id.money_service_3_bank_phone_input);
		cPAddressInput = (EditText) findViewById(R.id.money_service_3_address_input);
		
		titleView = (TextView) findViewById(R.id.money_service_price_title);
		priceView = (TextView) findViewById(R.id.money_service_price_content);
		
		titleView.setText(title);
		priceView.setText(price);
	}

	@Override
	public void initView() {
		if (!AppConfig.isLogin)
			startActivityForResult(new Intent(this, LoginActivity.class), 1);
		setContentView(R.layout.money_service_main);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		price = intent.getStringExtra("price");
		channel = intent.getStringExtra("channel");
		findViews();
	}

	@Override
	public void handleJsonEvent(ApiResponse result) {
	}
	
	@Override
	public void handleEvent(ApiResponse result) {
		showToast(result.getMessage());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (!AppConfig.isLogin)
				finish();
			break;
		}
	}

	private void submitAllinPay() {   //1.get input content
		
		String name = nameInput.getText().toString().trim();
		String bankCard = bankCardInput.getText().toString().trim();
		String phone = phoneInput.getText().toString().trim();
		String idCard = idCardInput.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			showToast("请输入你的姓名!");
		} else if (TextUtils.isEmpty(bankCard)) {
			showToast("请输入银行卡号!");
		} else if (TextUtils.isEmpty(phone)) {
			showToast("请输入手机号码!");
		} else if (!AppUtils.isMobile(phone)) {
			showToast("请输入正确的手机号码!");
		} else if (TextUtils.isEmpty(idCard)) {
			showToast("请输入身份证号!");
		} else {    //2.submit request
			submitPayment("tel_allinpay", bankCard, phone, idCard, name, "", "", "");
		}
	}
	
	private void submitChinaPay() {
		String name = cPNameInput.getText().toString().trim();
		String bankCard = cPBankCardInput.getText().toString().trim();
		String phone = cPPhoneInput.getText().toString().trim();
		String idCard = cPIdCardInput.getText().toString().trim();
		String city = cPCityInput.getText().toString().trim();
		String bankPhone = cPBankPhoneInput.getText().toString().trim();
		String address = cPAddressInput.getText().toString().trim();
		
		if (TextUtils.isEmpty(name)) {
			showToast("请输入你的姓名!");
		} else if (TextUtils.isEmpty(bankCard)) {
			showToast("请输入银行卡号!");
		} else if (TextUtils.isEmpty(phone)) {
			showToast("请输入手机号码!");
		} else if (!AppUtils.isMobile(phone)) {
			showToast("请输入正确的手机号码!");
		} else if (TextUtils.isEmpty(idCard)) {
			showToast("请输入身份证号!");
		} else if (TextUtils.isEmpty(city)) {
			showToast("请输入开户银行省市!");
		} else if (TextUtils.isEmpty(address)) {
			showToast("请输入开户证件地址!");
		} else if (TextUtils.isEmpty(bankPhone)) {
			showToast("请输入开户手机号码!");
		} else if (!AppUtils.isMobile(bankPhone)) {
			showToast("请输入正确的开户手机号码!");
		} else {
			submitPayment("chinapay_tel", bankCard, phone, idCard, name, URLEncoder.encode(city), 
					URLEncoder.encode(address), bankPhone);
		}
		 
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.money_service_back:
			this.finish();
			break;
		case R.id.money_service_menu_1:
			tabLayout1.setVisibility(View.VISIBLE);
			tabLayout2.setVisibility(View.GONE);
			tabLayout3.setVisibility(View.GONE);
			break;
		case R.id.money_service_menu_2:
			tabLayout1.setVisibility(View.GONE);
			tabLayout2.setVisibility(View.VISIBLE);
			tabLayout3.setVisibility(View.GONE);
			break;
		case R.id.money_service_menu_3:
			tabLayout1.setVisibility(View.GONE);
			tabLayout2.setVisibility(View.GONE);
			tabLayout3.setVisibility(View.VISIBLE);
			break;
			
		case R.id.money_service_submit_1:
			submitAllinPay();
			break;
		case R.id.money_service_submit_2:
			showToast("支付宝支付暂未开通!");
			break;
		case R.id.money_service_submit_3:
			submitChinaPay();
			break;
		}
	}

	private void submitPayment(String pay, String pan, String mobile, String iDCard,    //提交
			  String name, String provcity, String address, String mobile10) {
		String[] paramNames = {"uid", "uuid", "channel", "pay", "Pan", "Mobile",
							"IDCard", "Name", "Provcity", "Address", "Mobile10"};
		String[] paramValues = {AppConfig.uid, AppConfig.uuid, channel, pay, pan, mobile,
							iDCard, URLEncoder.encode(name), provcity, address, mobile10};
		requestUrl(AppConfig.paymentUrl, paramNames, paramValues);
	}
}
