/*
 * Holds one post comment as filled from the server: the author's id, nickname and avatar
 * thumbnail, two text fields (body, which has only a setter, and comment) and the creation time.
 */
package com.pelvitec.android.sdk.imm.beans;

/**
 * 帖子评论
 */
public class BlogComment {

	private String userId;
	private String authorNickName;
	private String avatarIconThumbUri;
	private String body;
	private String comment;
	private long createTime;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAuthorNickName() {
		return authorNickName;
	}

	public void setAuthorNickName(String authorNickName) {
		this.authorNickName = authorNickName;
	}

	public String getAvatarIconThumbUri() {
		return avatarIconThumbUri;
	}

	public void setAvatarIconThumbUri(String avatarIconThumbUri) {
		this.avatarIconThumbUri = avatarIconThumbUri;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public long getCreateTime() {
		return createTime;
	}

	/**
	 * Takes a Long and unboxes it into the long field, so passing null throws
	 * NullPointerException.
	 */
	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}
}
