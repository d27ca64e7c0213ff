package com.pelvitec.android.sdk.comms.async;

import java.io.Serializable;

import com.obnerel.android.core.exceptions.AndroidServerException;

/**
 * A server reply read from its JSON: status 200 is a success.
 */
public abstract class AjaxResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private int status;
	private String message;

	/** Reads the reply into this object and returns it. */
	public abstract AjaxResponse excute(String json) throws AndroidServerException;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
