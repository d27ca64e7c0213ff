/*
 * Maps one row of the local user_buy_blog table, linking a user id, another user's id and a post
 * id.
 */
package com.pelvitec.android.sdk.imm.beans;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 本地已付费帖子记录
 */
@Table(name = "user_buy_blog")
public class UserBuyBlogInfo {

	/**
	 * The database generates this id when a row is inserted; the class has no setter for it.
	 */
	@Column(name = "id", isId = true, autoGen = true)
	private int id;
	@Column(name = "userid")
	private String userId;
	@Column(name = "otheruserid")
	private String otherUserid;
	@Column(name = "blogid")
	private String blogId;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setOtherUserid(String otherUserid) {
		this.otherUserid = otherUserid;
	}

	public void setBlogId(String blogId) {
		this.blogId = blogId;
	}
}
