// Stand-in for the RongCloud IM library (not served by any registry): one message sent.
package io.rong.imlib.model;

public class Message {
	private final Conversation.ConversationType conversationType;
	private final String senderUserId;
	private final String targetId;
	private final MessageContent content;
	private final long sentTime;

	public Message(Conversation.ConversationType conversationType,
			String senderUserId, String targetId, MessageContent content) {
		this.conversationType = conversationType;
		this.senderUserId = senderUserId;
		this.targetId = targetId;
		this.content = content;
		this.sentTime = System.currentTimeMillis();
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public String getTargetId() {
		return targetId;
	}

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}

	public MessageContent getContent() {
		return content;
	}

	public long getSentTime() {
		return sentTime;
	}
}
