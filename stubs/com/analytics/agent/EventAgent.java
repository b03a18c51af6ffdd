// Stand-in for an analytics SDK's event counter (com.analytics.agent.EventAgent), which can't be had:
// onEvent(context, id) only logs the event.
package com.analytics.agent;

import android.content.Context;
import android.util.Log;

public class EventAgent {

    public static void onEvent(Context context, String eventId) {
        Log.i("EventAgent", "event " + eventId);
    }
}
