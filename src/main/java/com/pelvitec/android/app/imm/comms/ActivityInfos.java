/*
 * Integer codes for login and registration actions and their results, 2xx for login and 3xx for
 * registration.
 */
package com.pelvitec.android.app.imm.comms;

public interface ActivityInfos {
	public int LIVE_OK = 200;
	public int ACTION_LOGIN = 201;
	public int ACTION_LOGIN_SUCCESS = 202;
	public int ACTION_LOGIN_FAILED = 203;

	public int ACTION_REGISTER = 301;
	public int ACTION_REGISTER_SUCCESS = 302;
}
