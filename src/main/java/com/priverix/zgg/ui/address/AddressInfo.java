/*
 * Holds one saved delivery address: contact name, phone, city and area ids, area name, street text
 * and the default flag, as plain fields with getters and setters added to Address. The fields are
 * package-private, so classes in this package can read or set them directly.
 */
package com.priverix.zgg.ui.address;

import com.priverix.zgg.model.Address;

/**
 * 收货地址（my_contact 中的一项）
 */
public class AddressInfo extends Address {

	String contact_id;
	String city_id;
	String area_id;
	String area_name;
	String address;
	String contactName;
	String phoneNum;
	/** 1 为默认地址 */
	int isdeault;

	public String getContact_id() {
		return contact_id;
	}

	public void setContact_id(String contact_id) {
		this.contact_id = contact_id;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	/**
	 * Returns the raw int flag rather than a boolean, so callers compare it with 1.
	 */
	public int Isdeault() {
		return isdeault;
	}

	public void setIsdeault(int isdeault) {
		this.isdeault = isdeault;
	}
}
