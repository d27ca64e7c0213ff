package com.pelvitec.android.core.exceptions;

/**
 * Turns the exceptions of an HTTP exchange into the one checked type its callers declare.
 */
public class AndroidExceptionUtils {

	public static void change2HttpException(Exception e) throws AndroidHttpException {
		throw new AndroidHttpException(e);
	}
}
