/*
 * Lists the user's uploaded photos in a grid and uploads new ones. loadPhotos asks photoListApi
 * for the list, and handleJsonEvent refills three parallel lists: imageUrls, thumbUrls and the
 * syscheck values. handleEvent appends an empty entry as an add cell when the user is under the
 * quota for AppConfig.sCid, then builds or refreshes the adapter. Tapping the add cell offers
 * camera or gallery, and the chosen file goes to uploadFile. uploadFile runs an UploadThread whose
 * answer reaches uploadHandler on the main thread, and a success reloads the list.
 */
package com.xq.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dortetor.mainsupport.core.utils.FileUtils;
import com.dortetor.mainsupport.core.utils.IntentUtil;
import com.xq.adapter.PhotoGridAdapter;
import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;
import com.xq.util.RequestParams;

public class MyPhoto extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private final String logTag = "MyPhoto";

	private GridView photoGrid;
	private PhotoGridAdapter gridAdapter;

	/**
	 * Grid entries: the base URL plus imgurl plus photoSmallSuffix, with a trailing empty string
	 * for the add cell when one is shown.
	 */
	private ArrayList imageUrls = new ArrayList();
	/**
	 * Same order as imageUrls but built with photoLargeSuffix and without an add cell; this is the
	 * list the pager receives.
	 */
	private ArrayList thumbUrls = new ArrayList();
	/**
	 * One syscheck value per real photo, so its size is the photo count; comparing it with
	 * imageUrls.size() tells whether an add cell was appended.
	 */
	private ArrayList sysChecks = new ArrayList();

	public String photoPath;
	protected File cameraFile;

	/**
	 * Set by the camera button just before takePhoto and read again when request code 2 returns.
	 */
	String cameraFileName;
	public boolean uploading;

	/**
	 * The answer is read from the Bundle, where retCode 1 means success, rather than from msg.obj,
	 * which only has to be non-null. On success the list is reloaded; with autoCheck on, no toast
	 * is shown.
	 */
	Handler uploadHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			uploading = false;
			dismissProgress();
			if(msg.obj != null){
				Bundle data = msg.getData();
				int retCode = data.getInt("retCode", -1);
				String retMsg = data.getString("retMsg");
				if(retCode == 1)
				{
					if(AppConfig.autoCheck)//如果启用了自动审核
					{						
					}else{
						showToast("提交成功，等待管理员审核");
					}
					loadPhotos();
				}else{
				    showToast(retMsg);
				}			 
			}
		}
	};

	private File getImageFile(String name)
	{
		if(name != null && !"".equals(name))
			return new File(AppConfig.imageDir,name);
		return null;
	}

	public static Intent buildPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		
		return intent;//intent只定义动作,不做实际工作
	}

	final void pickFromGallery() {
		try {
			// Request code 3, handled in onActivityResult.
			startActivityForResult(buildPickIntent(), 3);
		} catch (Exception e) {
			Toast.makeText(this, "错误", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Relies on cameraFileName, so the name must be set before this call; the capture returns as
	 * request code 2.
	 */
	final void takePhoto() {
		String status = Environment.getExternalStorageState();
		if(status.equals(Environment.MEDIA_MOUNTED))
		{
			File imgFile = getImageFile(cameraFileName);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, IntentUtil.getUriForFile(this, imgFile));
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			startActivityForResult(intent, 2);
		}		
	}

	final String generateImageName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		
		return format.format(date) + ".jpg";
	} 

	protected void openImagePager(int position,ArrayList urls) {
		Intent intent = new Intent(this,ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		this.startActivity(intent);
	}

	public void uploadFile(File file)
	{
		// A missing file, as after a cancelled capture whose result still arrives as code 2, ends
		// here with no upload and no progress dialog.
		if(file == null || !file.exists() || !file.isFile()){
			//文件不存在，直接返回 
			return ;
		}
		
		new UploadThread(this, file).start();
			
		this.showProgress(null, "上传中，请稍等……");
	}

	@Override
	public void initView() {
		this.setContentView(R.layout.my_photo);
		
		photoGrid = (GridView)this.findViewById(R.id.gv_photos);
		this.loadPhotos();
	}

	// 如果自己传的 < 系统限制，则在最后加一个“”，即最后会多出一个+的框 
	public void addPlaceholderIfNeeded() {
		
		// Photo quota per sCid: 20 for 5 and 10, 15 for 20, 10 for 30 and 5 for 40; any other
		// value never adds the add cell. For example, sCid 20 with 12 photos gives 13 entries, the
		// last one empty.
		switch(AppConfig.sCid)
		{
		case 5:
			if(sysChecks.size() < 20){
				imageUrls.add("");
			}break;
		case 10:
			if(sysChecks.size() < 20){
				imageUrls.add("");
			}break;
		case 20:
			if(sysChecks.size() < 15){
				imageUrls.add("");
			}break;
		case 30:
			if(sysChecks.size() < 10){
				imageUrls.add("");
			}break;
		case 40:
			if(sysChecks.size() < 5){
				imageUrls.add("");
			}break;
		}
	}

	@Override
	public void handleJsonEvent(ApiResponse result) throws JSONException {
		
		String data = result.getData();
		Log.i("MyPhoto","MyPhoto" + data);
		JSONArray jhowo = new JSONArray(data);
		// Clearing first makes a reload replace the lists instead of appending to them.
		imageUrls.clear();
		thumbUrls.clear();
		sysChecks.clear();
		if(jhowo != null && jhowo.length() != 0)
        {
        	for(int i = 0 ; i < jhowo.length() ; i++)
    		{	
        		JSONObject myObject = jhowo.getJSONObject(i);
        		
        		String imgUrl1 = AppConfig.imageBaseUrl + myObject.getString("imgurl")+AppConfig.photoSmallSuffix;
        		String imgUrl2 = AppConfig.imageBaseUrl + myObject.getString("imgurl")+AppConfig.photoLargeSuffix;
    			
    			String syscheck = myObject.getString("syscheck");
    			sysChecks.add(syscheck);  			    			
    			imageUrls.add(imgUrl1);
    			thumbUrls.add(imgUrl2);
			}         	
        }
	}

	@Override
	public void handleEvent(ApiResponse result) {
		if(result.isSuccess())
		{
			this.addPlaceholderIfNeeded();
			// The adapter and item-click listener are created on the first successful load only;
			// later loads, such as the one after an upload, only notify the adapter.
			if(gridAdapter == null)
		    {
				// Picks the add-cell drawable by userType: quan for 1, quan_gril for any other
				// value.
				if(AppConfig.userType == 1){
					AppConfig.photoPlaceholderRes = R.drawable.quan;
				}else
					AppConfig.photoPlaceholderRes = R.drawable.quan_gril;
				
			    gridAdapter = new PhotoGridAdapter(imageUrls, sysChecks, this, AppConfig.photoPlaceholderRes);
				photoGrid.setAdapter(gridAdapter);
				photoGrid.setOnItemClickListener(this);
		    }else {	    	
			   gridAdapter.notifyDataSetChanged();
			}
		}else{
			this.showToast(result.getData());
		}
	}

	public void loadPhotos() {
		String[] values = RequestParams.toArray(new String[]{
				AppConfig.uid,
				AppConfig.uuid});
		String[] keys = RequestParams.toArray(new String[]{
				"uid",
				"uuid"});
		this.requestUrl(AppConfig.photoListApi, keys, values);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);

		// resultCode is not checked; uploadFile's existence check and the null checks here absorb
		// cancelled screens.
		switch(requestCode){
		case 2:
			this.uploadFile(getImageFile(cameraFileName));
			break;
		case 3:
			if(data != null)
			{
				Uri uri = data.getData();
				if(uri != null)
				{
					File file;
					String imgPath = uri.toString();
					// Media-store URIs are resolved to a file path through the DATA column; any
					// other URI is read as FileUtils reads a picked image (a file's path, else a copy).
					if ((imgPath != null)  
		                    && imgPath.startsWith("content://media/")) {  
		                String[] proj = { MediaStore.Images.Media.DATA };  
		                Cursor cursor = this.managedQuery(uri, proj, null, null,  
		                        null);  
		                int actual_image_column_index = cursor  
		                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
		                // The path comes from the DATA column of the first row of the query.
		                cursor.moveToFirst();  
		                imgPath = cursor.getString(actual_image_column_index);  
		                file = new File(imgPath);  
					}else
					{
						String picked = FileUtils.parseImageFromFile(this, data);
						file = picked == null ? null : new File(picked);
					}
					this.uploadFile(file);
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View view){
		switch(view.getId())
		{
		case R.id.iv_back:
			this.finish();
			break;
	
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position,long id){
		int photoCounts = imageUrls.size();
		
		// The add cell is the last position only when imageUrls is one longer than sysChecks. For
		// example, 12 photos plus the add cell gives 13 entries, so position 12 opens the chooser
		// and positions 0 to 11 open the pager.
		if(photoCounts == position+1 && photoCounts != sysChecks.size()){// 如果自己传的 < 系统限制 , 则点击 添加图片
			String status = Environment.getExternalStorageState();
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
				cancel.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						dialog.dismiss();						
					}
				});
				btn_take_photo.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						cameraFileName = generateImageName();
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
			}
			else
			{
				this.showToast("请插入SD卡！");
			}
		}else{//查看图片
			
			Intent intent = new Intent(getApplicationContext(), PhotoActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("position", position);
			
			ArrayList pics = new ArrayList();
			
			// 如果传满了，则不用减去最后一张+号框
			if(this.imageUrls.size() == sysChecks.size() && !"".equals(this.imageUrls.get(this.imageUrls.size()-1))){
				pics = this.imageUrls;
			}else{
				pics = new ArrayList(this.imageUrls.subList(0,this.imageUrls.size()-1));
			}
			// Opens the pager on thumbUrls at the tapped position; since the add cell only ever
			// sits last, each real photo has the same position in both lists.
			this.openImagePager(position,thumbUrls);
		}
	}

	AlertDialog dialog=null;	

	/** Uploads a photo (MoreTabActivity.uploadImage, the session in the address) and hands the answer to uploadHandler. */
	static class UploadThread extends Thread {
		private final MyPhoto activity;
		private final File file;

		UploadThread(MyPhoto activity, File file) {
			this.activity = activity;
			this.file = file;
		}

		@Override
		public void run() {
			ApiResponse response;
			try {
				response = MoreTabActivity.uploadImage(RequestParams.build(AppConfig.photoUploadUrl, new String[]{"uid", "uuid"},
						new String[]{AppConfig.uid, AppConfig.uuid}), file.getPath());
			} catch (Exception e) {
				// A thrown upload still yields a message carrying a retry text, so the handler
				// dismisses the progress dialog in this case too.
				response = new ApiResponse();
				response.setContent("上传失败，请重试");
			}
			// obtainMessage puts the response in obj, which meets uploadHandler's non-null check;
			// retCode is 1 exactly when the response reports success.
			Message msg = activity.uploadHandler.obtainMessage(0, response);
			Bundle data = new Bundle();
			data.putInt("retCode", response.isSuccess() ? 1 : 0);
			data.putString("retMsg", response.getContent());
			msg.setData(data);
			msg.sendToTarget();
		}
	}
}
