/*
 * Lets the user write an entrustment to another user, named by the "vid" and "nickname" Intent
 * extras, and send it. InputTextWatcher keeps a character count under the edit box. The right
 * title button refuses empty text and text with sensitive words, then sends the URL-encoded text
 * to entrustUrl, and handleEvent closes the screen on success or shows the server's message on
 * failure.
 */
package com.xq.main;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.net.URLEncoder;

import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;
import com.xq.util.AppUtils;
import com.xq.util.RequestParams;

//发送委托
public class Post_weituo extends BaseActivity implements OnClickListener {
	
	EditText contentEdit;
	TextView countView;
	TextWatcher textWatcher = new InputTextWatcher(this);
	private String targetVid;
	
	@Override
	public void initView() {
		setContentView(R.layout.post_weituo);
		Intent intent = this.getIntent();
		this.targetVid = intent.getStringExtra("vid");
		String targetName = intent.getStringExtra("nickname");
		TextView tv = (TextView) findViewById(R.id.title_string);
		
		contentEdit = (EditText)findViewById(R.id.et_input);
		contentEdit.addTextChangedListener(textWatcher);
		countView = (TextView)findViewById(R.id.contednt_count);
		
		tv.setText("给 "+targetName+" 发送委托");
		
		this.focusAndShowKeyboard(contentEdit);
	}

	@Override
	public void handleJsonEvent(ApiResponse res){
		
	}
	
	@Override
	public void handleEvent(ApiResponse res){
		boolean success = res.isSuccess();
		String msg = res.getContent();
		if(success){
			this.showToast("委托成功！");
			this.finish();
		}else{
			this.showToast(msg);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			this.finish();
			break;

		case R.id.title_right:
			String content = contentEdit.getText().toString();
			// Empty text and the literal word "null" are refused alike with the same toast.
			if (null != content && (!"".equals(content)) && !"null".equals(content)) {
				//敏感信息过滤
				boolean isScreened = AppUtils.containsSensitiveWord(content);
				if(isScreened){
					this.showToast("内容中包含了敏感信息,请重新编辑");
					return ;
				}
				final String[] params = RequestParams.toArray(
						"uid", "uuid", "vid", "content"
				);
				final String[] values = RequestParams.toArray(
						AppConfig.uid, AppConfig.uuid, 
						this.targetVid, URLEncoder.encode(content)
				);
				this.requestUrl(AppConfig.entrustUrl, params, values);
			} else {
				this.showToast("内容不能为空");
			}
			break;

		default:
			break;
		}
	}

	//屏蔽键盘
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Only touches no view consumed reach here; on a press the keyboard is hidden when a
		// focused view has a window, and the event still goes on to the default handling.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			if(getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}

	/** Shows how many characters the entrustment has. */
	static class InputTextWatcher implements TextWatcher {
		private final Post_weituo activity;

		InputTextWatcher(Post_weituo activity) {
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
			// Counts characters as the Editable's length, e.g. "ab" gives "已输入2字".
			activity.countView.setText("已输入" + s.length() + "字");
		}
	}
}
