package com.obnerel.android.core.exceptions;

/**
 * A server reply that could not be read.
 */
public class AndroidServerException extends Exception {

	private static final long serialVersionUID = 1L;

	public AndroidServerException(Throwable cause) {
		super(cause);
	}
}
