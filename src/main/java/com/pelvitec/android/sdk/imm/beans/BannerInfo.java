package com.pelvitec.android.sdk.imm.beans;

/**
 * 广告
 */
public class BannerInfo {

	/** What a banner opens: a user's page or an in-app web page (anything else: the browser). */
	public enum Type {
		APPINFO("appinfo"), WEB("browse");

		private final String value;

		Type(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	private String uuid;
	private String imgCover;
	private String params;
	private String appId;

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getImgCover() {
		return imgCover;
	}

	public void setImgCover(String imgCover) {
		this.imgCover = imgCover;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
}
