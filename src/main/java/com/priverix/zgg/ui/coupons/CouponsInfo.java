/*
 * Holds one coupon: its id, use and pay status, face value, minimum spend, description and
 * deadline, plus a check flag that the adapter toggles to mark the selected row.
 */
package com.priverix.zgg.ui.coupons;

public class CouponsInfo {
	private String quan_id;
	private String use_status;
	/**
	 * Starts false; the adapter's add and setSingleChecked flip it, and getView draws the checkbox
	 * image from it.
	 */
	private boolean check;// 是否选中
	private double value;// 优惠券法值
	private String use_deadline;// 使用期限（结束时间）
	private String pay_status;
	private double minMoney;// 条件（最小金额）
	private String describle;// 优惠券描述

	public String getQuan_id() {
		return quan_id;
	}

	public String getUse_status() {
		return use_status;
	}

	public void setUse_status(String use_status) {
		this.use_status = use_status;
	}

	public void setQuan_id(String quan_id) {
		this.quan_id = quan_id;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public String getUse_deadline() {
		return use_deadline;
	}

	public void setUse_deadline(String use_deadline) {
		this.use_deadline = use_deadline;
	}
	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}
	public double getMinMoney() {
		return minMoney;
	}

	public void setMinMoney(double minMoney) {
		this.minMoney = minMoney;
	}
	public String getDescrible() {
		return describle;
	}

	public void setDescrible(String describle) {
		this.describle = describle;
	}
}
