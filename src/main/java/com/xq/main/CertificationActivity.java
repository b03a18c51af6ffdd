/*
 * Shows the user's real-name certification. On start it asks the server for an existing record: if
 * there is one, it shows the name, ID number and birth date, and otherwise it shows the form.
 * Submitting the form sends the name and ID code. mIsCert tells the initial query (true) apart
 * from a submission (false). handleJsonEvent sets mIsCertResultOK when it parses a successful
 * reply, and handleEvent uses that flag to choose between the result panel and the form.
 */
package com.xq.main;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;
import com.xq.util.AppUtils;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份认证
 */
public class CertificationActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = "Certification";
	private EditText mEtUserName;
	private EditText mEtUserCode;
	private LinearLayout mLlCert;
	private LinearLayout mLlCertResult;
	private TextView mTvNameValue;
	private TextView mTvIDNumberValue;
	private TextView mTvBirthDate;
	/**
	 * True while the last request was the initial query and false after a submission; controls the
	 * failure toast.
	 */
	private boolean mIsCert = false;
	/**
	 * Set once result fields are parsed and never reset afterwards.
	 */
	private boolean mIsCertResultOK = false;
	private String mIDNumber;
	private String mRealName;
	private String mBirthDate;
	private void findViews() {
		mLlCert = (LinearLayout) findViewById(R.id.ll_cert_content);
		mEtUserName = (EditText) findViewById(R.id.et_cert_username);
		mEtUserCode = (EditText) findViewById(R.id.et_cert_usercode);
		mLlCertResult = (LinearLayout) findViewById(R.id.ll_cert_result);
		mTvNameValue = (TextView) findViewById(R.id.tv_cert_name_value);
		mTvIDNumberValue = (TextView) findViewById(R.id.tv_cert_id_value);
		mTvBirthDate = (TextView) findViewById(R.id.tv_cert_birthday_value);
	}
	/**
	 * Switches to the result panel and hides the keyboard through the decor view's token, which is
	 * skipped when peekDecorView gives null.
	 */
	private void showCertResult() {
		mLlCertResult.setVisibility(View.VISIBLE);
		mLlCert.setVisibility(View.GONE);
		mTvNameValue.setText(mRealName);
		mTvIDNumberValue.setText(mIDNumber);
		mTvBirthDate.setText(AppUtils.formatBirthDate(mBirthDate));
		View view = getWindow().peekDecorView();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	@Override
	public void initView() {
		setContentView(R.layout.activity_certification);
		findViews();
		queryCertification();
	}
	public void queryCertification() {
		mIsCert = true;
		String[] fields = new String[] { "uid", "uuid" };
		String[] value = new String[] { AppConfig.uid, AppConfig.uuid };
		// The query is only sent when connected, unlike the submission.
		requestUrlIfConnected(AppConfig.certInfoUrl, fields, value);
	}
	@Override
	public void handleJsonEvent(ApiResponse response) throws JSONException {
		if (response.isSuccess()) {
			String json = response.getBody();
			JSONObject obj = new JSONObject(json);
			mIDNumber = obj.getString("id_num");
			mRealName = obj.getString("truename");
			mBirthDate = obj.getString("datetime");
			mIsCertResultOK = true;
		}
	}
	@Override
	public void handleEvent(ApiResponse response) {
		if (response.isSuccess()) {
			Log.i(TAG, response.getBody());
			// After a submission, the result is shown only if a successful reply was parsed;
			// otherwise the views stay as they are.
			if (!mIsCert) {
				if (mIsCertResultOK) {
					showCertResult();
				}
			} else {
				if (mIsCertResultOK) {
					showCertResult();
				} else {
					mLlCert.setVisibility(View.VISIBLE);
					mLlCertResult.setVisibility(View.GONE);
				}
			}
		} else {
			// Any failure shows the form and focuses the name field; only a failed submission
			// toasts, while a failed initial query just shows the form.
			mLlCert.setVisibility(View.VISIBLE);
			mLlCertResult.setVisibility(View.GONE);
			focusAndShowKeyboard(mEtUserName);
			if (!mIsCert) showToast("请正确填写认证信息！");
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_cert_back:
			finish();
			break;
		case R.id.btn_submit_cert:
			mIsCert = false;
			// The name is URL-encoded and the ID code is sent as typed.
			String name = URLEncoder.encode(mEtUserName.getText().toString());
			String code = mEtUserCode.getText().toString();
			String[] fields = new String[] { "uid", "uuid", "userName", "userCode" };
			String[] value = new String[] { AppConfig.uid, AppConfig.uuid, name, code };
			requestUrl(AppConfig.certSubmitUrl, fields, value);
			break;
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// A press outside the inputs hides the soft keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
}
