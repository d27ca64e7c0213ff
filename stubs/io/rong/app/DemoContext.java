// Stand-in for the IM kit's demo-app glue that this app calls (not served by any registry): the
// cache of chat users' names and avatars, kept in memory.
package io.rong.app;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

import io.rong.imlib.model.UserInfo;

public class DemoContext {
	private static DemoContext instance;
	private final Map<String, UserInfo> users = new HashMap<String, UserInfo>();

	public static void init(Context context) {
		if (instance == null) {
			instance = new DemoContext();
		}
	}

	public static DemoContext getInstance() {
		return instance;
	}

	/** Caches the user; status is the server's status of the record ("200" when it is current). */
	public synchronized void insertOrReplaceUserInfo(UserInfo userInfo, String status) {
		users.put(userInfo.getUserId(), userInfo);
	}

	/** The cached user, or null. */
	public synchronized UserInfo getUserInfoById(String userId) {
		return users.get(userId);
	}
}
