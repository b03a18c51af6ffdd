/*
 * Shows the signed-in user's profile page: avatar, nickname, account, a level icon, image-cache
 * size and a banner. It also routes each row's click to another screen. Changing the avatar runs
 * as a chain of activity results: a camera capture or a gallery pick leads to a 1:1 crop, and the
 * cropped bitmap goes to EffectsActivity. EffectsActivity's result replaces the avatar on screen
 * and clears the cached avatar URL. AppConfig is the shared state read and written throughout. A
 * check that repeats each week may launch SendAllMailActivity on top of this page when it opens.
 */
package com.xq.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;

import com.dortetor.mainsupport.core.utils.IntentUtil;
import com.xq.adapter.ImageLoader;
import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;
import com.xq.util.FileUtil;
import com.xq.util.HttpTask;
import com.xq.util.RequestParams;
import pp66.com.utils.ActivityHelper;

public class MyHnActivity extends BaseActivity implements View.OnClickListener {
	private final String logTag = "MyHnActivity";
	/**
	 * Request codes that onActivityResult switches on; R.id.ll_blackcontact is used as one more,
	 * for the nickname edit started from onClick.
	 */
	private final int pickRequest = 102;
	private final int cropRequest = 101;
	private final int captureRequest = 100;
	private final int editRequest = 104;
	/**
	 * Static so that code outside this activity can post upload answers to it; initView replaces
	 * it on each creation with a PhotoHandler bound to the current instance.
	 */
	public static Handler uploadHandler;
	/**
	 * Both are whole-day counts since the epoch, as computed and stored by checkDailyReward.
	 */
	private long todayDays,lastTime;
	private String lastUid,currentUid;
	/**
	 * Name of the camera output file under AppConfig.imageDir; takePhoto sets it and cropPhoto
	 * reads it back after the capture returns.
	 */
	private String photoFileName;
	/**
	 * Static and reassigned by bindViews, which is why loadUserInfo can reach it through the class
	 * name.
	 */
	public static ImageView avatarView ;
	private ImageView levelIcon5,levelIcon10,levelIcon20,levelIcon33;
	private TextView accountView;
	TextView cacheSizeView;
	Bitmap newBitmap;
	private TextView nicknameView;
	AlertDialog dialog = null;
	/**
	 * Extras returned by EffectsActivity under upload_type and upload_content; here they are only
	 * logged.
	 */
	boolean uploadType;
	String uploadContent;
	
	/**
	 * Builds the system crop request: a square selection (aspectX = aspectY = 1) scaled to 170 by
	 * 185 pixels. Because return-data is true, the result is a Bitmap in the extras under data,
	 * which is what handleCropResult reads.
	 */
	public static Intent createCropIntent(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 170);
		intent.putExtra("outputY", 185);
		intent.putExtra("return-data", true);
		
		return intent;
	}

	/**
	 * Runs after a camera result. onActivityResult ignores the result code, so the exists and
	 * isFile check is what keeps a cancelled capture, which leaves no file, away from the cropper.
	 * The read-grant flag lets the crop app open the file URI, and any failure ends in a toast.
	 */
	protected void cropPhoto() {
		try
		{
			File imgFile = getImageFile(photoFileName);//必须是已经存在的文件
			if(imgFile != null && imgFile.exists() && imgFile.isFile())
			{
				Uri imageUri = IntentUtil.getUriForFile(this, imgFile);
				Intent intent = createCropIntent(imageUri);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				this.startActivityForResult(intent, cropRequest);
			}
		} catch(Exception e) {
			this.showToast("操作失败");
		}
	}

	//获取裁切完成后的图片
	public void handleCropResult(Intent result) {
		// A cancelled crop gives null data or no bitmap, and the chain stops here. Otherwise the
		// bitmap travels in the intent to EffectsActivity, whose answer comes back under
		// editRequest.
		if(result != null)
		{
			Bundle extras = result.getExtras();
			if(extras != null){
				Object b = extras.get("data");
				if(b != null)
				{
					Bitmap bitmap = (Bitmap)b;
					Intent intent = new Intent(this,EffectsActivity.class);
					intent.putExtra("bitmap", bitmap);
					startActivityForResult(intent, editRequest);
				}				
			}
		}
	}

	/**
	 * Returns null for a null or empty name, so callers must check before use.
	 */
	private File getImageFile(String name) {
		if(name != null && !"".equals(name))
			return new File(AppConfig.imageDir, name);
		return null;
	}

	private void bindViews(){
		avatarView = (ImageView)findViewById(R.id.iv_user_avatar);
		levelIcon20 = (ImageView)findViewById(R.id.prestige_level_20);	
		levelIcon10 = (ImageView)findViewById(R.id.prestige_level_10);
		levelIcon5 = (ImageView)findViewById(R.id.prestige_level_5);
		levelIcon33 = (ImageView)findViewById(R.id.prestige_level_33);
		nicknameView = (TextView)findViewById(R.id.tv_user_nickname);
		accountView = (TextView)findViewById(R.id.tv_account);
		cacheSizeView = (TextView)findViewById(R.id.tv_cachesize);
	}
	
	/**
	 * Needs mounted external storage. Each capture gets a fresh name, and the camera writes to it
	 * through the given URI, which the write-grant flag lets it open. The result returns as
	 * captureRequest and leads to cropPhoto.
	 */
	final void takePhoto() {
		String status = Environment.getExternalStorageState();
		if(status.equals(Environment.MEDIA_MOUNTED))
		{
			photoFileName = generateImageName();
			File imgFile = getImageFile(photoFileName);
			if(imgFile != null)
			{
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				Uri.fromFile(imgFile).toString();
				intent.putExtra(MediaStore.EXTRA_OUTPUT, IntentUtil.getUriForFile(this, imgFile));
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				startActivityForResult(intent, captureRequest);
			}				
		}		
	}

	final void pickFromGallery() {
		try {
			startActivityForResult(buildPickIntent(), pickRequest);
		} catch (Exception e) {
			this.showToast("操作失败");
		}
	}

	private Intent buildPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		
		return intent;
	}

	/**
	 * Produces IMG_ followed by the date as yyyyMMdd, an underscore, the time as HHmmss and .jpg;
	 * two captures in the same second get the same name, so the later one overwrites the earlier.
	 */
	private String generateImageName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return format.format(date) + ".jpg";
	} 

	@Override
	public void initView() {
		this.setContentView(R.layout.hn);
		
		checkDailyReward();	
		
		// bindViews has to run before loadUserInfo, which writes to nicknameView, accountView and
		// the level icons.
		this.bindViews();
		this.loadUserInfo();//加载用户信息

		// Shows the current size of the image directory; onResume repeats this, so the figure is
		// refreshed whenever the page comes back into view.
		cacheSizeView.setText(FileUtil.getDirSizeText(new File(AppConfig.imageDir)));

		uploadHandler = new PhotoHandler(this);

		LinearLayout layout = (LinearLayout)this.findViewById(R.id.banner_advert);
		// The banner SDK is initialised with the app's id and key before its shared instance shows
		// into banner_advert; onDestroy releases it.
		ActivityHelper.init(this, AppConfig.adId, AppConfig.adKey);
		ActivityHelper.getInstance(this).show(this, layout);
	}

	@Override
	public void handleJsonEvent(ApiResponse result) {
		
	}

	@Override
	public void handleEvent(ApiResponse result) {
		if(result.isSuccess())
		{
			// The server answers with a relative path; the full URL is kept in AppConfig.avatarUrl
			// so that a later loadUserInfo can draw from it without a request.
			AppConfig.avatarUrl = AppConfig.imageBaseUrl + result.getData();
			ImageLoader.displayImage(this, 0, avatarView, Integer.valueOf(AppConfig.avatarSize).intValue(), AppConfig.avatarUrl, true);
		}
	}

	//加载用户信息
	public void loadUserInfo() {
		// A cached avatar URL avoids the network request. When it is null the avatar is fetched,
		// and handleEvent draws it.
		if(AppConfig.avatarUrl != null)
			ImageLoader.displayImage(this, 0,MyHnActivity.avatarView, Integer.valueOf(AppConfig.avatarSize).intValue(), AppConfig.avatarUrl, true);
		else
		{
			// Builds the avatar API query with uid as its only parameter and sends it to
			// AppConfig.baseUrl; if create returns null, nothing is requested.
			String[] values = RequestParams.toArray(AppConfig.uid);
			String[] keys = RequestParams.toArray("uid");
			String params = RequestParams.build(AppConfig.avatarApi,keys,values);
			HttpTask task = HttpTask.create(this,this,null);
			if(task != null){
				task.execute(new String[]{AppConfig.baseUrl,params});
			}
		}
		nicknameView.setText(AppConfig.nickname);
		accountView.setText(AppConfig.uid);

		// Only levels 5, 10, 20 and 33 have an icon; any other sCid leaves all four icons
		// untouched.
		switch(AppConfig.sCid){
		case 5:
			setSignalIcon(levelIcon5, String.valueOf(AppConfig.sCid));
			break;
		case 10:
			setSignalIcon(levelIcon10, String.valueOf(AppConfig.sCid));
			break;
		case 20:
			setSignalIcon(levelIcon20, String.valueOf(AppConfig.sCid));
			break;
		case 33:
			setSignalIcon(levelIcon33, String.valueOf(AppConfig.sCid));
			break;
		default:
			break;
		}
	}

	/**
	 * Decides whether to open SendAllMailActivity on this visit. Dividing epoch milliseconds by
	 * 86400000 gives a whole-day count in UTC. A gap of 0 days means it already opened today, so
	 * nothing happens. A gap above 6 opens it, and a gap of 1 to 6 opens it only when addMailState
	 * is false. Each opening stores today and the current uid.
	 */
	public void checkDailyReward(){
		todayDays = System.currentTimeMillis()/86400000;
		Log.i("MyHnActivity","当前系统天数："+todayDays+"：：：：当前秒数："+System.currentTimeMillis());

		SharedPreferences sp = getUserPrefs();
		SharedPreferences.Editor edt = sp.edit();
		this.currentUid = AppConfig.uid;
		this.lastUid = sp.getString("lastuid", "00000000");
		// A different stored user resets lastTime to 0, so the gap below becomes the whole day
		// count, far above 6, and the page opens for the new user.
		if(!this.currentUid.equals(this.lastUid)) {
			edt.putLong("lastTime", 0);
			edt.putString("lastuid", "00000000");
			edt.commit();
		}
		// Read after any reset above. For example, a lastTime 5 days before today gives a gap of
		// 5, so the addMailState flag decides.
		this.lastTime = sp.getLong("lastTime", 0);	
		if((todayDays-lastTime) == 0){
			Log.i("值为", "0");
		}else if((todayDays-lastTime) > 6){
			edt.putLong("lastTime", todayDays);
			edt.putString("lastuid", currentUid);	
			edt.commit();
			openMailPage();						
			Log.i("超过", "7天");
		}else{
			boolean addMailState = sp.getBoolean("addMailState", false);
			Log.i("是否有7", addMailState+"");
			if(!addMailState){
				edt.putLong("lastTime", todayDays);	
				edt.putString("lastuid", currentUid);	
				edt.commit();
				openMailPage();	
				Log.i("未打开七天不收", "！");
			}
		}		
	}

	public void openMailPage(){
		Intent intent = new Intent(this, SendAllMailActivity.class);
		startActivity(intent);
		// Plays zoom_enter on the incoming page with no exit animation for this one.
		overridePendingTransition(R.anim.zoom_enter, 0);
	}

	@SuppressWarnings("static-access")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);

		// Dispatches on the request code alone; resultCode is never read, so cancelled screens
		// also arrive here, and each branch relies on its own null or existence check.
		switch(requestCode){
		case captureRequest:
			this.cropPhoto();
			break;
		case cropRequest:
			this.handleCropResult(data);
			break;
		case pickRequest:
			if(data != null)
			{
				// A picked image goes straight to cropping through its content URI and never
				// touches the camera file.
				Intent intent = createCropIntent(data.getData());
				startActivityForResult(intent, cropRequest);								
			}
			break;
		// This request code is the row's view id, which onClick passes when it starts
		// BasicMaterialActivity; a returned nickname updates both AppConfig and the label.
		case R.id.ll_blackcontact:
			if(data != null)
			{
				String nickname = data.getStringExtra("nickname");
				if(!"".equals(nickname)){
					AppConfig.nickname = nickname;
					nicknameView.setText(AppConfig.nickname);
				}
			}
			break;
		case editRequest:
			if(data!=null){
				//本地修改
				uploadType = data.getBooleanExtra("upload_type", false);
				uploadContent = data.getStringExtra("upload_content");
				newBitmap = data.getParcelableExtra("newbitmap");
				// The edited bitmap is shown rounded at once; clearing avatarUrl makes the next
				// loadUserInfo fetch the avatar from the server rather than draw the older cached
				// URL.
				avatarView.setImageBitmap(this.toRoundBitmap(newBitmap));
				Log.i(logTag, uploadType+"|"+uploadContent);
				AppConfig.avatarUrl = null;
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btn_back:
			finish();
			break;
		case R.id.iv_user_avatar:
			String status = Environment.getExternalStorageState();
			// The chooser dialog is offered only with mounted external storage. Each action button
			// dismisses it before starting its action, and both the cancel button and the cancel
			// area just dismiss it.
			if(status.equals(Environment.MEDIA_MOUNTED))//"检测SDcard状态，只有可用时才可读写
			{
				dialog = new AlertDialog.Builder(this).create();		
				dialog.show();		
				Window window = dialog.getWindow();		
				window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);// 设置窗口的大小		
				window.setContentView(R.layout.dialog_gravater);		
				window.setWindowAnimations(R.style.mystyle);		
				RelativeLayout quit = (RelativeLayout)window.findViewById(R.id.cancel_layout);		
				Button cancel= (Button)window.findViewById(R.id.bt_cancel);		
				Button btn_take_photo = (Button)window.findViewById(R.id.btn_take_photo);		
				Button btn_from_gallery = (Button)window.findViewById(R.id.btn_from_gallery);

				quit.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						dialog.dismiss();						
					}
				});
				btn_take_photo.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						takePhoto();						
					}
				});
				btn_from_gallery.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						pickFromGallery();						
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						dialog.dismiss();						
					}
				});							
			}
			else
			{
				this.showToast("请插入SD卡！");
			}			
			break;
		case R.id.ll_service:
			startActivity(new Intent(this, ServiceActivity.class));

			break;
		case R.id.ll_myphoto:
			openActivity(MyPhoto.class);

			break;
		case R.id.ll_blackcontact:
			Intent intent = new Intent(this, BasicMaterialActivity.class);
			intent.putExtra("type", 0);
			startActivityForResult(intent, R.id.ll_blackcontact);

			break;
		case R.id.ll_beautyTeacher:
			Intent intentMT = new Intent(this, BasicMaterialActivity.class);
			intentMT.putExtra("type", 1);
			startActivity(intentMT);

			break;
		case R.id.ll_about_me:
			openActivity(IntroduceActivity.class);

			break;
		case R.id.ll_zeou:
			openActivity(ZeOuActivity.class);

			break;
		case R.id.rl_level:
			openActivity(MyIconActivity.class);

			break;
		case R.id.ll_resetPsw:
			Intent intentPsw = new Intent(this, ModifyPasswordActivity.class);
			intentPsw.putExtra("type", 1);
			startActivity(intentPsw);

			break;
		case R.id.ll_inviteFriend:
			openActivity(InviteFriendActivity.class);

			break;
		case R.id.ll_money:
			openActivity(XiangQinBiActivity.class);

			break;

		case R.id.ll_clearCache:
			// This local dialog shadows the dialog field. Confirming clears the cache, blanks the
			// size label until onResume recomputes it, and shows a toast.
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			Window window = dialog.getWindow();
			window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);// 设置窗口的大小         
			window.setContentView(R.layout.delete_cache);
			window.setWindowAnimations(R.style.mystyle);
			RelativeLayout alldialog= (RelativeLayout)window.findViewById(R.id.cancel_layout); 
			Button yes= (Button)window.findViewById(R.id.bt_yes); 
			Button cancel= (Button)window.findViewById(R.id.bt_cancel);

			alldialog.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					dialog.dismiss();			
				}
			});
			yes.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					clearCache();
					cacheSizeView.setText("");
					showToast("清理完成");
					dialog.dismiss();
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					dialog.dismiss();		
				}
			});

			break;
		case R.id.ll_aboutus:
			openActivity(About_me.class);

			break;
		case R.id.ll_quit:
			// Logout runs only when logged in. It turns off autologin and empties the saved
			// password in the userinfo preferences, and it resets the login flag and the cached
			// avatar URL. It stops the ReadUserInfo instance if one exists, then the login screen
			// replaces this one.
			if(AppConfig.isLogin){
			SharedPreferences prefs = this.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor edt = prefs.edit();
			edt.putBoolean("autologin",false);
			edt.putString("psw", "");
			edt.commit();
			
			AppConfig.isLogin = false;
			AppConfig.avatarUrl = null;
			ReadUserInfo u = ReadUserInfo.getInstance();
			if(u!=null)
				u.stopSelf();
			Intent intent1 = new Intent(getApplicationContext(),LoginRegistActivity.class);
			this.startActivity(intent1);
			this.finish();
			}
			break;
		}
	}

	@Override
	protected void onDestroy(){
		// Releases the banner SDK instance set up in initView.
		ActivityHelper.getInstance(this).destroy();
		super.onDestroy();
	}

	@Override
	public void onResume(){
		super.onResume();

		cacheSizeView.setText(FileUtil.getDirSizeText(new File(AppConfig.imageDir)));
	}

	/** uploadHandler's messages: the answer of the avatar's upload (EffectsActivity), shown. */
	static class PhotoHandler extends Handler {
		private final MyHnActivity activity;

		PhotoHandler(MyHnActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// msg.obj has to be a String, since it is cast before being shown.
			activity.showToast((String) msg.obj);
		}
	}
}
