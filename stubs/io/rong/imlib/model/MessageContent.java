// Stand-in for RongCloud IMLib 2.x io.rong.imlib.model.MessageContent (the SDK is not on any reachable
// registry). Contents stay in the process, so there is no encoding; the extra is kept with the content.
package io.rong.imlib.model;

public abstract class MessageContent {
    private String extra;

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
