package com.priverix.zgg.ui.shoppingcar;

/**
 * 店铺（自提点）信息。jindu存纬度、weidu存经度，与ShopSelectActivity中LatLng的用法一致。
 */
public class ShopSelectItemInfo {
	private double jindu, weidu;
	private String address, describle, shop_img_url, phone_num, shop_lord, title;
	private String area_id, city_id, contact_id, area_name;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getContact_id() {
		return contact_id;
	}

	public void setContact_id(String contact_id) {
		this.contact_id = contact_id;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public int getDefult() {
		return defult;
	}

	public void setDefult(int defult) {
		this.defult = defult;
	}
}
