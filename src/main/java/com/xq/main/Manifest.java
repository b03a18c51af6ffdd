/*
 * Holds the name of the app's custom JPush message permission.
 */
package com.xq.main;

public final class Manifest
{
    public static final class permission
    {
        public static final java.lang.String JPUSH_MESSAGE="com.xq.main.permission.JPUSH_MESSAGE";
    }
}
