/*
 * A checked wrapper that carries the underlying cause of a failed HTTP request to its callers.
 */
package com.pelvitec.android.core.exceptions;

/**
 * A failed HTTP exchange.
 */
public class AndroidHttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public AndroidHttpException(Throwable cause) {
		super(cause);
	}
}
