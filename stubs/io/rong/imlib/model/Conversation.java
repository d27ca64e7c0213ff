// Stand-in for the RongCloud IM library (not served by any registry): a conversation of the
// connected user with one other, and the kinds of conversation.
package io.rong.imlib.model;

public class Conversation {
	public enum ConversationType {
		PRIVATE, DISCUSSION, GROUP, SYSTEM
	}

	private final ConversationType conversationType;
	private final String targetId;
	private final Message latestMessage;

	public Conversation(ConversationType conversationType, String targetId, Message latestMessage) {
		this.conversationType = conversationType;
		this.targetId = targetId;
		this.latestMessage = latestMessage;
	}

	public ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public MessageContent getLatestMessage() {
		return latestMessage.getContent();
	}

	public long getSentTime() {
		return latestMessage.getSentTime();
	}
}
