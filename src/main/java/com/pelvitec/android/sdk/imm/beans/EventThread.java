/*
 * Holds one event as filled from the server, covering its pay information, place, link, names,
 * member and limit counts, display texts, category, author and its start and end. Every field is a
 * String except createTime, so counts and times are kept exactly as the server sent them, and
 * nothing here parses or checks them. Several fields (limitCount, orderId, authorUUid,
 * authorNickName) have only setters. Because every field is a String or a long, Java serialization
 * needs no other types to write an instance.
 */
package com.pelvitec.android.sdk.imm.beans;

import java.io.Serializable;

/**
 * 活动信息
 */
public class EventThread implements Serializable {

	/**
	 * Kept fixed so that instances serialized earlier can still be read after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	private String uuid;
	private String payInfo;
	private String address;
	private String link;
	private String name;
	/**
	 * Both counts are text, not numbers; only memberCount can be read back.
	 */
	private String memberCount;
	private String limitCount;
	private String userId;
	private String orderId;
	private String eventName;
	private String bodyShow;
	private String extinfoShow;
	private String locationDetailShow;
	private String categoryInfo;
	/**
	 * authorUUid and authorNickName have only setters; authorUri has a getter.
	 */
	private String authorUUid;
	private String authorNickName;
	private String authorUri;
	/**
	 * start and end are stored as sent, with no parsing or check that end comes after start.
	 */
	private String start;
	private String end;
	/**
	 * The only numeric field in the class.
	 */
	private long createTime;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getPayInfo() {
		return payInfo;
	}

	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(String memberCount) {
		this.memberCount = memberCount;
	}

	public void setLimitCount(String limitCount) {
		this.limitCount = limitCount;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getBodyShow() {
		return bodyShow;
	}

	public void setBodyShow(String bodyShow) {
		this.bodyShow = bodyShow;
	}

	public String getExtinfoShow() {
		return extinfoShow;
	}

	public void setExtinfoShow(String extinfoShow) {
		this.extinfoShow = extinfoShow;
	}

	public String getLocationDetailShow() {
		return locationDetailShow;
	}

	public void setLocationDetailShow(String locationDetailShow) {
		this.locationDetailShow = locationDetailShow;
	}

	public String getCategoryInfo() {
		return categoryInfo;
	}

	public void setCategoryInfo(String categoryInfo) {
		this.categoryInfo = categoryInfo;
	}

	public void setAuthorUUid(String authorUUid) {
		this.authorUUid = authorUUid;
	}

	public void setAuthorNickName(String authorNickName) {
		this.authorNickName = authorNickName;
	}

	public String getAuthorUri() {
		return authorUri;
	}

	public void setAuthorUri(String authorUri) {
		this.authorUri = authorUri;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
