/*
 * Extends the receiving-address model with what a pickup shop adds: coordinates, a description, an
 * image URL, a phone number, the owner's name, a title and an int flag. It is a plain holder with
 * no logic, so every setter stores its value unchanged.
 */
package com.priverix.zgg.ui.shoppingcar;

import com.priverix.zgg.ui.address.AddressInfo;

/**
 * 店铺（自提点）信息：地址部分（地址、地区、联系id）同收货地址。
 * jindu存纬度、weidu存经度，与ShopSelectActivity中LatLng的用法一致。
 */
public class ShopSelectItemInfo extends AddressInfo {
	/**
	 * Both coordinates default to 0.0 until set, so an unset shop sits at latitude 0, longitude 0
	 * when placed on a map.
	 */
	private double jindu, weidu;
	private String describle, shop_img_url, phone_num, shop_lord, title;
	/**
	 * Stays 0 unless setDefult is called, since an int field starts at 0.
	 */
	private int defult;

	public double getJindu() {
		return jindu;
	}

	public void setJindu(double jindu) {
		this.jindu = jindu;
	}

	public double getWeidu() {
		return weidu;
	}

	public void setWeidu(double weidu) {
		this.weidu = weidu;
	}

	public String getDescrible() {
		return describle;
	}

	public void setDescrible(String describle) {
		this.describle = describle;
	}

	public String getShop_img_url() {
		return shop_img_url;
	}

	public void setShop_img_url(String shop_img_url) {
		this.shop_img_url = shop_img_url;
	}

	public String getPhone_num() {
		return phone_num;
	}

	public void setPhone_num(String phone_num) {
		this.phone_num = phone_num;
	}

	public String getShop_lord() {
		return shop_lord;
	}

	public void setShop_lord(String shop_lord) {
		this.shop_lord = shop_lord;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getDefult() {
		return defult;
	}

	public void setDefult(int defult) {
		this.defult = defult;
	}
}
