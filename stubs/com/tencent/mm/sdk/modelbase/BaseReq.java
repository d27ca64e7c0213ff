// Stand-in for the WeChat SDK (sign-in, share and pay service), which no registry serves: a request
// the app hands to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;

	/** The command this request carries (1 sign-in, 2 share, 5 pay). */
	public abstract int getType();
}
