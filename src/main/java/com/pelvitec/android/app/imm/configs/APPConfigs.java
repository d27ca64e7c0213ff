/*
 * Single compile-time switch for developer mode, turned off.
 */
package com.pelvitec.android.app.imm.configs;

/**
 * APP DEBUG模式
 */
public interface APPConfigs {

	public static final boolean DEVELOPER_MODE = false;
}
