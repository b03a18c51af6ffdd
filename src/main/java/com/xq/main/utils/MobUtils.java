/*
 * Declares an empty utility class with no fields or methods.
 */
package com.xq.main.utils;

public class MobUtils {
}
