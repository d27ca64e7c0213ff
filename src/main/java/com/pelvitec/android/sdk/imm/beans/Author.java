package com.pelvitec.android.sdk.imm.beans;

import com.pelvitec.android.sdk.comms.beans.Id;

/**
 * 影志作者实体类
 */
public class Author extends Id {

	/**
	 * Keep this value fixed so serialized Author objects stay readable.
	 */
	private static final long serialVersionUID = -2356181914612897380L;

	private String nickName;
	private String showIcon;
	private String showId;
	/**
	 * Author overrides the Id uuid accessors with this field of its own. setUuid and getUuid here
	 * both use it and not an inherited one.
	 */
	private String uuid;
	/**
	 * Untyped; callers must check the runtime type of location and locationInfo before use.
	 */
	private Object location;
	private Object locationInfo;

	/**
	 * @param location
	 *            the location to set
	 */
	public void setLocation(Object location) {
		this.location = location;
	}

	/**
	 * @param locationInfo
	 *            the locationInfo to set
	 */
	public void setLocationInfo(Object locationInfo) {
		this.locationInfo = locationInfo;
	}

	/**
	 * @param nickName
	 *            the nickName to set
	 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * @param showIcon
	 *            the showIcon to set
	 */
	public void setShowIcon(String showIcon) {
		this.showIcon = showIcon;
	}

	/**
	 * @param showId
	 *            the showId to set
	 */
	public void setShowId(String showId) {
		this.showId = showId;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelvitec.android.sdk.comms.beans.Id#setUuid(java.lang.String)
	 */
	@Override
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * @return the location
	 */
	public Object getLocation() {
		return location;
	}

	/**
	 * @return the locationInfo
	 */
	public Object getLocationInfo() {
		return locationInfo;
	}

	/**
	 * @return the nickName
	 */
	public String getNickName() {
		return nickName;
	}

	/**
	 * @return the showIcon
	 */
	public String getShowIcon() {
		return showIcon;
	}

	/**
	 * @return the showId
	 */
	public String getShowId() {
		return showId;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelvitec.android.sdk.comms.beans.Id#getUuid()
	 */
	@Override
	public String getUuid() {
		return uuid;
	}

}
