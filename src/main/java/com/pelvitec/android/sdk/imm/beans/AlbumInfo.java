/*
 * Holds one photo's data as four independent String properties, the original and thumbnail paths,
 * an id and an order id, each read and written through a plain getter and setter with no checks.
 */
package com.pelvitec.android.sdk.imm.beans;

/**
 * 照片信息
 */
public class AlbumInfo {

	private String uriOriginalPath;
	private String uuid;

	private String uriThumbPath;

	private String orderId;

	public String getUriOriginalPath() {
		return uriOriginalPath;
	}

	public void setUriOriginalPath(String uriOriginalPath) {
		this.uriOriginalPath = uriOriginalPath;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUriThumbPath() {
		return uriThumbPath;
	}

	public void setUriThumbPath(String uriThumbPath) {
		this.uriThumbPath = uriThumbPath;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
	
}
