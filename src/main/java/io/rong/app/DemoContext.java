/*
 * A process-wide singleton holding user details in a map keyed by user id, created by init and
 * reached through getInstance.
 */
package io.rong.app;

import android.content.Context;

import io.rong.app.database.UserInfos;

import java.util.HashMap;
import java.util.Map;

/**
 * The chat layer's local store of user details, keyed by user id. It lives as long as the process.
 */
public class DemoContext {
    private static DemoContext mInstance;
    private final Map<String, UserInfos> mUserInfos = new HashMap<>();

    public static void init(Context context) {
        // Later calls keep the first instance and its map.
        if (mInstance == null) {
            mInstance = new DemoContext();
        }
    }

    /**
     * Null until init has run.
     */
    public static DemoContext getInstance() {
        return mInstance;
    }

    public synchronized void insertOrReplaceUserInfos(UserInfos userInfos) {
        // A second entry with the same id replaces the first.
        mUserInfos.put(userInfos.getUserid(), userInfos);
    }
}
