/*
 * Holds one user's profile as a Serializable value object filled field by field through setters.
 * UserInfoResponse builds it from a server reply and prefixes the picture paths with the reply's
 * image host. String fields hold text exactly as received. The int fields and the long field hold
 * numbers and are 0 when the reply lacks their key.
 */
package com.pelvitec.android.sdk.imm.beans;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {

	/**
	 * Fixed at 1, so serialized copies stay readable while the fields stay compatible; changing it
	 * makes forms serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String uuid;
	private String nickName;
	private String showId;
	/**
	 * A full picture address: UserInfoResponse joins the image host to the reply's
	 * backIconThumbUri before setting it.
	 */
	private String showIcon;
	/**
	 * Also a full address: imghost followed by the reply's avatarIconThumbUri.
	 */
	private String avatarIconThumbUri;
	private String uriIcon;
	/**
	 * The image host as sent, kept beside the addresses above that already include it.
	 */
	private String imghost;
	/**
	 * Filled from the reply's locationInfo key, not a key of this name.
	 */
	private String resideInfo;
	private String capacity;
	private String capacityInfo;
	/**
	 * Kept as text, not a number, exactly as optString returns it.
	 */
	private String hitTimes;
	private int sex;
	private int chest;
	private int waist;
	private int hips;
	private int height;
	private int weight;
	private int shose;
	private int coinGold;
	private int coinSilver;
	/**
	 * Read with optLong, so it is 0 when the reply has no birth key.
	 */
	private long birth;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getShowId() {
		return showId;
	}

	public void setShowId(String showId) {
		this.showId = showId;
	}

	public String getShowIcon() {
		return showIcon;
	}

	public void setShowIcon(String showIcon) {
		this.showIcon = showIcon;
	}

	public String getAvatarIconThumbUri() {
		return avatarIconThumbUri;
	}

	public void setAvatarIconThumbUri(String avatarIconThumbUri) {
		this.avatarIconThumbUri = avatarIconThumbUri;
	}

	public void setUriIcon(String uriIcon) {
		this.uriIcon = uriIcon;
	}

	public void setImghost(String imghost) {
		this.imghost = imghost;
	}

	public String getResideInfo() {
		return resideInfo;
	}

	public void setResideInfo(String resideInfo) {
		this.resideInfo = resideInfo;
	}

	public String getCapacity() {
		return capacity;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}

	public String getCapacityInfo() {
		return capacityInfo;
	}

	public void setCapacityInfo(String capacityInfo) {
		this.capacityInfo = capacityInfo;
	}

	public String getHitTimes() {
		return hitTimes;
	}

	public void setHitTimes(String hitTimes) {
		this.hitTimes = hitTimes;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getChest() {
		return chest;
	}

	public void setChest(int chest) {
		this.chest = chest;
	}

	public int getWaist() {
		return waist;
	}

	public void setWaist(int waist) {
		this.waist = waist;
	}

	public int getHips() {
		return hips;
	}

	public void setHips(int hips) {
		this.hips = hips;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getShose() {
		return shose;
	}

	public void setShose(int shose) {
		this.shose = shose;
	}

	public int getCoinGold() {
		return coinGold;
	}

	public void setCoinGold(int coinGold) {
		this.coinGold = coinGold;
	}

	public void setCoinSilver(int coinSilver) {
		this.coinSilver = coinSilver;
	}

	public long getBirth() {
		return birth;
	}

	public void setBirth(long birth) {
		this.birth = birth;
	}
}
