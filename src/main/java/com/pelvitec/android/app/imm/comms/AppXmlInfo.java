/*
 * Wraps the private preferences file "seven_appinfo" to record, with one boolean flag, whether the
 * app has been used before.
 */
package com.pelvitec.android.app.imm.comms;

import android.content.Context;
import android.content.SharedPreferences;

public class AppXmlInfo {
	Context mContext;
	/**
	 * Static, so each new instance replaces the preferences and editor that every other instance
	 * uses.
	 */
	private static SharedPreferences mSharedPreferences;
	private static SharedPreferences.Editor mEditor;
	public static final String PREFERENCE_NAME = "seven_appinfo";

	public AppXmlInfo(Context context) {
		mContext = context;
		mSharedPreferences = mContext.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
	}

	public final String KEY_GUIDE = "key_guide";

	public boolean isFirstUse() {
		// Returns true until setHadUsed has stored true.
		return !mSharedPreferences.getBoolean(KEY_GUIDE, false);
	}

	public void setHadUsed() {
		mEditor.putBoolean(KEY_GUIDE, true);
		// commit writes to disk synchronously before returning.
		mEditor.commit();
	}

	public void clear() {
		// Removes every key in the file, not only KEY_GUIDE.
		mEditor.clear();
		mEditor.commit();
	}
}
