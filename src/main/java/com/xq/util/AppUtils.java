/*
 * Static helpers for the older screens: a sensitive-word test, date and birth-date formatting, a
 * mobile-number test and saving the login session to preferences. The date helpers all pass
 * through formatDate(String, String), which parses the seconds with Long.parseLong. A non-numeric
 * value therefore throws NumberFormatException instead of producing text.
 */
package com.xq.util;

import android.content.SharedPreferences;

import com.xq.main.Global;

import io.rong.imkit.utils.SensitiveFilterUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtils {

    /** Whether the text holds a word of the app's list (assets/sensitive_word). */
    public static boolean containsSensitiveWord(String text) {
        // Any change the filter makes to the text counts as a hit; a null text throws here.
        return !text.equals(SensitiveFilterUtils.getFilteredContent(Global.getContext(), text));
    }

    /** Seconds since the epoch in the given pattern, e.g. ("86400", "yyyy-MM-dd") gives 1970-01-02 (UTC). */
    public static String formatDate(String seconds, String pattern) {
        // Seconds are scaled to milliseconds. A new formatter is built on each call and uses the
        // device's time zone, so 86400 reads 1970-01-01 in any zone behind UTC.
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(seconds) * 1000));
    }

    /** "19920412" (as an ID card holds it) gives "1992年04月12日". */
    public static String formatBirthDate(String date) {
        // The date needs at least 8 characters; a shorter one throws
        // StringIndexOutOfBoundsException.
        return date.substring(0, 4) + "年" + date.substring(4, 6) + "月" + date.substring(6, 8) + "日";
    }

    /* Start, login and registration (LoadingActivity, LoginActivity, CertPhoneNumberActivity, PkActivity,
       MoneyServiceActivity). */

    /** Seconds since the epoch as "yyyy-MM-dd HH:mm:ss" (its first 10 characters are the day). */
    public static String formatDate(String seconds) {
        return formatDate(seconds, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Keeps the session of the login (AppConfig uid and uuid) in the "userinfo" preferences, and takes the
     * account's gender that the login saved there into AppConfig.gender, the other one into AppConfig.searchGender.
     */
    public static void saveUserPrefs(SharedPreferences prefs) {
        // commit writes before returning, so the session is stored by the time gender is read back
        // below.
        prefs.edit().putString("uid", AppConfig.uid).putString("uuid", AppConfig.uuid).commit();
        AppConfig.gender = prefs.getInt("gender", AppConfig.gender);
        AppConfig.searchGender = 1 - AppConfig.gender;
    }

    /** A mainland mobile number: 11 digits, 13x, 14x, 15x, 17x or 18x. */
    public static boolean isMobile(String phone) {
        // The pattern must match the whole string: "13812345678" passes, "12812345678" fails on
        // its second digit, and a 12-digit number fails on length.
        return phone.matches("^1[34578]\\d{9}$");
    }

    /** A chat message's time (seconds since the epoch) as the chat shows its own: "2024-5-3 9:05". */
    public static String formatTime(String seconds) {
        // M, d and H are not zero-padded but mm is, so 9:05 on 3 May reads "2024-5-3 9:05".
        return formatDate(seconds, "yyyy-M-d H:mm");
    }
}
