package com.pelvitec.android.sdk.comms.beans;

import java.io.Serializable;

/**
 * A record of the server: its id and when it was made and last changed (milliseconds).
 */
public class Id implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uuid;
	private long createTime;
	private long updateTime;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
