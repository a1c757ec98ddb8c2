/*
 * Plain holder for one bank offered for binding; BankGridViewAdapter reads its name and image URL
 * to fill each grid cell.
 */
package com.priverix.zgg.ui.mys.info;

/**
 * 可绑定的银行：id、名称、图标地址
 */
public class BankGridViewInfo {
	private String bank_id;
	private String bank_name;
	private String bank_img_url;

	public String getBank_id() {
		return bank_id;
	}

	public void setBank_id(String bank_id) {
		this.bank_id = bank_id;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getBank_img_url() {
		return bank_img_url;
	}

	public void setBank_img_url(String bank_img_url) {
		this.bank_img_url = bank_img_url;
	}
}
