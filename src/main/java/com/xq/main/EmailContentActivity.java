/*
 * Loads one mail by its _id from the URL passed in the intent, turns the JSON into the mailData
 * map in handleJsonEvent, and fills the header, profile and body views from that map in
 * handleEvent. The same two callbacks also handle the reply request. While sending is true,
 * handleJsonEvent skips parsing, and handleEvent shows the server's message and closes the screen.
 * A successful load or reply sets result 1, which EmailListActivity reads as "mark this row read".
 * Result 0 replaces it for outbox mails and, under conditions on AppConfig.sCid and the nickname,
 * for inbox mails containing 点此开通. Which JSON keys are read, and so which map entries exist,
 * depends on isUser and isReceive.
 */
package com.xq.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xq.adapter.ImageLoader;
import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;
import com.xq.util.AppUtils;
import com.xq.util.RequestParams;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one mail from the inbox or the outbox and sends replies to it. The initial load and the
 * reply share handleJsonEvent and handleEvent, and the sending flag tells the two apart.
 */
public class EmailContentActivity extends BaseActivity {
	/**
	 * Package-visible so EmailMenuListener can clear it from the menu.
	 */
	EditText replyEdit; 
	private TextView nicknameView, idView, infoView, nameView, timeView,contentView;
	/**对方是否为普通用户（ID 不少于 7 位）*/
	private boolean isUser;
	/**收件箱，还是发件箱*/
	private boolean isReceive;
	private String title;
	private TextView titleView;
	/**
	 * mailId is sent as _id when loading and is passed on to UserInfoActivity; urlConfig is the
	 * load URL chosen by the caller.
	 */
	private String mailId, urlConfig;
	/**
	 * Assigned only in handleJsonEvent and read by handleEvent and onClick; its keys are exactly
	 * the JSON keys chosen there.
	 */
	Map mailData;

	private ImageButton actionButton;
	private ImageView avatar,photo;
	private RelativeLayout actionLayout;
	/**
	 * Position of 系统提示您 in the body text, set only while the body is being built.
	 */
	private int tipIndex;
	private RelativeLayout profileLayout;
	/**是否在提交*/
	private boolean sending; 

	@Override
	public void initView() {
		setContentView(R.layout.activity_emailcontents);
		Intent intent = this.getIntent();
		mailId = intent.getStringExtra("_id");
		// Both flags default to true when the caller leaves them out, so an intent without them
		// opens an inbox mail from a user.
		isUser = intent.getBooleanExtra("isUser", true);
		isReceive = intent.getBooleanExtra("isReceiveSend", true);
		urlConfig = intent.getStringExtra("url_config");
		title = intent.getStringExtra("s_title");
		titleView = (TextView) findViewById(R.id.email_header);
		actionLayout=(RelativeLayout) findViewById(R.id.et_rl_reply);
		
		findViews();
		// findViews must run first, because the answer to loadMail is rendered into the views it
		// looks up.
		loadMail(); 
	}
 
	@Override
	public void handleJsonEvent(ApiResponse response) throws JSONException {
		// A reply response is not parsed, so mailData still holds the loaded mail when
		// handleEvent checks its s_content after sending.
		if (!sending) {
			String data = response.getData();
			JSONObject obj = new JSONObject(data);
			String[] keys;
			// Only user mails ask for profile fields and images, and only non-user inbox mails ask
			// for shadowid, which decides what the action button does.
			if (isUser) {
				keys = new String[] { "s_content", "nickname", "s_fromid",
						"s_uid", "s_time", "province", "age", "height",
						"marriage", "education", "salary", "mainimg", "s_cid",
						"images_ischeck" };
			} else {
				if (isReceive) {
					keys = new String[] { "s_content", "nickname", "s_fromid",
							"s_uid", "s_time", "shadowid" };
				} else {
					keys = new String[] { "s_content", "nickname", "s_fromid",
							"s_uid", "s_time"  }; 
				}
			}
			mailData = this.parseJsonToMap(obj, keys);
			String s = (String) mailData.get("nickname");
			String name = s;
			 // An empty nickname becomes 匿名 for users and 相亲网 otherwise; the second value is what
			 // the later contains("相亲网") checks on the body match.
			 if("".equals(s)){
				 if(isUser){
					name="匿名";
				 }else{
					 name="相亲网";
				 }
			 }
			
			mailData.put("nickname",name);
			s = (String)mailData.get("s_time");
			// The raw server time is replaced by the formatted date, so all later code sees only
			// the display form.
			s = AppUtils.formatDate(s, "yyyy年MM月dd日");
			mailData.put("s_time", s);
			// Mapped only for users, since only their key set includes these fields; each stored
			// number becomes the matching option text.
			if (isUser) {
				// 婚姻状况
				this.putMappedValue(mailData, AppConfig.marriageOptions, "marriage");
				// 处理学历
				this.putMappedValue(mailData, AppConfig.educationOptions, "education");
				// 薪资
				this.putMappedValue(mailData, AppConfig.salaryOptions, "salary");
			}
		}
	}

	@Override
	public void handleEvent(ApiResponse response) {
		// 对方的 ID：发件箱为 s_uid，收件箱为 s_fromid，值为 0 时是系统信息；shadowid 用于跳转
		if (response != null) {
			if (response.isSuccess()) {
				// Result 1 is set for both a load and a reply; EmailListActivity marks the opened
				// row read when it receives 1.
				setResult(1);
				if (sending) {
					showToast(response.getData());
					// For an inbox mail whose body contains 点此开通, result 0 replaces 1 when
					// AppConfig.sCid is above 33, so the list leaves that row unread.
					if(AppConfig.sCid>33){
					if (isReceive&&((String)mailData.get("s_content")).contains("点此开通")) {
						setResult(0);
					}
					}
					finish();
					// finish only schedules the close, so this line still runs and the flag is
					// reset.
					sending = false;
				} else {
					nicknameView.setText((String) mailData.get("nickname"));
					if (isUser) {
						// Inbox user mail: the other party is the sender (s_fromid), the reply bar
						// and action button appear, and tapping the header opens that profile with
						// isMail true.
						if (isReceive) {
							titleView.setText("来自"
									+ (String) mailData.get("nickname") + "的邮件");
							actionLayout.setVisibility(View.VISIBLE);
							actionButton.setVisibility(View.VISIBLE);
							idView.setText("ID:" + (String) mailData.get("s_fromid"));
							profileLayout.setOnClickListener(new View.OnClickListener() {
						
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(EmailContentActivity.this,UserInfoActivity.class);
									intent.putExtra("uid", (String) mailData.get("s_fromid"));
									intent.putExtra("isMail", true);
									intent.putExtra("mailId", mailId);
									startActivity(intent); 
								}
							});
						} else {
							// Outbox user mail: the other party is s_uid, the reply bar stays
							// hidden, and the profile opens with isMail false.
							titleView.setText("发给"
									+ (String) mailData.get("nickname") + "的邮件");
							idView.setText("ID:" + (String) mailData.get("s_uid"));
							profileLayout.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(EmailContentActivity.this,UserInfoActivity.class);
									intent.putExtra("uid", (String) mailData.get("s_uid"));
									intent.putExtra("isMail", false);
									intent.putExtra("mailId", mailId);
									startActivity(intent);
								}
							});
						}
						
						// 信号
						String str_cid = (String)mailData.get("s_cid");
						setSignalIcon(photo, str_cid);
							
							String status = (String)mailData.get("height");
							// A height of "0" shows as "-cm", otherwise "170" becomes "170cm",
							// giving for example 28岁/170cm/<marriage text>/<salary text>.
							if ("0".equals(status)) {
								status = "-cm";
							}else{
								status+="cm";
							}
							String test = (String)mailData.get("age")
									+ "岁/"+status+ "/"
									+ (String)mailData.get("marriage") + "/"
									+ (String)mailData.get("salary");
							infoView.setText(test);
							String images_ischeck = (String)mailData
									.get("images_ischeck");
							ImageLoader.loadImage(this, 0, avatar, AppConfig.imageSize,
									AppConfig.imageBaseUrl
											+ (String)mailData.get("mainimg"),
								images_ischeck, false);
					} else {
						if (isReceive) {
							
							titleView.setText("来自"
									+ (String) mailData.get("nickname") + "的邮件");
							// A sender ID of "0" shows the system icon and text and keeps the
							// reply bar hidden; any other ID is shown with the prefix "ID:00" and
							// enables replying.
							if ("0".equals((String) mailData.get("s_fromid"))) {
								avatar.setImageResource(R.drawable.icon_system);
								idView.setText("系统信息");
								infoView.setText(AppConfig.systemMailInfo);
							} else {
								avatar.setImageResource(R.drawable.icon_com);
								idView.setText("ID:00"+ (String) mailData.get("s_fromid"));
								
								infoView.setText(AppConfig.userMailInfo);
								actionLayout.setVisibility(View.VISIBLE);
								actionButton.setVisibility(View.VISIBLE);
							}
							// A shadowid of seven or more characters hides the action button, even
							// right after it was made visible above.
							if (mailData.get("shadowid") != null) {
								if (((String) mailData.get("shadowid"))
										.length() >= 7) {
									actionButton.setVisibility(View.GONE);
								}
							}
						} else {
							titleView.setText("发给"
									+ (String) mailData.get("nickname") + "的邮件");
							// Outbox mails to a non-user never show the reply bar.
							if ("0".equals((String) mailData.get("s_uid"))) {
								avatar.setImageResource(R.drawable.icon_system);
								idView.setText("系统信息");
								infoView.setText(AppConfig.systemMailInfo);
							} else {
								avatar.setImageResource(R.drawable.icon_com);
								idView.setText("ID:00"
										+ (String) mailData.get("s_uid"));
								infoView.setText(AppConfig.userMailInfo);
							}
							if (mailData.get("shadowid") != null) {
								if (((String) mailData.get("shadowid"))
										.length() >= 7) {
									actionButton.setVisibility(View.GONE);
								}
							}
						}
						 
					}
					String content = (String) mailData.get("s_content");
					// This branch colours the body, makes it open About_something, splits it into
					// paragraphs and sets result 0. It is taken for every outbox mail, and for an
					// inbox mail only when AppConfig.sCid is above 33, the nickname lacks 相亲网 and
					// the body contains 点此开通.
					if((AppConfig.sCid>33&&!((String)mailData.get("nickname")).contains("相亲网")&&isReceive&&content.contains("点此开通"))||!isReceive){
								contentView.setTextColor(getResources().getColor(R.color.kaitong));
					 			contentView.setClickable(true);
					 			contentView.setOnClickListener(new View.OnClickListener() { 
									
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(EmailContentActivity.this,About_something.class);
										startActivity(intent);
									}
								});
								content=formatParagraphs(content);
								setResult(0);
					}else{
								// A mail from 相亲网 containing 点此开通 gets the same link and paragraph
								// split, but keeps its colour and result 1.
								if(((String) mailData.get("nickname")).contains("相亲网")&&content.contains("点此开通")){
								content=formatParagraphs(content);
								contentView.setClickable(true);
					 			contentView.setOnClickListener(new View.OnClickListener() { 
									
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(EmailContentActivity.this,About_something.class);
										startActivity(intent);
									}
								});	 
					 			
							 } 
					}
					
					// Text before 系统提示您 is drawn black by a span from 0 to its index; if the
					// marker starts the text, the span covers nothing.
					if((content).contains("系统提示您")){
						tipIndex=content.indexOf("系统提示您");
						
						 SpannableStringBuilder builder = new SpannableStringBuilder(content);
						 ForegroundColorSpan tipSpan = new ForegroundColorSpan(Color.BLACK);  
						 builder.setSpan(tipSpan, 0, tipIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
					
						 contentView.setText(builder); 
					}else{
						contentView.setText(content); 
						 
					}
					nameView.setText((String) mailData.get("nickname"));
					timeView.setText((String) mailData.get("s_time"));
				}
			} else {
				showToast(response.getData());

			}
		}
	}
	/** 以 "-" 分段，段与段之间空一行 */
	private String formatParagraphs(String content) {
		 // String.split drops trailing empty pieces. "a-b-c" becomes a, b and c separated by blank
		 // lines, "a-b-" yields only a and b, and "-a" starts with a blank line.
		 String contentText = "";
			String[] contentArray = content.split("-");
			for(int i=0;i<contentArray.length;i++){
				contentText = contentText+contentArray[i];
				if(i!=contentArray.length-1){
					contentText = contentText+"\n\n";
				}
			}
			  
		return contentText;
	}
	/** 把 map 中 key 对应的序号换成 arg 中的文字 */
	private void putMappedValue(Map map, String[] arg, String key) {
		// parseIntSafe must return a valid index into arg, otherwise this throws
		// ArrayIndexOutOfBoundsException.
		map.put(key, arg[this.parseIntSafe((String) map.get(key))]);
	}

	private void findViews() {

		actionButton = (ImageButton) this
				.findViewById(R.id.main_viewpager_action);
		nicknameView = (TextView) this.findViewById(R.id.profile_nickname);
		idView = (TextView) this.findViewById(R.id.profile_id);
		infoView = (TextView) this.findViewById(R.id.more_info);
		nameView = (TextView) this.findViewById(R.id.et_tv_name);
		timeView = (TextView) this.findViewById(R.id.et_tv_time);
		contentView = (TextView) this.findViewById(R.id.et_ts_content);
		avatar = (ImageView) this.findViewById(R.id.iv_contact_icon);
		replyEdit = (EditText) this.findViewById(R.id.et_et_reply);
		profileLayout=(RelativeLayout) findViewById(R.id.titlebar_container);
		
		photo = (ImageView) this.findViewById(R.id.more_user_photo);
	
	}

	/**
	 * The outbox sends style myemail; the inbox sends an empty style.
	 */
	private void loadMail() {
		String style = "";
		if (!isReceive) {
			style = "myemail";
		}
		String[] key = { "_id", "uid", "uuid", "style" };
		String[] value = { mailId, AppConfig.uid, AppConfig.uuid, style };
		requestUrl(urlConfig, key, value);

	}

	private void showOptionsDialog() {

		new AlertDialog.Builder(this)
				.setItems(
						AppConfig.mailMenuItems,
						new EmailMenuListener(this)).show();

	}

	/**
	 * Non-user mails with a shadowid of at least seven characters open that profile, and every
	 * other case gets the mail menu; an exception while starting the profile is swallowed.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_viewpager_action:
			if (isUser) {
				showOptionsDialog();
			} else {
				if (mailData.get("shadowid") != null) {
					if (((String) mailData.get("shadowid")).length() >= 7) {

						try{
							Intent intent = new Intent(this,UserInfoActivity.class);
							intent.putExtra("uid", (String) mailData.get("shadowid"));
							startActivity(intent);
							 
						} catch (Exception e) {
						}
					} else {
						showOptionsDialog();
					}
				} else {
					showOptionsDialog();
				}
			}
			break;
		case R.id.et_tv_back:
			finish();
			break;
		case R.id.et_et_sent:
			// The flag must already be true when the reply's answer arrives, so that
			// handleJsonEvent skips parsing and handleEvent closes the screen.
			sending = true;
			boolean b = RequestParams.isNetworkAvailable(this);
			if (!b) {
				showToast("网络不可用,请检查网络之后再发送");
				return;
			}
			String reply = replyEdit.getText().toString().trim();
			// A reply goes out only when the trimmed text and both party IDs are non-empty;
			// otherwise the empty-content toast is shown.
			if (!TextUtils.isEmpty(reply)&&!TextUtils.isEmpty((String) mailData.get("s_uid"))&&!TextUtils.isEmpty((String) mailData.get("s_fromid"))) {
				String receiver = "";
				// The receiver is always the other party: the sender for inbox mails, the
				// addressee for outbox mails.
				if (isReceive) {
					receiver = (String) mailData.get("s_fromid");
				} else {
					receiver = (String) mailData.get("s_uid");
				}
				if (TextUtils.isEmpty(title)) {
					title = "";
				}
				String[] key = { "receiveuid", "mailinfo", "revert", "title",
						"uid", "uuid" };
				// The same encoded reply is sent as both mailinfo and revert, and a missing title
				// is sent as an empty string.
				String[] value = {
						receiver,
						URLEncoder.encode(reply),
						URLEncoder.encode(reply),
						URLEncoder.encode(title), AppConfig.uid,
						AppConfig.uuid };
				requestUrl(AppConfig.replyEmailUrl, key, value);
			} else {
				showToast("邮件内容不能为空!");
			}
			break;
		}
	}
 	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Activity.onTouchEvent only receives touches that no view consumed, so tapping blank
		// space hides the keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
		
	}

	/** The mail menu (AppConfig.mailMenuItems): the first item clears the reply written so far. */
	static class EmailMenuListener implements DialogInterface.OnClickListener {
		private final EmailContentActivity activity;

		EmailMenuListener(EmailContentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Any other menu index does nothing.
			if (which == 0) {
				activity.replyEdit.setText("");
			}
		}
	}
}
