/*
 * Holds one order line as returned for a return-goods request: the buyer's contact and address,
 * order and item identifiers, prices, payment method, picture link and return timestamps. Nearly
 * all values are kept as raw strings, so any caller doing arithmetic has to parse them first; only
 * postMoney is a double. Most fields are public and also have plain get/set pairs, while
 * invoice_title and contract_num are private and reachable only through their accessors.
 * Implementing Serializable lets instances, or an ArrayList of them, travel as Intent extras.
 */
package com.priverix.zgg.ui.order.info;

import java.io.Serializable;

public class ReturnGoodsItemClickInfo implements Serializable {
	public String aid;//地址id
	/**
	 * Money and counts arrive as text, e.g. "12.5"; a reader must convert them, and Double.valueOf
	 * throws on a null or non-numeric value.
	 */
	public String total_price;
	public String total_number;
	public String picurl;
	public String address;
	public String contact_name;
	public String phone_num;
	public String create_time;
	public String goods_number;
	public String single_price;
	public String subject;
	public String order_title;
	public String pay_method;
	public String dijia_value;
	public String actual_pay_money;
	public String order;
	/**
	 * guige has no getter or setter, so it is read and written only as a public field.
	 */
	public String guige;
	public String goods_attr;
	/**
	 * Stored as a double, so it needs no parsing, unlike the string prices above, and it defaults
	 * to 0.0 when the data never sets it.
	 */
	private double postMoney;
	/**
	 * Return timestamps are stored exactly as received; nothing here parses or checks their
	 * format.
	 */
	public String back_create_time;
	public String back_confirm_time;
	/**
	 * Private, unlike most fields, so code outside this class must go through getInvoice_title and
	 * setInvoice_title.
	 */
	private String invoice_title;
	private String contract_num;
	public String getContract_num() {
		return contract_num;
	}

	public void setContract_num(String contract_num) {
		this.contract_num = contract_num;
	}
	public String getInvoice_title() {
		return invoice_title;
	}

	public void setInvoice_title(String invoice_title) {
		this.invoice_title = invoice_title;
	}

	public double getPostMoney() {
		return postMoney;
	}

	public void setPostMoney(double postMoney) {
		this.postMoney = postMoney;
	}

	public String getContact_name() {
		return contact_name;
	}

	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}

	public String getPhone_num() {
		return phone_num;
	}

	public void setPhone_num(String phone_num) {
		this.phone_num = phone_num;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getTotal_number() {
		return total_number;
	}

	public void setTotal_number(String total_number) {
		this.total_number = total_number;
	}

	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	public String getDijia_value() {
		return dijia_value;
	}

	public void setDijia_value(String dijia_value) {
		this.dijia_value = dijia_value;
	}

	public String getActual_pay_money() {
		return actual_pay_money;
	}

	public void setActual_pay_money(String actual_pay_money) {
		this.actual_pay_money = actual_pay_money;
	}

	public String getOrder_title() {
		return order_title;
	}

	public void setOrder_title(String order_title) {
		this.order_title = order_title;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getPay_method() {
		return pay_method;
	}

	public void setPay_method(String pay_method) {
		this.pay_method = pay_method;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSingle_price() {
		return single_price;
	}

	public void setSingle_price(String single_price) {
		this.single_price = single_price;
	}

	public String getGoods_attr() {
		return goods_attr;
	}

	public void setGoods_attr(String goods_attr) {
		this.goods_attr = goods_attr;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}
	
	public String getBack_create_time() {
		return back_create_time;
	}

	public void setBack_create_time(String back_create_time) {
		this.back_create_time = back_create_time;
	}

	public String getBack_confirm_time() {
		return back_confirm_time;
	}

	public void setBack_confirm_time(String back_confirm_time) {
		this.back_confirm_time = back_confirm_time;
	}

}
