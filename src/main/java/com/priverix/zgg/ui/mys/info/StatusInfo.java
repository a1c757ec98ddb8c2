/*
 * Holds withdrawal limits and the bound bank card for one account as plain fields with getters and
 * setters, with no validation or logic. The money limits are doubles, while the daily count fields
 * are Strings, so comparing today's count with the maximum needs parsing first.
 */
package com.priverix.zgg.ui.mys.info;

public class StatusInfo {
	/**
	 * Limits are stored as given; nothing here checks that the minimum is at most the maximum.
	 */
	private double tixian_min_money;
	private String bank_name;
	private String bank_id;
	private String tail;//末尾
	private String img_bank_url;
	private double tixian_max_money;
	/**
	 * Kept as text, unlike the money limits; Integer.parseInt on it throws NumberFormatException
	 * if the value is null or not numeric.
	 */
	private String today_already_tixian_num;
	private String tixian_max_num;
	private String prompt_info;
	/**
	 * Int flag that reads 0 until setIs_already_bind_bank runs.
	 */
	private int is_already_bind_bank;
	public double getTixian_min_money() {
		return tixian_min_money;
	}
	public void setTixian_min_money(double tixian_min_money) {
		this.tixian_min_money = tixian_min_money;
	}
	public String getBank_name() {
		return bank_name;
	}
	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}
	public String getBank_id() {
		return bank_id;
	}
	public void setBank_id(String bank_id) {
		this.bank_id = bank_id;
	}
	public String getTail() {
		return tail;
	}
	public void setTail(String tail) {
		this.tail = tail;
	}
	
	public String getImg_bank_url() {
		return img_bank_url;
	}
	public void setImg_bank_url(String img_bank_url) {
		this.img_bank_url = img_bank_url;
	}
	public String getToday_already_tixian_num() {
		return today_already_tixian_num;
	}
	public void setToday_already_tixian_num(String today_already_tixian_num) {
		this.today_already_tixian_num = today_already_tixian_num;
	}
	public String getPrompt_info() {
		return prompt_info;
	}
	public void setPrompt_info(String prompt_info) {
		this.prompt_info = prompt_info;
	}
	public int getIs_already_bind_bank() {
		return is_already_bind_bank;
	}
	public void setIs_already_bind_bank(int is_already_bind_bank) {
		this.is_already_bind_bank = is_already_bind_bank;
	}
	public double getTixian_max_money() {
		return tixian_max_money;
	}
	public void setTixian_max_money(double tixian_max_money) {
		this.tixian_max_money = tixian_max_money;
	}
	public String getTixian_max_num() {
		return tixian_max_num;
	}
	public void setTixian_max_num(String tixian_max_num) {
		this.tixian_max_num = tixian_max_num;
	}
	
	
}
