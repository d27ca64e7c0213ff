/*
 * Holds one payment method: its display title, the payMode value and a uuid that can be set but
 * not read back.
 */
package com.pelvitec.android.sdk.imm.beans;

/**
 * 支付方式
 */
public class PayModel {

	private String title;
	private String payMode;
	private String uuid;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPayMode() {
		return payMode;
	}

	public void setPayMode(String payMode) {
		this.payMode = payMode;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
