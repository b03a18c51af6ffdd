package com.xq.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import com.xq.net.ApiResponse;
import com.xq.util.AppConfig;

public class EffectsActivity extends BaseActivity implements View.OnClickListener {

	private final String tag = "EffectsActivity";

	private final int targetSize = 104; // 想要的大小

	private GridView effectsGrid;

	Bitmap avatarBitmap;

	Bitmap photoBitmap;// 处理后的图片
	EffectsAdapter effectsAdapter;

	int screenWidth;

	private int spacing = 10;

	ImageView previewImage;

	TextView uploadText;

	HorizontalScrollView scrollView;

	private void showLoginExpiredDialog() {

		effectsAdapter = new EffectsAdapter(EffectsActivity.this,
				EffectsActivity.this);
		effectsGrid.setAdapter(effectsAdapter);
		Bitmap b = BitmapFactory.decodeResource(getResources(),
				R.drawable.effect_0);

		int length = b.getWidth();
		// The grid is made as wide as all items in one row so the HorizontalScrollView can scroll
		// it. Every item is sized from effect_0: 5 items of 80 px give 5 × (80 + 10 + 2) = 460.
		int gridviewWidth = (int) (effectsAdapter.getCount() * (length
				+ spacing + 2));

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

		effectsGrid.setLayoutParams(params);
		effectsGrid.setColumnWidth(b.getWidth() + 4); // 每一个项目的宽度 +4像素的boder
														// 例如边框什么的
		effectsGrid.setHorizontalSpacing(spacing);
		effectsGrid.setStretchMode(GridView.NO_STRETCH);
		effectsGrid.setNumColumns(effectsAdapter.getCount());

	}

	@Override
	public void onInit() {
		setContentView(R.layout.activity_photoeffects);
		screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		effectsGrid = (GridView) findViewById(R.id.gridview_effects);
		scrollView = (HorizontalScrollView) findViewById(R.id.scrollView_effects);
		scrollView.setHorizontalScrollBarEnabled(false);
		previewImage = (ImageView) findViewById(R.id.image_preview);
		uploadText = (TextView) findViewById(R.id.text_upload);
		avatarBitmap = getIntent().getParcelableExtra("bitmap");

		previewImage.setImageBitmap(BaseActivity.toRoundBitmap(avatarBitmap));

		// 判断头像是否符合要求
		if (avatarBitmap.getWidth() < 170) {
			showToast("选择头像尺寸过小,请返回重新选择图片");
			finish();
		} else {

			// Until an effect is chosen, the upload uses the original bitmap.
			photoBitmap = avatarBitmap;
			showLoginExpiredDialog();
			setupListeners();

		}

	}

	private void setupListeners() {
		effectsGrid.setOnItemClickListener(new EffectItemClickListener(
				EffectsActivity.this));

	}

	public void initProgressDialog() {

		try {
			// The JPEG is written before PhotoUploadThread starts. A failed write is only printed,
			// and the upload still starts.
			File saveFile = getPhotoFile();
			// 75表示保存的压缩质量
			photoBitmap.compress(Bitmap.CompressFormat.JPEG, 75,
					new FileOutputStream(saveFile));
		} catch (Exception e) {
			e.printStackTrace();
		}

		new PhotoUploadThread(EffectsActivity.this).start();
		// 上传头像
		showProgress(null, "上传中，请稍等……");

	}

	final File getPhotoFile() {

		// The file name is fixed, so each upload overwrites the last file.
		return new File(AppConfig.photoDir,
				"photo.jpg");
	}

	@Override
	public void onUploadSuccess(ApiResponse response) {

	}

	@Override
	public void onUploadFailure(ApiResponse response) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_previous:
			EffectsActivity.this.finish();
			break;
		case R.id.text_upload:

			initProgressDialog();
			break;
		default:
			break;

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			EffectsActivity.this.finish();
		}
		// Every key is consumed, not only back.
		return true;
	}

}
