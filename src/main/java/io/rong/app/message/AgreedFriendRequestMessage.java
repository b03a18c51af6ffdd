package io.rong.app.message;

import io.rong.imlib.model.MessageContent;

/**
 * Tells a user that a friend request was agreed to.
 */
public class AgreedFriendRequestMessage extends MessageContent {
}
