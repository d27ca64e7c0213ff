/*
 * Stores likes in the local database, one row per viewer, share owner and share. getInstance
 * refreshes the static Context and DbManager on each call and returns one shared instance, so it
 * must run first. save adds a row, query counts matching rows and delete removes one.
 */
package com.pelvitec.android.app.imm.modules.friendship.service.impl;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.pelvitec.android.app.imm.modules.friendship.DataBaseHelper;
import com.pelvitec.android.app.imm.modules.friendship.service.UserClickGoodService;
import com.pelvitec.android.core.exceptions.AndroidServerException;
import com.pelvitec.android.sdk.imm.beans.UserClickGood;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class UserClickGoodServiceImpl implements UserClickGoodService {

	static Context mContext;
	static DbManager mDbManager;
	HttpUtils httpManager = new HttpUtils();

	public static UserClickGoodServiceImpl getInstance(Context c) {
		mContext = c;
		mDbManager = DataBaseHelper.getDbManager();
		return SingleHolder.INSTANCE;
	}

	private static class SingleHolder {
		static final UserClickGoodServiceImpl INSTANCE = new UserClickGoodServiceImpl();
	}

	@Override
	public void save(String meUserId, String otherUserId, String otherShareId) throws AndroidServerException {
		// Empty or null IDs make the call a no-op; a database error is wrapped in
		// AndroidServerException without being printed.
		if (!TextUtils.isEmpty(meUserId) && !TextUtils.isEmpty(otherUserId) && !TextUtils.isEmpty(otherShareId)) {
			UserClickGood userClickGood = new UserClickGood();
			userClickGood.setMeUserId(meUserId);
			userClickGood.setOtherShareId(otherShareId);
			userClickGood.setOtherUserId(otherUserId);
			try {
				mDbManager.saveBindingId(userClickGood);
			} catch (DbException e) {
				throw new AndroidServerException(e);
			}
		}

	}

	// 输入Id查看我是否点赞
	@Override
	public int query(String meUserId, String otherUserId, String otherShareId) throws AndroidServerException {
		int mCount = 0;
		// Returns the match count: 0 for any empty ID, for a failed query whose exception is only
		// printed, or for a null result. Callers can treat any value above 0 as liked.
		if (!TextUtils.isEmpty(meUserId) && !TextUtils.isEmpty(otherUserId) && !TextUtils.isEmpty(otherShareId)) {
			List<UserClickGood> userClickGoodList = new ArrayList<UserClickGood>();
			try {
				userClickGoodList = mDbManager.selector(UserClickGood.class)
						.where("meuserid", "=", meUserId)
						.and("otheruserid", "=", otherUserId)
						.and("othershareid", "=", otherShareId).findAll();
			} catch (DbException e) {
				e.printStackTrace();
			}
			if (userClickGoodList != null) {
				mCount = userClickGoodList.size();
			}
		}
		return mCount;
	}

	@Override
	public void delete(String meUserId, String otherUserId, String otherShareId) throws AndroidServerException {
		// Only the first match is deleted, and database errors are printed rather than thrown; if
		// save ran twice for one like, query returns 1 afterwards.
		if (!TextUtils.isEmpty(meUserId) && !TextUtils.isEmpty(otherUserId) && !TextUtils.isEmpty(otherShareId)) {
			try {
				// The new object is replaced by the findFirst result, which is null when no row
				// matches.
				UserClickGood userClickGood = new UserClickGood();
				userClickGood = mDbManager.selector(UserClickGood.class).where("meuserid", "=", meUserId)
						.and("otheruserid", "=", otherUserId).and("othershareid", "=", otherShareId)
						.findFirst();
				if (userClickGood != null) {
					mDbManager.delete(userClickGood);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

}
