/*
 * Stores follow records in the local database through a DbManager held in a static field.
 * getInstance sets the static Context and DbManager on every call and returns one shared instance,
 * so it must run before any other method, and the latest caller's Context is the one used. save
 * records the pair it is given, while query and delete pair the other user with the ID read from
 * UserXmlInfo.
 */
package com.pelvitec.android.app.imm.modules.friendship.service.impl;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.pelvitec.android.app.imm.modules.friendship.DataBaseHelper;
import com.pelvitec.android.app.imm.modules.user.UserXmlInfo;
import com.pelvitec.android.app.imm.modules.friendship.service.FriendShipService;
import com.pelvitec.android.core.exceptions.AndroidServerException;
import com.pelvitec.android.sdk.imm.beans.UserAttention;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class FriendShipServiceImpl implements FriendShipService {

	static Context mContext;
	static DbManager mDbManager;
	HttpUtils httpManager = new HttpUtils();

	/**
	 * Protected, so outside this package and its subclasses the instance comes only from
	 * getInstance.
	 */
	protected FriendShipServiceImpl() {
	};

	public static FriendShipServiceImpl getInstance(Context c) {
		mContext = c;
		mDbManager = DataBaseHelper.getDbManager();
		return SingletonHolder.INSTANCE;
	}

	private static class SingletonHolder {
		static final FriendShipServiceImpl INSTANCE = new FriendShipServiceImpl();
	}

	@Override
	public void save(String userId, String otherUserId)
			throws AndroidServerException {
		// Both IDs must be non-empty or the call does nothing; rows are added without checking for
		// an existing one.
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(otherUserId)) {
			UserAttention attention = new UserAttention();
			attention.setMeUserId(userId);
			attention.setOtherUserid(otherUserId);
			try {
				mDbManager.saveBindingId(attention);
			} catch (DbException e) {
				e.printStackTrace();
				throw new AndroidServerException(e);
			}
			
		}

	}

	@Override
	public int query(String otherUserId) throws AndroidServerException {
		int mCount = 0;
		// Counts the logged-in user's follows of otherUserId.
		if (!TextUtils.isEmpty(otherUserId)) {
			// The count is 0 for an empty ID, for a failed query (only printed, the list stays
			// empty) or for a null result.
			List<UserAttention> mAttentionList = new ArrayList<UserAttention>();
			try {
				mAttentionList = mDbManager.selector(UserAttention.class)
						.where("otheruserid", "=", otherUserId)
						.and("meuserid", "=", new UserXmlInfo(mContext).getUserId()).findAll();
			} catch (DbException e) {
				e.printStackTrace();
			}
			if (mAttentionList != null) {
				mCount = mAttentionList.size();
			}
		}
		return mCount;
	}

	@Override
	public void delete(String otherUserId) throws AndroidServerException {
		try {
			// Only the first matching row is removed, and errors are printed, never thrown; after
			// two saves of one pair, query still returns 1.
			UserAttention attention = mDbManager.selector(UserAttention.class).where("otheruserid", "=", otherUserId)
					.and("meuserid", "=", new UserXmlInfo(mContext).getUserId()).findFirst();
			if (attention != null) {
				mDbManager.delete(attention);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		
	}

}
