package com.pelvitec.android.core.exceptions;

/**
 * A failed request to the app's server or to the local database.
 */
public class AndroidServerException extends Exception {

	private static final long serialVersionUID = 1L;

	public AndroidServerException(Throwable cause) {
		super(cause);
	}
}
