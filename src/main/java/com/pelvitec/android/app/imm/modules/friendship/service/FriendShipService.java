/*
 * Contract for storing, counting and removing follow records between users; query and delete take
 * only the other user's ID.
 */
package com.pelvitec.android.app.imm.modules.friendship.service;

import com.pelvitec.android.core.exceptions.AndroidServerException;

public interface FriendShipService {
	
	void save(String userId,String otherUserId) throws AndroidServerException;
	
	int query(String otherUserId) throws AndroidServerException;
	
	void delete(String otherUserId) throws AndroidServerException;
		
}
