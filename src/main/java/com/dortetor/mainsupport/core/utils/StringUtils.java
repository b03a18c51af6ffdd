/*
 * Text checks and formatting: a null-tolerant emptiness test, a mobile number match against a
 * precompiled pattern, and price text with exactly two decimals.
 */
package com.dortetor.mainsupport.core.utils;

import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtils {

	private static final Pattern PHONE_NO = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * True for null, blank text and "null" (what String.valueOf gives for a null value).
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}

	/**
	 * A mainland mobile number: 11 digits starting with 13 to 19.
	 */
	public static boolean checkPhoneNo(String phoneNo) {
		return phoneNo != null && PHONE_NO.matcher(phoneNo.trim()).matches();
	}

	/**
	 * The price in yuan with two decimals, e.g. 9.9 gives "¥9.90".
	 */
	public static String priceText(double price) {
		// Locale.US keeps the decimal separator a dot on devices whose locale uses a comma.
		return String.format(Locale.US, "¥%.2f", price);
	}
}
