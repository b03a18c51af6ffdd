/*
 * Thin wrapper over Double.isNaN: true only for NaN, not for infinities.
 */
package com.dortetor.mainsupport.core.utils;

public class NumberUtil {

	public static boolean isNaN(double value) {
		return Double.isNaN(value);
	}
}
