/*
 * Holds one post as parsed from the server, and toListEntity copies it into the ListEntity form
 * that the post detail reads. The two hit counts arrive as text and become ints during that copy.
 * Cost is stored as the int from Cost.value(). Because the class is Serializable, its Author and
 * its attachments must also be serializable when a post is written out.
 */
package com.pelvitec.android.sdk.imm.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子
 */
public class BlogThread implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 帖子的费用：免费或付费观看 */
	public enum Cost {
		/**
		 * These values match the int stored in cost: 0 means free and 1 means charged.
		 */
		FREE(0), CHARGE(1);

		private final int value;

		Cost(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	/** 帖子列表的范围：某人的、关注的人的、全部、我的 */
	public enum Scope {
		/**
		 * The string is sent as the scope field of getBlogThreadList; FLLOW keeps the spelling it
		 * is declared with but sends "follow".
		 */
		ME("me"), FLLOW("follow"), ALL("all"), POST("post");

		private final String value;

		Scope(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	private String attachmentRate;
	private String attachmentShow;
	private Author author;
	private String body;
	/**
	 * Holds Cost.value(), not the enum itself.
	 */
	private int cost;
	private long createTime;
	/**
	 * Stored as text; toListEntity turns this and payHitTimes into ints, giving 0 for any text
	 * that is not a whole number.
	 */
	private String hitTimes;
	private String location;
	private String payHitTimes;
	private String showGold;
	private String showPrice;
	private String showSilver;
	private long updateTime;
	private String uuid;
	private List<BlogAttachment> attachments;
	/**
	 * Set apart from cost, and not copied by toListEntity.
	 */
	private boolean hasCost;

	public void setAttachmentRate(String attachmentRate) {
		this.attachmentRate = attachmentRate;
	}

	public String getAttachmentShow() {
		return attachmentShow;
	}

	public void setAttachmentShow(String attachmentShow) {
		this.attachmentShow = attachmentShow;
	}

	public Author getAuthor() {
		return author;
	}

	public void setAuthor(Author author) {
		this.author = author;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public int getCost() {
		return cost;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setHitTimes(String hitTimes) {
		this.hitTimes = hitTimes;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getPayHitTimes() {
		return payHitTimes;
	}

	public void setPayHitTimes(String payHitTimes) {
		this.payHitTimes = payHitTimes;
	}

	public String getShowGold() {
		return showGold;
	}

	public void setShowGold(String showGold) {
		this.showGold = showGold;
	}

	public void setShowPrice(String showPrice) {
		this.showPrice = showPrice;
	}

	public void setShowSilver(String showSilver) {
		this.showSilver = showSilver;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public List<BlogAttachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<BlogAttachment> attachments) {
		this.attachments = attachments;
	}

	public boolean isHasCost() {
		return hasCost;
	}

	public void setHasCost(boolean hasCost) {
		this.hasCost = hasCost;
	}

	/** The same post as the ListEntity that the post detail and its adapters read. */
	public ListEntity toListEntity() {
		// Copies field by field into a new entity, so later changes to this post do not alter an
		// entity already returned.
		ListEntity entity = new ListEntity();
		entity.setUuid(uuid);
		entity.setBody(body);
		entity.setCost(cost);
		entity.setCreateTime(createTime);
		entity.setUpdateTime(updateTime);
		entity.setAttachmentRate(attachmentRate);
		entity.setAttachmentShow(attachmentShow);
		entity.setLocation(location);
		entity.setShowPrice(showPrice);
		entity.setShowGold(showGold);
		entity.setShowSilver(showSilver);
		entity.setHitTimes(number(hitTimes));
		entity.setPayHitTimes(number(payHitTimes));
		// When there is no author, the entity's author stays unset rather than getting an empty
		// AuthorEntity.
		if (author != null) {
			ListEntity.AuthorEntity authorEntity = new ListEntity.AuthorEntity();
			authorEntity.setUuid(author.getUuid());
			authorEntity.setNickName(author.getNickName());
			authorEntity.setShowIcon(author.getShowIcon());
			authorEntity.setShowId(author.getShowId());
			entity.setAuthor(authorEntity);
		}
		List<ListEntity.AttachmentsEntity> files = new ArrayList<ListEntity.AttachmentsEntity>();
		// A null attachment list is treated as empty, so the entity always gets a non-null list,
		// which may be empty.
		for (BlogAttachment attachment : attachments == null ? new ArrayList<BlogAttachment>() : attachments) {
			ListEntity.AttachmentsEntity file = new ListEntity.AttachmentsEntity();
			file.setUuid(attachment.getUuid());
			file.setBlogId(attachment.getBlogId());
			file.setCreateTime(attachment.getCreateTime());
			file.setUpdateTime(attachment.getUpdateTime());
			file.setShowFileInfo(attachment.getShowFileInfo());
			file.setThumbFileInfo(attachment.getThumbFileInfo());
			files.add(file);
		}
		entity.setAttachments(files);
		return entity;
	}

	/**
	 * Integer.parseInt throws NumberFormatException for null as well as for "", "12a" or values
	 * outside the int range, and each of these returns 0; "15" returns 15.
	 */
	private static int number(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
