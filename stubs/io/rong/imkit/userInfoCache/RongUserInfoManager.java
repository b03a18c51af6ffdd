// Stand-in for RongCloud IMKit 2.x io.rong.imkit.userInfoCache.RongUserInfoManager (the SDK is not on any
// reachable registry): the in-memory cache that RongIM.refreshUserInfoCache fills.
package io.rong.imkit.userInfoCache;

import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongUserInfoManager {
    private static final RongUserInfoManager sInstance = new RongUserInfoManager();
    private final Map<String, UserInfo> mUserInfos = new HashMap<>();

    public static RongUserInfoManager getInstance() {
        return sInstance;
    }

    /** The cached info for userId, or null. */
    public synchronized UserInfo getUserInfo(String userId) {
        return mUserInfos.get(userId);
    }

    public synchronized void setUserInfo(UserInfo info) {
        mUserInfos.put(info.getUserId(), info);
    }
}
