package com.pelvitec.android.sdk.imm.beans;

/**
 * 职业或活动类别
 */
public class UserJob {

	private String uuid;
	private String nameCN;
	private String nameEN;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getNameCN() {
		return nameCN;
	}

	public void setNameCN(String nameCN) {
		this.nameCN = nameCN;
	}

	public void setNameEN(String nameEN) {
		this.nameEN = nameEN;
	}
}
