// Stand-in for RongCloud IMKit 2.x io.rong.imkit.userInfoCache.RongUserInfoManager (the SDK is not on any
// reachable registry): the in-memory cache that RongIM.refreshUserInfoCache fills. A user it doesn't hold
// is asked of the app's RongIM.UserInfoProvider; a refresh redraws the message lists that show names.
package io.rong.imkit.userInfoCache;

import android.widget.BaseAdapter;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class RongUserInfoManager {
    private static final RongUserInfoManager sInstance = new RongUserInfoManager();
    private final Map<String, UserInfo> mUserInfos = new HashMap<>();
    private final Set<BaseAdapter> mLists = Collections.newSetFromMap(new WeakHashMap<BaseAdapter, Boolean>());
    private RongIM.UserInfoProvider mProvider;
    private boolean mCacheProvided;

    public static RongUserInfoManager getInstance() {
        return sInstance;
    }

    public synchronized void setUserInfoProvider(RongIM.UserInfoProvider provider, boolean cache) {
        mProvider = provider;
        mCacheProvided = cache;
    }

    /** The cached info for userId, else the provider's answer, or null. */
    public synchronized UserInfo getUserInfo(String userId) {
        UserInfo info = mUserInfos.get(userId);
        if (info == null && mProvider != null) {
            info = mProvider.getUserInfo(userId);
            if (info != null && mCacheProvided) {
                mUserInfos.put(userId, info);
            }
        }
        return info;
    }

    public void setUserInfo(UserInfo info) {
        BaseAdapter[] lists;
        synchronized (this) {
            mUserInfos.put(info.getUserId(), info);
            lists = mLists.toArray(new BaseAdapter[0]);
        }
        for (BaseAdapter list : lists) {
            list.notifyDataSetChanged();
        }
    }

    /** The list is redrawn whenever a user's info is refreshed, for as long as it is in use. */
    public synchronized void addList(BaseAdapter list) {
        mLists.add(list);
    }
}
