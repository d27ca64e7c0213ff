/*
 * Contract for storing, counting and removing a user's sign-up for an event, keyed by user ID and
 * event ID; save reports whether the row was written.
 */
package com.pelvitec.android.app.imm.modules.friendship.service;

import com.pelvitec.android.core.exceptions.AndroidServerException;

public interface UserSignEventService {
	
	//保存我报名的本地活动
	boolean save(String meUserId,String otherEventId) throws AndroidServerException;
	
	//查看是否报名取消该活动
	int query(String meUserId,String otherEventId) throws AndroidServerException;
	
	//删除报名取消活动
	void delete(String meUserId,String otherEventId) throws AndroidServerException;

}
