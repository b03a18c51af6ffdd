// Stand-in for the RongCloud IMKit 2.x resource class io.rong.imkit.R (the SDK is not on any reachable
// registry). In an app build a library's R ids take the app's values; here jb is the app's own R.id.jb,
// the report view that the stand-in message rows carry and that MessageListAdapterDIY and
// ConversationActivity both look for.
package io.rong.imkit;

public final class R {
    public static final class id {
        public static final int jb = com.xq.main.R.id.jb;
    }
}
