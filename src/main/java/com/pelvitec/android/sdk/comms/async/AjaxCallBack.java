package com.pelvitec.android.sdk.comms.async;

/**
 * What the caller hears of a request, on the main thread: onStart, then onSuccess with the reply
 * read (or onFailure), then onStop.
 */
public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onSuccess(T result) {
	}

	public void onFailure(Throwable t) {
	}

	public void onStop() {
	}
}
