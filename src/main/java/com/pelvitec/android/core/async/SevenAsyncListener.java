/*
 * Receives job events keyed by token from SevenAsyncHandler: the start and cancel calls, then the
 * job's result or the exception it threw.
 */
package com.pelvitec.android.core.async;

public abstract class SevenAsyncListener {

	protected abstract void onCancel(int token);
	
	protected abstract void onStart(int token);	
	
	protected abstract void onComple(int token, AjaxResponse bean);
	
	

	protected abstract void onException(int token, Exception e);
	
	

}
