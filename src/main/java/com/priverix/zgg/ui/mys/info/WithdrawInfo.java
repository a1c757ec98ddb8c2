/*
 * Holds two money amounts as doubles with getters and setters; both read 0.0 until set.
 */
package com.priverix.zgg.ui.mys.info;

public class WithdrawInfo {
	
	private double freeze_money;
	private double totalnum;
	public double getTotalnum() {
		return totalnum;
	}
	public void setTotalnum(double totalnum) {
		this.totalnum = totalnum;
	}
	public double getFreeze_money() {
		return freeze_money;
	}
	public void setFreeze_money(double freeze_money) {
		this.freeze_money = freeze_money;
	}

}
