/*
 * Serializable data model for one blog post, held as a flat set of properties. It also has nested
 * author and attachment types and three string constants for list kinds. It has no logic of its
 * own: every field is set and read through plain accessors. The nested AuthorEntity and
 * AttachmentsEntity classes hold the post's author and file entries in the same way.
 */
package com.pelvitec.android.sdk.imm.beans;

import java.io.Serializable;
import java.util.List;

public class ListEntity implements Serializable {

	/**
	 * These are plain String constants, not an enum, so nothing limits callers to these three
	 * values.
	 */
	public static final String FOLLOW = "follow";// 关注
	public static final String POST = "post";// 哥的帖子
	public static final String ALL = "all";// 全部

	private String attachmentRate;
	private String attachmentShow;
	private AuthorEntity author;
	private String body;
	/**
	 * Cost and the hit counters are ints that default to 0, so an unset value reads as zero.
	 */
	private int cost;
	private long createTime;
	/**
	 * excerpt, like the author's two location fields, is typed Object, so callers must cast it to
	 * whatever type was stored.
	 */
	private Object excerpt;
	private int hitTimes;
	private String location;
	private String showPrice;// 价格
	private String subject;
	private long updateTime;
	private String uuid;
	/**
	 * attachments starts as null rather than as an empty list, so callers must check it before
	 * iterating.
	 */
	private List<AttachmentsEntity> attachments;
	private String showGold; // 金币显示
	/**
	 * @return the showGold
	 */
	public String getShowGold() {
		return showGold;
	}

	/**
	 * @param showGold
	 *            the showGold to set
	 */
	public void setShowGold(String showGold) {
		this.showGold = showGold;
	}

	/**
	 * @return the showSilver
	 */
	public String getShowSilver() {
		return showSilver;
	}

	/**
	 * @param showSilver
	 *            the showSilver to set
	 */
	public void setShowSilver(String showSilver) {
		this.showSilver = showSilver;
	}

	/**
	 * The silver and gold amounts are kept as display strings, like showPrice, not as numbers.
	 */
	private String showSilver;
	// 付费的统计次数
	private int payHitTimes;

	/**
	 * @return the payHitTimes
	 */
	public int getPayHitTimes() {
		return payHitTimes;
	}

	/**
	 * @param payHitTimes
	 *            the payHitTimes to set
	 */
	public void setPayHitTimes(int payHitTimes) {
		this.payHitTimes = payHitTimes;
	}

	public void setAttachmentRate(String attachmentRate) {
		this.attachmentRate = attachmentRate;
	}

	public void setAttachmentShow(String attachmentShow) {
		this.attachmentShow = attachmentShow;
	}

	public void setAuthor(AuthorEntity author) {
		this.author = author;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setExcerpt(Object excerpt) {
		this.excerpt = excerpt;
	}

	public void setHitTimes(int hitTimes) {
		this.hitTimes = hitTimes;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setShowPrice(String showPrice) {
		this.showPrice = showPrice;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setAttachments(List<AttachmentsEntity> attachments) {
		this.attachments = attachments;
	}

	public String getAttachmentRate() {
		return attachmentRate;
	}

	public String getAttachmentShow() {
		return attachmentShow;
	}

	public AuthorEntity getAuthor() {
		return author;
	}

	public String getBody() {
		return body;
	}

	public int getCost() {
		return cost;
	}

	public long getCreateTime() {
		return createTime;
	}

	public Object getExcerpt() {
		return excerpt;
	}

	public int getHitTimes() {
		return hitTimes;
	}

	public String getLocation() {
		return location;
	}

	public String getShowPrice() {
		return showPrice;
	}

	public String getSubject() {
		return subject;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public String getUuid() {
		return uuid;
	}

	public List<AttachmentsEntity> getAttachments() {
		return attachments;
	}

	/**
	 * The post's author. It is Serializable because it is a field of a serializable object:
	 * serializing a ListEntity that held a non-serializable author would throw. The Object-typed
	 * location fields must likewise hold serializable values.
	 */
	public static class AuthorEntity implements Serializable {
		private Object location;
		private Object locationInfo;
		private String nickName;
		private String showIcon;
		private String showId;
		private String uuid;

		public void setLocation(Object location) {
			this.location = location;
		}

		public void setLocationInfo(Object locationInfo) {
			this.locationInfo = locationInfo;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public void setShowIcon(String showIcon) {
			this.showIcon = showIcon;
		}

		public void setShowId(String showId) {
			this.showId = showId;
		}

		public void setUuid(String uuid) {
			this.uuid = uuid;
		}

		public Object getLocation() {
			return location;
		}

		public Object getLocationInfo() {
			return locationInfo;
		}

		public String getNickName() {
			return nickName;
		}

		public String getShowIcon() {
			return showIcon;
		}

		public String getShowId() {
			return showId;
		}

		public String getUuid() {
			return uuid;
		}
	}

	/**
	 * One attached file. It is a static nested class, so it can be created without a ListEntity
	 * instance, and it is Serializable for the same reason as AuthorEntity.
	 */
	public static class AttachmentsEntity implements Serializable {
		private String blogId;
		private long createTime;
		private String showFileInfo;
		private String thumbFileInfo;
		private long updateTime;
		private String uuid;

		public void setBlogId(String blogId) {
			this.blogId = blogId;
		}

		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}

		public void setShowFileInfo(String showFileInfo) {
			this.showFileInfo = showFileInfo;
		}

		public void setThumbFileInfo(String thumbFileInfo) {
			this.thumbFileInfo = thumbFileInfo;
		}

		public void setUpdateTime(long updateTime) {
			this.updateTime = updateTime;
		}

		public void setUuid(String uuid) {
			this.uuid = uuid;
		}

		public String getBlogId() {
			return blogId;
		}

		public long getCreateTime() {
			return createTime;
		}

		public String getShowFileInfo() {
			return showFileInfo;
		}

		public String getThumbFileInfo() {
			return thumbFileInfo;
		}

		public long getUpdateTime() {
			return updateTime;
		}

		public String getUuid() {
			return uuid;
		}
	}
}
