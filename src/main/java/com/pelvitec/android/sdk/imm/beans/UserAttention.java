/*
 * Maps one row of the local user_attention table, pairing a meuserid with an otheruserid.
 */
package com.pelvitec.android.sdk.imm.beans;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 本地关注记录
 */
@Table(name = "user_attention")
public class UserAttention {

	/**
	 * The database generates this id when a row is inserted; the class never sets it.
	 */
	@Column(name = "id", isId = true, autoGen = true)
	private int id;
	@Column(name = "meuserid")
	private String meUserId;
	@Column(name = "otheruserid")
	private String otherUserid;

	public void setMeUserId(String meUserId) {
		this.meUserId = meUserId;
	}

	public void setOtherUserid(String otherUserid) {
		this.otherUserid = otherUserid;
	}
}
