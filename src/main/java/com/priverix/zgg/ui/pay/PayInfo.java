/*
 * All four values are strings, money included, and each setter stores what it is given, null too;
 * sign alone is a public field with no getter or setter.
 */
package com.priverix.zgg.ui.pay;

/**
 * 下单后待支付的信息：支付宝签名、订单号、金额、商品名。
 */
public class PayInfo {
	public String sign;
	private String order_id;
	private String money;
	private String subject;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
