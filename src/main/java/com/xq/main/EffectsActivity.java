/*
 * Lets the user apply a colour effect to a chosen avatar, preview it as a round image, then save
 * it as JPEG and upload it. The avatar comes in the launching intent under "bitmap", and one
 * narrower than 170 pixels closes the screen at once. The effects sit in a single-row grid inside
 * a horizontal scroll view; choosing one renders a filtered copy into photoBitmap, the bitmap that
 * uploading writes to photo.jpg and returns. The upload runs on PhotoUploadThread and reports its
 * result on the UI thread.
 */
package com.xq.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import com.xq.model.ApiResponse;
import com.xq.util.AppConfig;
import com.xq.util.RequestParams;

public class EffectsActivity extends BaseActivity implements View.OnClickListener {

	private final String tag = "EffectsActivity";

	private final int targetSize = 104; // 想要的大小

	private GridView effectsGrid;

	/**
	 * The unfiltered source; every effect starts from it, so effects never stack.
	 */
	Bitmap avatarBitmap;

	Bitmap photoBitmap;// 处理后的图片
	EffectsAdapter effectsAdapter;

	int screenWidth;

	/**
	 * Pixels between grid columns, also counted in the grid's total width.
	 */
	private int spacing = 10;

	ImageView previewImage;

	TextView uploadText;

	HorizontalScrollView scrollView;

	/**
	 * Builds the adapter and sizes the grid so that every effect fits in one row, which the
	 * surrounding scroll view then pans.
	 */
	private void showLoginExpiredDialog() {

		effectsAdapter = new EffectsAdapter(EffectsActivity.this,
				EffectsActivity.this);
		effectsGrid.setAdapter(effectsAdapter);
		// Decoded only for its width, which sizes every column.
		Bitmap b = BitmapFactory.decodeResource(getResources(),
				R.drawable.effect_0);

		int length = b.getWidth();
		// With a 100-pixel picture and five effects the grid is 5 * (100 + 10 + 2) = 560 pixels
		// wide.
		int gridviewWidth = effectsAdapter.getCount() * (length
				+ spacing + 2);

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
	public void initView() {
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

			// Uploading before any effect is chosen sends the unfiltered avatar.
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
			// A write failure is only printed; the upload thread starts either way.
			File saveFile = getPhotoFile();
			// 75表示保存的压缩质量
			photoBitmap.compress(Bitmap.CompressFormat.JPEG, 75,
					new FileOutputStream(saveFile));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The progress dialog is shown after the thread is started, and the thread dismisses it
		// when it ends.
		new PhotoUploadThread(EffectsActivity.this).start();
		// 上传头像
		showProgress(null, "上传中，请稍等……");

	}

	final File getPhotoFile() {

		// Fixed name in AppConfig.photoDir, so each upload overwrites the previous file.
		return new File(AppConfig.photoDir,
				"photo.jpg");
	}

	/**
	 * This screen never calls requestUrl; the upload thread reports its own result.
	 */
	@Override
	public void handleJsonEvent(ApiResponse response) {

	}

	@Override
	public void handleEvent(ApiResponse response) {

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
		// Every key is reported as consumed; only back closes the screen.
		super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			EffectsActivity.this.finish();
		}
		return true;
	}

	/** The effects offered, each with its picture (effect_0 ... effect_4) and name: the original, then colour changes. */
	static class EffectsAdapter extends BaseAdapter {
		/**
		 * Pictures and names pair by index, and that index is also the effect number that matrix
		 * takes.
		 */
		static final int[] PICTURES = {R.drawable.effect_0, R.drawable.effect_1, R.drawable.effect_2, R.drawable.effect_3,
				R.drawable.effect_4};
		static final String[] NAMES = {"原图", "黑白", "怀旧", "暖色", "冷色"};
		private final EffectsActivity activity;

		EffectsAdapter(Context context, EffectsActivity activity) {
			this.activity = activity;
		}

		/** The colour matrix of an effect (the original's changes nothing). */
		static ColorMatrix matrix(int effect) {
			// A new ColorMatrix is the identity, which effect 0 and any other number keep.
			ColorMatrix m = new ColorMatrix();
			switch (effect) {
			case 1:
				// Saturation 0 turns the picture grey.
				m.setSaturation(0);
				break;
			case 2:
				// Row-major 4x5 matrix: each of the first three rows makes one output channel from
				// weighted red, green and blue, and the last passes alpha through.
				m.set(new float[] {0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0,
						0, 0, 0, 1, 0});
				break;
			case 3:
				// Scales red, green and blue separately; results above 255 clamp, so a red of 220
				// becomes 264 and then 255.
				m.setScale(1.2f, 1.05f, 0.8f, 1);
				break;
			case 4:
				m.setScale(0.8f, 1.0f, 1.2f, 1);
				break;
			}
			return m;
		}

		@Override
		public int getCount() {
			return NAMES.length;
		}

		@Override
		public Object getItem(int position) {
			return NAMES[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row view when one is given and inflates only otherwise.
			View view = convertView != null ? convertView : activity.inflate2(R.layout.item_effect);
			((ImageView) view.findViewById(R.id.effect_image)).setImageResource(PICTURES[position]);
			((TextView) view.findViewById(R.id.effect_name)).setText(NAMES[position]);
			return view;
		}
	}

	/** An effect chosen: the picture to upload is the avatar with it applied, and the preview shows it. */
	static class EffectItemClickListener implements AdapterView.OnItemClickListener {
		private final EffectsActivity activity;

		EffectItemClickListener(EffectsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Bitmap source = activity.avatarBitmap;
			// Draws into a new bitmap of the same size, leaving the avatar unchanged for the next
			// choice.
			Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
			Paint paint = new Paint();
			paint.setColorFilter(new ColorMatrixColorFilter(EffectsAdapter.matrix(position)));
			new Canvas(result).drawBitmap(source, 0, 0, paint);
			activity.photoBitmap = result;
			activity.previewImage.setImageBitmap(BaseActivity.toRoundBitmap(result));
		}
	}

	/**
	 * Uploads the picture's file as the new avatar (MoreTabActivity.uploadImage, the session in the address), then
	 * shows the answer on the own page (MyHnActivity.uploadHandler) and, once taken, returns the picture to it.
	 */
	static class PhotoUploadThread extends Thread {
		private final EffectsActivity activity;

		PhotoUploadThread(EffectsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			ApiResponse response;
			try {
				// Any exception during the upload becomes a failed response carrying a retry
				// message.
				response = MoreTabActivity.uploadImage(RequestParams.build(AppConfig.avatarUploadUrl, new String[] {"uid", "uuid"},
						new String[] {AppConfig.uid, AppConfig.uuid}), activity.getPhotoFile().getPath());
			} catch (Exception e) {
				response = new ApiResponse();
				response.setSuccess(false);
				response.setContent("上传失败，请重试");
			}
			// A final copy is needed for use inside the anonymous Runnable.
			final ApiResponse answer = response;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.dismissProgress();
					// The own page is sent message 0 carrying the content whether the upload
					// succeeded or not.
					if (MyHnActivity.uploadHandler != null) {
						MyHnActivity.uploadHandler.obtainMessage(0, answer.getContent()).sendToTarget();
					}
					if (answer.isSuccess()) {
						// Only success closes the screen, returning the content and the new
						// bitmap; after a failure the user can try again.
						activity.setResult(RESULT_OK, new Intent().putExtra("upload_type", true)
								.putExtra("upload_content", answer.getContent()).putExtra("newbitmap", activity.photoBitmap));
						activity.finish();
					}
				}
			});
		}
	}
}
