/*
 * One date group: the date key and that date's entries.
 */
package com.priverix.zgg.ui.mys.bill;

import java.util.ArrayList;

/**
 * 账号明细的父实体类
 */
public class BillInfo {
	String date;
	ArrayList<BillDetailInfo> billDetailInfos;
}
