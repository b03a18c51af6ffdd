/*
 * Bitmap helpers: darkening a color, a two-pass separable box blur, decoding an image with
 * sampling, and saving as JPEG. The blur works on a flat ARGB int array, with boxBlur as its
 * building block.
 */
package com.dortetor.mainsupport.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

	/**
	 * The color 10% darker, alpha kept.
	 */
	public static int colorBurn(int color) {
		// Scales each channel by 0.9 and truncates; for example, red 200 becomes 180 and alpha is
		// left unchanged.
		return Color.argb(Color.alpha(color), (int) (Color.red(color) * 0.9f), (int) (Color.green(color) * 0.9f),
				(int) (Color.blue(color) * 0.9f));
	}

	/**
	 * A blurred copy of the bitmap (box blur of the given radius in pixels, run twice). The source
	 * is recycled, as Picasso transformations require.
	 */
	public static Bitmap blur(Bitmap source, int radius) {
		int width = source.getWidth();
		int height = source.getHeight();
		int[] pixels = new int[width * height];
		source.getPixels(pixels, 0, width, 0, 0, width, height);
		int[] buffer = new int[pixels.length];
		// Each pass blurs the rows from pixels into buffer, then the columns from buffer back into
		// pixels. Repeating the pair smooths the result further, and pixels holds the output after
		// the loop.
		for (int pass = 0; pass < 2; pass++) {
			boxBlur(pixels, buffer, width, height, radius, true);
			boxBlur(buffer, pixels, width, height, radius, false);
		}
		Bitmap result = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		// The source is recycled after its pixels are copied out, so the caller must not use it
		// again.
		source.recycle();
		return result;
	}

	/**
	 * One pass of a running-sum box blur along rows (horizontal) or columns, from in to out.
	 */
	private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
		int lines = horizontal ? height : width;
		int length = horizontal ? width : height;
		int step = horizontal ? 1 : width;
		for (int line = 0; line < lines; line++) {
			// A row starts at line × width and steps by 1; a column starts at line and steps by
			// width.
			int start = horizontal ? line * width : line;
			int a = 0, r = 0, g = 0, b = 0;
			// window [i - radius, i + radius], edges clamped
			for (int k = -radius; k <= radius; k++) {
				// Fills the first window for index 0. Indices below 0 are clamped to the first
				// pixel, so the left edge is counted radius + 1 times.
				int p = in[start + Math.min(Math.max(k, 0), length - 1) * step];
				// >>> keeps alpha unsigned; with >>, an alpha of 128 or more would come out
				// negative.
				a += p >>> 24;
				r += (p >> 16) & 0xFF;
				g += (p >> 8) & 0xFF;
				b += p & 0xFF;
			}
			// Window size; for example, radius 2 averages 5 pixels, and radius 0 copies the input
			// unchanged.
			int size = 2 * radius + 1;
			for (int i = 0; i < length; i++) {
				// Writes the integer average of each channel, then slides the window one step by
				// adding the pixel entering on the right and removing the one leaving on the left.
				// Both are clamped at the edges.
				out[start + i * step] = (a / size) << 24 | (r / size) << 16 | (g / size) << 8 | (b / size);
				int add = in[start + Math.min(i + radius + 1, length - 1) * step];
				int remove = in[start + Math.max(i - radius, 0) * step];
				a += (add >>> 24) - (remove >>> 24);
				r += ((add >> 16) & 0xFF) - ((remove >> 16) & 0xFF);
				g += ((add >> 8) & 0xFF) - ((remove >> 8) & 0xFF);
				b += (add & 0xFF) - (remove & 0xFF);
			}
		}
	}

	/**
	 * The image at path decoded at the largest power-of-two reduction that still covers
	 * maxWidth x maxHeight; null when it cannot be decoded.
	 */
	public static Bitmap compressBitmap(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample size while the halved image would still cover both limits. For
		// example, 4000 × 3000 with a 1000 × 1000 limit stops at 2, because 3000 / 4 = 750 is
		// below 1000; the result is decoded at 2000 × 1500.
		while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		// Decodes for real with the chosen sample size.
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Writes the bitmap as JPEG (quality 90) to path, creating its folder; false when the bitmap
	 * is null or the file cannot be written.
	 */
	public static boolean bitmapToFile(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return false;
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			// Creates missing parent folders so that opening the stream does not fail on them.
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// compress returns false if encoding fails, and that value is passed straight back.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
