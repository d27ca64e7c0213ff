/*
 * Contract for storing that a user ordered another user's blog and for counting matching records;
 * a count above zero means an order exists.
 */
package com.pelvitec.android.app.imm.modules.friendship.service;

import com.pelvitec.android.core.exceptions.AndroidServerException;

public interface BlogOrderService {
	
	//输入我的ID,其他人的ID,保存博客
	void save(String meUserId,String otherUserId,String blogId) throws AndroidServerException;
	
	//输入我的ID,其他人的ID,查看博客是否已经下单
	int query(String meUserId,String otherUserId,String blogId) throws AndroidServerException;
		
}
