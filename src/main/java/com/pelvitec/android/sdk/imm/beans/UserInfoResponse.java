/*
 * Parses a JSON reply into a status, a message and, on success, a UserInfo; callers read the user
 * through getInfo after excute returns.
 */
package com.pelvitec.android.sdk.imm.beans;

import org.json.JSONException;
import org.json.JSONObject;

import android.text.TextUtils;

import com.obnerel.android.core.exceptions.AndroidServerException;
import com.pelvitec.android.sdk.comms.async.AjaxResponse;

/**
 * 用户信息响应：status 200 carries the user under "info", its pictures relative to "imghost".
 */
public class UserInfoResponse extends AjaxResponse {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null unless excute saw status 200 together with an info object.
	 */
	private UserInfo info;

	public UserInfo getInfo() {
		return info;
	}

	@Override
	public UserInfoResponse excute(String json) throws AndroidServerException {
		// Empty or null input is reported as status 201, with no message and no user.
		if (TextUtils.isEmpty(json)) {
			setStatus(201);
			return this;
		}
		try {
			JSONObject object = new JSONObject(json);
			// The message is kept even when the reply then fails the status check.
			setMessage(object.optString("message"));
			JSONObject user = object.optJSONObject("info");
			// A missing status counts as 500, so anything but an explicit 200 with an info object
			// yields 201.
			if (object.optInt("status", 500) != 200 || user == null) {
				setStatus(201);
				return this;
			}
			setStatus(200);
			String imghost = object.optString("imghost");
			info = new UserInfo();
			info.setImghost(imghost);
			info.setUuid(user.optString("uuid"));
			info.setNickName(user.optString("nickNameShow"));
			info.setShowId(user.optString("showId"));
			// optString gives an empty string for a missing key, so imghost "h/" with no
			// backIconThumbUri yields just "h/".
			info.setShowIcon(imghost + user.optString("backIconThumbUri"));
			info.setAvatarIconThumbUri(imghost + user.optString("avatarIconThumbUri"));
			info.setHitTimes(user.optString("hitTimes"));
			info.setResideInfo(user.optString("locationInfo"));
			info.setCapacity(user.optString("capacity"));
			info.setCapacityInfo(user.optString("capacityInfo"));
			info.setSex(user.optInt("sex"));
			info.setBirth(user.optLong("birth"));
			info.setChest(user.optInt("chest"));
			info.setWaist(user.optInt("waist"));
			info.setHips(user.optInt("hips"));
			info.setHeight(user.optInt("height"));
			info.setWeight(user.optInt("weight"));
			info.setShose(user.optInt("shose"));
			info.setCoinGold(user.optInt("coinGold"));
			info.setCoinSilver(user.optInt("coinSilver"));
			return this;
		} catch (JSONException e) {
			// Only malformed JSON reaches here; missing keys fall back to defaults instead.
			throw new AndroidServerException(e);
		}
	}
}
