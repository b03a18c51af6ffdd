// Stand-in for the JPush Android SDK's cn.jpush.android.api.TagAliasCallback (no artifact can be had).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
