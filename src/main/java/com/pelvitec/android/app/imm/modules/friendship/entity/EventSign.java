/*
 * Database entity for one row of user_sign_event, linking a user ID to an event ID; the service
 * layer saves, counts and deletes these rows by those two columns, and the database generates id.
 */
package com.pelvitec.android.app.imm.modules.friendship.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="user_sign_event")
public class EventSign {
    @Column(name="id",autoGen=true,isId=true)
	private int id;
	// 当前用户
	@Column(name="muserid")
	private String meUserId;
	// 活动ID
	@Column(name="eventid")
	private String eventId;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getMeUserId() {
		return meUserId;
	}
	public void setMeUserId(String meUserId) {
		this.meUserId = meUserId;
	}

	public String getEventId() {
		return eventId;
	}
	public void setEventId(String eventId) {
		this.eventId = eventId;
	}
	
    
	
}
