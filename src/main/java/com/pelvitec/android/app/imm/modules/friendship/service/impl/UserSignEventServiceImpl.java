/*
 * Stores a user's event sign-ups as EventSign rows in the local database. getInstance refreshes
 * the static Context and DbManager on every call and hands back one shared instance, so it must
 * run before the other methods. Rows are matched on the muserid and eventid columns.
 */
package com.pelvitec.android.app.imm.modules.friendship.service.impl;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.pelvitec.android.app.imm.modules.friendship.DataBaseHelper;
import com.pelvitec.android.app.imm.modules.friendship.entity.EventSign;
import com.pelvitec.android.app.imm.modules.friendship.service.UserSignEventService;
import com.pelvitec.android.core.exceptions.AndroidServerException;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class UserSignEventServiceImpl implements UserSignEventService {

	static Context mContext;
	static DbManager mDbManager;
	HttpUtils httpManager = new HttpUtils();

	public static UserSignEventServiceImpl getInstance(Context c) {
		mContext = c;
		mDbManager = DataBaseHelper.getDbManager();
		return SingleHolder.INSTANCE;
	}

	private static class SingleHolder {
		static final UserSignEventServiceImpl INSTANCE = new UserSignEventServiceImpl();
	}

	@Override
	public boolean save(String meUserId, String otherEventId) throws AndroidServerException {
		// Returns false without touching the database when either ID is empty. Otherwise it
		// returns the result of saveBindingId, and a database error is wrapped in
		// AndroidServerException.
		boolean flag = false;
		if (!TextUtils.isEmpty(meUserId) && !TextUtils.isEmpty(otherEventId)) {
			EventSign eventSign = new EventSign();
			eventSign.setMeUserId(meUserId);
			eventSign.setEventId(otherEventId);
			try {
				flag = mDbManager.saveBindingId(eventSign);
			} catch (DbException e) {
				throw new AndroidServerException(e);
			}
		}
		return flag;
	}

	@Override
	public int query(String meUserId, String otherEventId) throws AndroidServerException {
		int mCount = 0;
		// Counts sign-ups for the pair: 0 for an empty ID, for a failed query (the exception is
		// only printed) or for a null result; one saved sign-up gives 1.
		if (!TextUtils.isEmpty(meUserId) && !TextUtils.isEmpty(otherEventId)) {
			List<EventSign> eventSignList = new ArrayList<EventSign>();
			try {
				eventSignList = mDbManager.selector(EventSign.class)
						.where("muserid", "=", meUserId)
						.and("eventid", "=", otherEventId)
						.findAll();
			} catch (DbException e) {
				e.printStackTrace();
			}
			if (eventSignList != null) {
				mCount = eventSignList.size();
			}
		}
		return mCount;
	}

	@Override
	public void delete(String meUserId, String otherEventId) throws AndroidServerException {
		// Removes at most one matching row. Errors are printed and swallowed, so a caller sees no
		// failure even when the delete did not happen.
		if (!TextUtils.isEmpty(meUserId) && !TextUtils.isEmpty(otherEventId)) {
			try {
				EventSign eventSign = new EventSign();
				eventSign = mDbManager.selector(EventSign.class).where("muserid", "=", meUserId)
						.and("eventid", "=", otherEventId)
						.findFirst();
				if (eventSign != null) {
					mDbManager.delete(eventSign);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		
	}
	

}
