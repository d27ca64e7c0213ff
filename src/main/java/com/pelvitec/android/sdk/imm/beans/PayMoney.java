/*
 * Holds one coin package: its id, name, price text, and its gold and silver amounts as ints.
 */
package com.pelvitec.android.sdk.imm.beans;

/**
 * 金币套餐
 */
public class PayMoney {

	private String id;
	private String name;
	private String showPrice;
	private int priceGold;
	/**
	 * The field name is spelled priceSeliver, and its getter and setter use the same spelling.
	 */
	private int priceSeliver;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShowPrice() {
		return showPrice;
	}

	public void setShowPrice(String showPrice) {
		this.showPrice = showPrice;
	}

	public int getPriceGold() {
		return priceGold;
	}

	public void setPriceGold(int priceGold) {
		this.priceGold = priceGold;
	}

	public int getPriceSeliver() {
		return priceSeliver;
	}

	public void setPriceSeliver(int priceSeliver) {
		this.priceSeliver = priceSeliver;
	}
}
