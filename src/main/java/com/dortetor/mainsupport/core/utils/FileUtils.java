/*
 * Turns a gallery pick result into a path that can be read as a file. It tries the file: uri's own
 * path first, then the media store's data column, and finally streams the content into a new file
 * in the cache directory. Failures in the lookup step are logged and lead to the copy step;
 * failures in the copy step return null.
 */
package com.dortetor.mainsupport.core.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/**
	 * The file path of an image picked from the gallery (the intent's data uri): a file: uri's
	 * path, else the media store's path, else a copy of the content in the app's cache dir. Null
	 * when there is no uri or it cannot be read.
	 */
	public static String parseImageFromFile(Context context, Intent data) {
		Uri uri = data == null ? null : data.getData();
		if (uri == null) {
			return null;
		}
		// A file: uri already holds the path, so no lookup is needed.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				// The media store path can be null or unreadable. Either case falls through to
				// copying the content.
				if (path != null && new File(path).canRead()) {
					return path;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The timestamp in the name keeps repeated picks from overwriting each other. The
		// extension is .jpg whatever the content actually is.
		File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(copy);
			byte[] buffer = new byte[8192];
			int count;
			// Copies in 8 KB chunks until read returns -1 at end of stream.
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			return copy.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				// Closes both streams whether the copy succeeded or failed, and ignores errors
				// during closing.
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
				// ignore
			}
		}
	}
}
