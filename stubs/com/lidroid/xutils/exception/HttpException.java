// Stand-in for xUtils 2 (not served by any registry): a failed HTTP request.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int exceptionCode;

	public HttpException(int exceptionCode, String message, Throwable cause) {
		super(message, cause);
		this.exceptionCode = exceptionCode;
	}

	/** The HTTP status of the reply, or 0 when none came. */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
