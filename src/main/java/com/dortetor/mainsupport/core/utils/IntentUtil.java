package com.dortetor.mainsupport.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

public class IntentUtil {

	/**
	 * Opens the camera to take a photo into dir/fileName (dir is created when missing); the
	 * result comes to the activity's onActivityResult with requestCode.
	 *
	 * @return the file the photo is written to
	 */
	public static File selectPicFromCamera(Activity activity, String dir, String fileName, int requestCode) {
		return selectPicFromCamera(activity, new File(dir, fileName).getAbsolutePath(), requestCode);
	}

	public static File selectPicFromCamera(Activity activity, String filePath, int requestCode) {
		File file = new File(filePath);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(activity, file));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, requestCode);
		return file;
	}

	/**
	 * The content:// address of a file under external storage that another app may be handed
	 * (the manifest's FileProvider); a file:// address would be refused since Android 7.
	 */
	public static Uri getUriForFile(Context context, File file) {
		return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
	}

	/**
	 * Opens the gallery to pick one image; its uri comes back as the result intent's data.
	 */
	public static void pickImage(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}
}
