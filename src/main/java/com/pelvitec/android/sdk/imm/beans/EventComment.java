/*
 * Holds one comment on an event: its text, the author's id, nickname and avatar thumbnail, and the
 * creation time.
 */
package com.pelvitec.android.sdk.imm.beans;

/**
 * 活动评论
 */
public class EventComment {

	private String body;
	private String avatarIconThumbUri;
	private String nickName;
	private long createTime;
	private String authorId;

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getAvatarIconThumbUri() {
		return avatarIconThumbUri;
	}

	public void setAvatarIconThumbUri(String avatarIconThumbUri) {
		this.avatarIconThumbUri = avatarIconThumbUri;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public long getCreateTime() {
		return createTime;
	}

	/**
	 * Takes a Long and unboxes it, so passing null throws NullPointerException.
	 */
	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public String getAuthorId() {
		return authorId;
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}
}
