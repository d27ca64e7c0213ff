/*
 * Holds an update check result: a type int that matches Type.value(), plus two texts.
 */
package com.pelvitec.android.sdk.imm.beans;

/**
 * 版本更新信息
 */
public class UpdateInfo {

	/** No update, a forced update, an update the user may refuse. */
	public enum Type {
		/**
		 * UpdateInfoResponse reads the type with optInt, so a missing type becomes 0, which is OK.
		 */
		OK(0), MUST(1), USER(2);

		private final int value;

		Type(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	private int type;
	private String show;
	private String info;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getShow() {
		return show;
	}

	public void setShow(String show) {
		this.show = show;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
