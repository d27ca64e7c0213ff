/*
 * Keeps blog-order records in the local database through a DbManager, one row per user, other user
 * and blog. getInstance hands out a single shared instance and also refreshes the static
 * DbManager, so getInstance must run before save or query.
 */
package com.pelvitec.android.app.imm.modules.friendship.service.impl;

import android.text.TextUtils;

import com.pelvitec.android.app.imm.modules.friendship.DataBaseHelper;
import com.pelvitec.android.app.imm.modules.friendship.service.BlogOrderService;
import com.pelvitec.android.core.exceptions.AndroidServerException;
import com.pelvitec.android.sdk.imm.beans.UserBuyBlogInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class BlogOrderServiceImpl implements BlogOrderService {
	
	static DbManager mDbManager;
	
	public static BlogOrderServiceImpl getInstance() {    
		mDbManager = DataBaseHelper.getDbManager();
		return SingleImpl.INSTANCE;    
	    }    
	
	/**
	 * Holder class: the JVM creates INSTANCE once, on first access from getInstance.
	 */
	public static class SingleImpl {    
        static BlogOrderServiceImpl INSTANCE = new BlogOrderServiceImpl();    
    }    
	
	@Override
	public void save(String userId, String otherUserId, String blogId)
			throws AndroidServerException {
		// With any ID null or empty nothing is written and no error is raised; a database error is
		// rethrown wrapped in AndroidServerException.
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(otherUserId) && !TextUtils.isEmpty(blogId)) {
			UserBuyBlogInfo buyBlogInfo = new UserBuyBlogInfo();
			buyBlogInfo.setUserId(userId);
			buyBlogInfo.setOtherUserid(otherUserId);
			buyBlogInfo.setBlogId(blogId);
			try {
				mDbManager.saveBindingId(buyBlogInfo);
			} catch (DbException e) {
				e.printStackTrace();
				throw new AndroidServerException(e);
			}
		}
	}

	@Override
	public int query(String userId, String otherUserId, String blogId) throws AndroidServerException {
		int mCount = 0;
		// Returns the number of matching rows: 0 when an ID is empty, when the query fails (the
		// exception is only printed and the list stays empty) or when findAll returns null; two
		// saved copies of one order give 2.
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(otherUserId) && !TextUtils.isEmpty(blogId)) {
			List<UserBuyBlogInfo> mBuyBlogList = new ArrayList<UserBuyBlogInfo>();
			try {
				mBuyBlogList = mDbManager.selector(UserBuyBlogInfo.class).where("userid", "=", userId)
						.and("otheruserid", "=", otherUserId).and("blogid","=",blogId).findAll();
			} catch (DbException e) {
				e.printStackTrace();
			}
			if (mBuyBlogList != null) {
				mCount = mBuyBlogList.size();
			}
		}
		return mCount;
	}

}
