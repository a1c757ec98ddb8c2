/*
 * Plain holder for one bound bank card, with a getter and setter per field and no checks. Every
 * value is a String, including the card tail in bankWeihao, so leading zeros stay as given.
 */
package com.priverix.zgg.ui.mys.personalinfo;

/**
 * 已绑定的银行卡：持卡人、绑定id、银行名、卡号尾号、银行图标
 */
public class BankCardListInfo {
	private String bank_user_name;
	private String bankId;
	private String bankName;
	private String bankWeihao;
	private String imgUrl;

	public String getBank_user_name() {
		return bank_user_name;
	}

	public void setBank_user_name(String bank_user_name) {
		this.bank_user_name = bank_user_name;
	}

	public String getBankId() {
		return bankId;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankWeihao() {
		return bankWeihao;
	}

	public void setBankWeihao(String bankWeihao) {
		this.bankWeihao = bankWeihao;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
