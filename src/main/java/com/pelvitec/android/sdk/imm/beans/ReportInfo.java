/*
 * Holds one report reason: its display name and uuid.
 */
package com.pelvitec.android.sdk.imm.beans;

/**
 * 举报理由
 */
public class ReportInfo {

	private String name;
	private String uuid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
