/*
 * Maps one local like onto the xUtils table user_click_good: a row holds who liked, whose share
 * and which share, keyed by an integer id.
 */
package com.pelvitec.android.sdk.imm.beans;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 本地点赞记录
 */
@Table(name = "user_click_good")
public class UserClickGood {

	/**
	 * With autoGen the database assigns this key, so no setter exists for it.
	 */
	@Column(name = "id", isId = true, autoGen = true)
	private int id;
	@Column(name = "meuserid")
	private String meUserId;
	@Column(name = "otheruserid")
	private String otherUserId;
	@Column(name = "othershareid")
	private String otherShareId;

	public void setMeUserId(String meUserId) {
		this.meUserId = meUserId;
	}

	public void setOtherUserId(String otherUserId) {
		this.otherUserId = otherUserId;
	}

	public void setOtherShareId(String otherShareId) {
		this.otherShareId = otherShareId;
	}
}
