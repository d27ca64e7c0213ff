/*
 * Groups three fixed SMS type names as String constants in a nested interface.
 */
package com.pelvitec.android.sdk.imm.beans;

public class SmsInfo {
	public interface Type {
		public static final String Register = "Register";
		public static final String Update = "Update";
		public static final String Bind = "Bind";
	}

}
