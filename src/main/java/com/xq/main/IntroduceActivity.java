/*
 * Lets the logged-in user edit a self-introduction. On start it fetches the current text with uid
 * and uuid and fills the input; the approve button checks the edited text and uploads it. The
 * requestStep field tells the two response callbacks which request an answer belongs to. A
 * TextWatcher keeps a character count under the input.
 */
package com.xq.main;

import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;
import com.xq.util.AppUtils;
import com.xq.util.RequestParams;

import java.net.URLEncoder;

public class IntroduceActivity extends BaseActivity implements View.OnClickListener {
	private String content;
	EditText contentInput;
	TextView tipView;
	TextWatcher textWatcher = new IntroduceTextWatcher(this);
	/**
	 * 0 while the initial fetch is pending; onClick sets 1 as soon as approve is pressed, and
	 * nothing in this class sets it back.
	 */
	private int requestStep = 0;

	@Override
	public void initView() {
		setContentView(R.layout.act_introduce);
		contentInput = (EditText) findViewById(R.id.content);
		tipView = (TextView) findViewById(R.id.txt_tip);
		contentInput.addTextChangedListener(textWatcher);
		focusAndShowKeyboard(contentInput);
		String[] key = new String[] { "uid", "uuid" };
		String[] value = new String[] { AppConfig.uid, AppConfig.uuid };
		requestUrl(AppConfig.urlGetIntroduce, key, value);
	}

	@Override
	public void handleJsonEvent(ApiResponse resp) {
		switch (requestStep) {
		case 0:
			// The raw message is only kept here; handleEvent does the conversion, so it relies on
			// this method having run first for the same answer.
			content = resp.getMessage();
			break;

		}
	}

	@Override
	public void handleEvent(ApiResponse resp) {

		if (resp.isSuccess()) {
			switch (requestStep) {
			case 0:
				// A message equal to the string "null" leaves the field empty. Any other text is
				// parsed as HTML and its plain text is shown, so &amp; becomes & and tags are
				// dropped.
				content = "null".equals(content) ? "" : String.valueOf(Html
						.fromHtml(content));
				// setText fires the TextWatcher, so the count shows the loaded length at once.
				contentInput.setText(content);
				break;
			case 1:
				showToast("\u4e0a\u4f20\u6210\u529f,\u7b49\u5f85\u60a8\u7684\u7ea2\u5a18\u5ba1\u6838");
				break;
			}
		} else {
			showToast(resp.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.approve:
			requestStep = 1;

			content = contentInput.getText().toString();
			int length = content.length();

			// Both bounds are inclusive: 30 or 1500 characters pass, while 29 or 1501 get a toast
			// and nothing is sent.
			if (length < 30 || length > 1500) {
				showToast("\u5b57\u7b26\u957f\u5ea6\u5e94\u572830-1500\u4e4b\u95f4");
				break;
			}

			if (AppUtils.containsSensitiveWord(content)) {
				showToast("\u5185\u5bb9\u4e2d\u5305\u542b\u4e86\u654f\u611f\u4fe1\u606f,\u8bf7\u91cd\u65b0\u7f16\u8f91");
				break;
			}

			String[] keys = RequestParams.toArray("uid", "uuid", "introduce");
			String[] values = RequestParams.toArray(AppConfig.uid, AppConfig.uuid,
					URLEncoder.encode(content));
			requestUrl(AppConfig.urlSetIntroduce, keys, values);
			break;

		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The activity only gets touches that no view handled, so a tap outside the input hides
		// the soft keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	/** Shows how many characters the introduction has (30 to 1500 are accepted). */
	static class IntroduceTextWatcher implements TextWatcher {
		private final IntroduceActivity activity;

		IntroduceTextWatcher(IntroduceActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// s.length() counts UTF-16 chars, the same measure onClick checks, so the tip agrees
			// with the 30–1500 rule.
			activity.tipView.setText("已输入" + s.length() + "字（30-1500字）");
		}
	}
}
