package com.pelvitec.android.sdk.imm.beans;

import com.pelvitec.android.sdk.comms.beans.Id;

/**
 * 附件实体类
 */
public class BlogAttachment extends Id {

	/**
	 * Keep this value fixed so serialized attachments stay readable.
	 */
	private static final long serialVersionUID = -7511657140359337194L;

	/**
	 * Writes the createTime field declared in this class, which getCreateTime also reads.
	 */
	@Override
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * cost does not come from the attachment JSON. The parser copies the owning blog's cost into
	 * every attachment.
	 */
	private int cost;
	private String blogId;
	private long createTime;
	private String showFileInfo;
	private String thumbFileInfo;
	private long updateTime;
	/**
	 * updateTime and uuid are also own fields that back the overridden Id accessors.
	 */
	private String uuid;

	/**
	 * @return the cost
	 */
	public int getCost() {

		return cost;
	}

	/**
	 * @param cost
	 *            the cost to set
	 */
	public void setCost(int cost) {
		this.cost = cost;
	}

	/**
	 * @param blogId
	 *            the blogId to set
	 */
	public void setBlogId(String blogId) {
		this.blogId = blogId;
	}

	/**
	 * @param showFileInfo
	 *            the showFileInfo to set
	 */
	public void setShowFileInfo(String showFileInfo) {
		this.showFileInfo = showFileInfo;
	}

	/**
	 * @param thumbFileInfo
	 *            the thumbFileInfo to set
	 */
	public void setThumbFileInfo(String thumbFileInfo) {
		this.thumbFileInfo = thumbFileInfo;
	}

	/*
	 * @param updateTime the updateTime to set
	 */
	@Override
	public void setUpdateTime(long updateTime) {

		this.updateTime = updateTime;
	}

	/*
	 * @param uuid the uuid to set
	 */
	@Override
	public void setUuid(String uuid) {

		this.uuid = uuid;
	}

	/**
	 * @return the blogId
	 */
	public String getBlogId() {

		return blogId;
	}

	/*
	 * @return the createTime
	 */
	@Override
	public long getCreateTime() {

		return createTime;
	}

	/**
	 * @return the showFileInfo
	 */
	public String getShowFileInfo() {
		return showFileInfo;
	}

	/**
	 * @return the thumbFileInfo
	 */
	public String getThumbFileInfo() {
		return thumbFileInfo;
	}

	/*
	 * @return the updateTime
	 */
	@Override
	public long getUpdateTime() {
		return updateTime;
	}

	/*
	 * @return the uuid
	 */
	@Override
	public String getUuid() {
		return uuid;
	}

}
