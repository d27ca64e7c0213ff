/*
 * Parses the reply to the update check into a status, a message and an optional UpdateInfo.
 */
package com.pelvitec.android.sdk.imm.beans;

import org.json.JSONException;
import org.json.JSONObject;

import android.text.TextUtils;

import com.obnerel.android.core.exceptions.AndroidServerException;
import com.pelvitec.android.sdk.comms.async.AjaxResponse;

/**
 * 版本更新响应：status 200 carries the update under "info" (type, show, info).
 */
public class UpdateInfoResponse extends AjaxResponse {

	private static final long serialVersionUID = 1L;

	private UpdateInfo info;

	public UpdateInfo getInfo() {
		return info;
	}

	@Override
	public UpdateInfoResponse excute(String json) throws AndroidServerException {
		// Null or empty text gives status 201 with no info.
		if (TextUtils.isEmpty(json)) {
			setStatus(201);
			return this;
		}
		try {
			JSONObject object = new JSONObject(json);
			setMessage(object.optString("message"));
			// Any status other than 200 becomes 201, including a missing status, which defaults to
			// 500.
			setStatus(object.optInt("status", 500) == 200 ? 200 : 201);
			JSONObject update = object.optJSONObject("info");
			// info stays null when "info" is missing or is not an object, so getInfo can return
			// null.
			if (update != null) {
				info = new UpdateInfo();
				info.setType(update.optInt("type"));
				info.setShow(update.optString("show"));
				info.setInfo(update.optString("info"));
			}
			return this;
		} catch (JSONException e) {
			// Only malformed JSON reaches here, and it is rethrown wrapped in an
			// AndroidServerException.
			throw new AndroidServerException(e);
		}
	}
}
