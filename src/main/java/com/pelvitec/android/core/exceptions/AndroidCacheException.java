package com.pelvitec.android.core.exceptions;

/**
 * A response that could not be written to its cache file.
 */
public class AndroidCacheException extends Exception {

	private static final long serialVersionUID = 1L;

	public AndroidCacheException(Throwable cause) {
		super(cause);
	}
}
