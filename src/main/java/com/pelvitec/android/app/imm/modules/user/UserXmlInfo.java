/*
 * Stores the signed-in user's id, show id, IM token, avatar URL, nickname and login flag in one
 * private preferences file. Each setter writes through the shared editor and commits at once, so
 * the value is on disk when the call returns. Getters read straight from the preferences.
 */
package com.pelvitec.android.app.imm.modules.user;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user, kept in the preferences "seven_userinfo". Getters answer "" for what was
 * never set.
 */
public class UserXmlInfo {
	private Context mContext;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	private final String PREFERENCE_NAME = "seven_userinfo";

	public UserXmlInfo(Context context) {
		mContext = context;
		mSharedPreferences = mContext.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		// One editor serves every setter, and each commit writes only the changes made since the
		// previous one.
		mEditor = mSharedPreferences.edit();
	}

	public final String KEY_USER_ID = "key_user_id";
	public final String KEY_SHOW_ID = "key_show_id";
	public final String KEY_IM_TOKEN = "key_im_token";
	public final String KEY_ICON_URL = "key_icon_url";
	public final String KEY_NICK_NAME = "key_nick_name";
	public final String KEY_LOGIN = "key_login";

	public String getUserId() {
		return mSharedPreferences.getString(KEY_USER_ID, "");
	}

	public void setUserId(String userId) {
		mEditor.putString(KEY_USER_ID, userId);
		mEditor.commit();
	}

	public void setShowId(String showId) {
		mEditor.putString(KEY_SHOW_ID, showId);
		mEditor.commit();
	}

	public String getImToken() {
		return mSharedPreferences.getString(KEY_IM_TOKEN, "");
	}

	public void setImToken(String imToken) {
		mEditor.putString(KEY_IM_TOKEN, imToken);
		mEditor.commit();
	}

	public String getUserIconUrl() {
		return mSharedPreferences.getString(KEY_ICON_URL, "");
	}

	public void setUserIconUrl(String iconUrl) {
		mEditor.putString(KEY_ICON_URL, iconUrl);
		mEditor.commit();
	}

	public String getUserNickName() {
		return mSharedPreferences.getString(KEY_NICK_NAME, "");
	}

	public void setUserNickName(String nickName) {
		mEditor.putString(KEY_NICK_NAME, nickName);
		mEditor.commit();
	}

	public boolean isLogin() {
		// A missing key means the user never signed in, so the default is false.
		return mSharedPreferences.getBoolean(KEY_LOGIN, false);
	}

	public void setLoginState(boolean login) {
		mEditor.putBoolean(KEY_LOGIN, login);
		mEditor.commit();
	}

	/** Forgets the user: signed out. */
	public void clear() {
		// Removes every key, not only the login flag, so all getters return their defaults
		// afterwards.
		mEditor.clear();
		mEditor.commit();
	}
}
