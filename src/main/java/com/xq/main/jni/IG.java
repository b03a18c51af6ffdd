/*
 * Returns a fixed key string from a static method and keeps no state.
 */
package com.xq.main.jni;

public class IG {

    public static String getKey() {
        return "qyx";
    }
}
