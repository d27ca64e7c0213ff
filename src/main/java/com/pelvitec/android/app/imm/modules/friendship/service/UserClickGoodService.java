/*
 * Contract for storing, counting and removing a user's like on another user's share, keyed by the
 * viewer's ID, the owner's ID and the share ID.
 */
package com.pelvitec.android.app.imm.modules.friendship.service;

import com.pelvitec.android.core.exceptions.AndroidServerException;

public interface UserClickGoodService {
	
	//输入ID保存点赞数据
	void save(String meUserId,String otherUserId,String otherShareId) throws AndroidServerException;

	//输入Id查看是否点赞
	int query(String meUserId,String otherUserId,String otherShareId) throws AndroidServerException;
	
	//删除点赞
	void delete(String meUserId,String otherUserId,String otherShareId) throws AndroidServerException;
}
