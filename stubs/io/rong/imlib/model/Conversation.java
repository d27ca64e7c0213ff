// Stand-in for the RongCloud IM library (not served by any registry): the kinds of conversation.
package io.rong.imlib.model;

public class Conversation {
	public enum ConversationType {
		PRIVATE, DISCUSSION, GROUP, SYSTEM
	}
}
