// Stand-in for an analytics SDK (com.stats.sdk.StatsAgent), which can't be had: an analytics service is not
// rebuilt, so an event is only written to the log.
package com.stats.sdk;

import android.content.Context;
import android.util.Log;

public class StatsAgent {

    public static void onEvent(Context context, String eventId) {
        Log.i("StatsAgent", "event " + eventId);
    }
}
