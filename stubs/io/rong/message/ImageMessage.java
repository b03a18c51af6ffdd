// Stand-in for RongCloud IMLib 2.x io.rong.message.ImageMessage (the SDK is not on any reachable registry).
// The tree only tests for this type and sets its extra.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
}
