/*
 * Masks sensitive words in text with "*", using a word list read from the app asset
 * "sensitive_word". If opening the asset throws an IOException, the text is returned unchanged.
 */
package io.rong.imkit.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class SensitiveFilterUtils {

	/**
	 * 获得过滤后的内容
	 */
	public static String getFilteredContent(Context context ,String content){
		InputStream inputStream;
		try {
			inputStream = context.getAssets().open("sensitive_word");
			final SensitivewordFilter filter = SensitivewordFilter.getInstance(inputStream);
			content = filter.replaceSensitiveWord(content, SensitivewordFilter.minMatchTYpe, "*");
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		return content;
	}
}
