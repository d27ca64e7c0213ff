/*
 * Holds one user who liked or signed up for a post, as filled from the server; only userId and
 * nickName can be read back.
 */
package com.pelvitec.android.sdk.imm.beans;

/**
 * 点赞或报名的用户
 */
public class ClickGood {

	private String blogId;
	private String userId;
	private String userName;
	private String uuid;
	private String nickName;
	/**
	 * The times and status are int, unlike the long times in the other beans, so a value above
	 * Integer.MAX_VALUE cannot be stored here.
	 */
	private int createTime;
	private int updateTime;
	private int status;

	public void setBlogId(String blogId) {
		this.blogId = blogId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setCreateTime(int createTime) {
		this.createTime = createTime;
	}

	public void setUpdateTime(int updateTime) {
		this.updateTime = updateTime;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
