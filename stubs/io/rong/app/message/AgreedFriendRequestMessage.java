// Stand-in for the IM kit's demo-app glue that this app calls (not served by any registry): the
// message that a friend request was agreed to.
package io.rong.app.message;

import io.rong.imlib.model.MessageContent;

public class AgreedFriendRequestMessage extends MessageContent {
}
