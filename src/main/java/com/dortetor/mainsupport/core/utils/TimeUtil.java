/*
 * Date helpers over SimpleDateFormat with the default locale. Each call builds its own formatter,
 * so no formatter is shared between threads. Parse failures never throw: getCalendar falls back to
 * the current time and getAgeByFormatDate to 0.
 */
package com.dortetor.mainsupport.core.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	/**
	 * The current time in the pattern, e.g. "yyyy-MM-dd".
	 */
	public static String getFormatDate(String pattern) {
		return getFormatDate(System.currentTimeMillis(), pattern);
	}

	/**
	 * The time (milliseconds since 1970) in the pattern.
	 */
	public static String getFormatDate(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}

	/**
	 * The date parsed with the pattern; the current time when it does not parse.
	 */
	public static Calendar getCalendar(String date, String pattern) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat(pattern, Locale.getDefault()).parse(date));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return calendar;
	}

	/**
	 * Whole years from birthday to now, both in the pattern; 0 when either does not parse.
	 */
	public static int getAgeByFormatDate(String birthday, String now, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
		Calendar birth = Calendar.getInstance();
		Calendar today = Calendar.getInstance();
		try {
			birth.setTime(format.parse(birthday));
			today.setTime(format.parse(now));
		} catch (Exception e) {
			return 0;
		}
		int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// Subtracts one while this year's birthday has not yet come. For birthday 1990-08-20 and
		// now 2020-08-19 the year difference is 30; the month is the same and day 19 is before 20,
		// so the result is 29.
		if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
				&& today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
			age--;
		}
		// Clamps to 0 when the birthday lies after now.
		return Math.max(age, 0);
	}

	/**
	 * The current time of day as "HHmmss".
	 */
	public static String getTimeHour() {
		return getFormatDate("HHmmss");
	}
}
