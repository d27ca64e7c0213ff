/*
 * Plain data holder for one chosen entry. It keeps an author's id, nickname and link, the entry's
 * URL and event id, two timestamps, three hit counters and a capacity string, each with a getter
 * and setter and no validation.
 */
package com.pelvitec.android.sdk.imm.beans;

/**
 * 影志作者精选实体类
 */
public class BlogChoice {
	private String authorUUid;
	private String authorNickName;
	private String authorUri;
	private String url;
	private String eventId;
	/**
	 * Times are longs and counters are ints that default to 0, so an unset value cannot be told
	 * apart from a real zero.
	 */
	private long createTime;
	private int hitTimes;
	private int authorHitTimes;
	private String capacityInfo;
	private long eventCreateTime;
	private int payHitTimes;

	public int getAuthorHitTimes() {
		return authorHitTimes;
	}

	public void setAuthorHitTimes(int authorHitTimes) {
		this.authorHitTimes = authorHitTimes;
	}

	public long getEventCreateTime() {
		return eventCreateTime;
	}

	public void setEventCreateTime(long eventCreateTime) {
		this.eventCreateTime = eventCreateTime;
	}

	public int getPayHitTimes() {
		return payHitTimes;
	}

	public void setPayHitTimes(int payHitTimes) {
		this.payHitTimes = payHitTimes;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getHitTimes() {
		return hitTimes;
	}

	public void setHitTimes(int hitTimes) {
		this.hitTimes = hitTimes;
	}

	public String getCapacityInfo() {
		return capacityInfo;
	}

	public void setCapacityInfo(String capacityInfo) {
		this.capacityInfo = capacityInfo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getAuthorUUid() {
		return authorUUid;
	}

	public void setAuthorUUid(String authorUUid) {
		this.authorUUid = authorUUid;
	}

	public String getAuthorNickName() {
		return authorNickName;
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

	/**
	 * Only the author fields, url and eventId are printed; the times, counters and capacityInfo
	 * are left out of the text.
	 */
	@Override
	public String toString() {
		return "BlogChoice [authorUUid=" + authorUUid + ", authorNickName="
				+ authorNickName + ", authorUri=" + authorUri + ", url=" + url
				+ ", eventId=" + eventId + "]";
	}

}
