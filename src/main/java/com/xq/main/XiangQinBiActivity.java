/*
 * Shows the user's coin balance and lets them buy more through a count dialog and a payment
 * screen. initView requests the balance, and the first response to handleEvent shows it. Any later
 * success is treated as a charge answer, and its data is passed with PayActivity to
 * com.unionpay.a.a. The payment result comes back in onActivityResult and is shown in a dialog,
 * while the other buttons open the record and rule screens.
 */
package com.xq.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.unionpay.uppay.PayActivity;
import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;

/**
 * Both the balance request and the charge flow come back through handleEvent. firstLoad tells
 * them apart.
 */
public class XiangQinBiActivity extends BaseActivity implements
		OnClickListener {

	private TextView					balanceView;
	/**
	 * This is true until the first response, the balance's. After that, every success goes to the
	 * payment call.
	 */
	private boolean						firstLoad = true;
	
	/**
	 * Prefills the count field with "10" (passed through Html.fromHtml and trimmed), places the
	 * cursor after it, and focuses the field with the keyboard shown. The OK button sends whatever
	 * text is in the field.
	 */
	private void showChargeDialog() {
		final View textEntryView = inflate2(R.layout.alert_dialog_text_entry);
		// 显示数量编辑框
		EditText numEdit = (EditText) textEntryView.findViewById(R.id.username_edit);

		String tempCount = "10";
		// 默认显示框内容去掉空格
		String tempr = String.valueOf(Html.fromHtml(tempCount.trim()));
		int N = tempr.length();
		numEdit.setText(tempr);
		numEdit.setSelection(N);
		focusAndShowKeyboard(numEdit);
		AlertDialog.Builder dialogFactory = new AlertDialog.Builder(this);
		dialogFactory.setTitle("请输入正整数的充值相亲币数量");
		dialogFactory.setView(textEntryView);

		dialogFactory.setPositiveButton("确定",
				new ChargeConfirmListener(this, numEdit));
		dialogFactory.setNegativeButton("取消",
				new ChargeCancelListener(this));
		dialogFactory.show();
	}

	@Override
	public void initView() {
		setContentView(R.layout.xiangqinbi_layout);
		balanceView = (TextView) findViewById(R.id.balance_view);
		// 请求充值余额
		this.requestBalance();
	}

	// 请求余额
	public void requestBalance() {
		String[] keys = new String[] { "uid", "uuid" };
		String[] values = new String[] { AppConfig.uid,
				AppConfig.uuid };
		requestUrl(AppConfig.xiangQinBiBalanceUrl, keys, values);
	}

	@Override
	public void handleJsonEvent(ApiResponse response) {
		if (response.isSuccess()) {
			if(firstLoad) {
			}
		}
	}

	// 显示余额、充值银联
	@Override
	public void handleEvent(ApiResponse response) {

		// A failed balance request also clears firstLoad, so the next success is treated as a
		// charge answer.
		if (response.isSuccess()) {
			if(firstLoad) {
				firstLoad = false;
				// The response data is shown as is, followed by a currency sign.
				balanceView.setText(response.getData() + "￥");
			} else {
				com.unionpay.a.a(this, PayActivity.class, null, null,
								response.getData(), "00");
			}
		} else {
			firstLoad = false;
			this.showToast(response.getData());
		}
	}

	// 处理银联支付结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {

		// Without a result intent, no dialog is shown.
		if (data == null) {
			return;
		}

		String str = "";
		Resources resources = getResources();
		// A pay_result other than success, fail or cancel (ignoring case) still shows the dialog,
		// with an empty message.
		String msg = data.getExtras().getString("pay_result");

		if (msg.equalsIgnoreCase("success")) {
			str = resources.getString(R.string.pay_sussess);
		} else if (msg.equalsIgnoreCase("fail")) {
			str = resources.getString(R.string.pay_faile);
		} else if (msg.equalsIgnoreCase("cancel")) {
			str = resources.getString(R.string.pay_cancel);
		}
		AlertDialog.Builder resultBuilder = new AlertDialog.Builder(this);
		resultBuilder.setTitle(resources.getString(R.string.pay_result_notification));
		resultBuilder.setMessage(str);
		resultBuilder.setInverseBackgroundForced(true);
		resultBuilder.setNegativeButton(resources.getString(R.string.pay_button_ok), new PayResultDialogListener(this));
		resultBuilder.create().show();

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xiangqinbi_back_button:
			this.finish();
			break;
		case R.id.onlile_charge:
			this.showChargeDialog();
			break;
		case R.id.xiangqinbi_record:
			Intent intent = new Intent(this, XQBRecordActivity.class);
			this.startActivity(intent);
			break;
		case R.id.xiangqinbi_rule:
			Intent intent2 = new Intent(this, XQBRuleActivity.class);
			this.startActivity(intent2);
			break;
		}
	}

	/** Orders the coins typed in; the answer (a UnionPay order number) goes to the payment. */
	static class ChargeConfirmListener implements DialogInterface.OnClickListener {
		private final XiangQinBiActivity activity;
		private final EditText numEdit;

		ChargeConfirmListener(XiangQinBiActivity activity, EditText numEdit) {
			this.activity = activity;
			this.numEdit = numEdit;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The trimmed text is sent as count. The answer reaches handleEvent, which treats it
			// as a charge only if the balance response has already cleared firstLoad.
			String count = numEdit.getText().toString().trim();
			activity.requestUrl(AppConfig.xiangQinBiChargeUrl, new String[] { "uid", "uuid", "count" },
					new String[] { AppConfig.uid, AppConfig.uuid, count });
		}
	}

	/**
	 * Only closes the dialog; the activity argument is not kept.
	 */
	static class ChargeCancelListener implements DialogInterface.OnClickListener {
		ChargeCancelListener(XiangQinBiActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/**
	 * Only closes the result dialog; the activity argument is not kept.
	 */
	static class PayResultDialogListener implements DialogInterface.OnClickListener {
		PayResultDialogListener(XiangQinBiActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
}
