/*
 * Null-safe string checks: whether a string is empty, and whether a push alias matches ALIAS as a
 * whole.
 */
package com.xq.util;

import java.util.regex.Pattern;

public class StringUtil {
    /** A push alias: letters, digits, _, @, #, $, &, *, +, =, |, up to 40 of them. */
    private static final Pattern ALIAS = Pattern.compile("^[\\w@#$&*+=|]{1,40}$");

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isValidAlias(String alias) {
        // Null gives false, and an empty string fails the one-character minimum.
        return alias != null && ALIAS.matcher(alias).matches();
    }
}
