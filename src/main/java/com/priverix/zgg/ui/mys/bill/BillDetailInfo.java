/*
 * One bill entry's fields, all kept as strings from JSON.
 */
package com.priverix.zgg.ui.mys.bill;

/**
 * 账号明细的子实体类
 */
public class BillDetailInfo {

	public String id;
	public String create_time;
	public String money;
	public String remark;

}
