// Stand-in for an ad SDK's banner helper (pp66.com.utils.ActivityHelper), which can't be had: an ad service is
// not rebuilt, so it takes the app's keys and shows no ad in the space it is given.
package pp66.com.utils;

import android.app.Activity;
import android.view.ViewGroup;

public class ActivityHelper {

    public static void init(Activity activity, String appId, String appKey) {
    }

    public static ActivityHelper getInstance(Activity activity) {
        return new ActivityHelper();
    }

    public void show(Activity activity, ViewGroup container) {
    }

    public void destroy() {
    }

    // ContactsList: a full-screen ad, and the end of the ads
    public void show(Activity activity) {
    }

    public void release() {
    }
}
