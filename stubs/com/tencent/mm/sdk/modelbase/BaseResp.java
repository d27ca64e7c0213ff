// Stand-in for the WeChat SDK (sign-in, share and pay service): WeChat's answer to a request.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
		int ERR_SENT_FAILED = -3;
		int ERR_AUTH_DENIED = -4;
		int ERR_UNSUPPORT = -5;
	}

	public int errCode;
	public String transaction;
	private final int type;

	public BaseResp(int type, int errCode, String transaction) {
		this.type = type;
		this.errCode = errCode;
		this.transaction = transaction;
	}

	public int getType() {
		return type;
	}
}
