/*
 * Mutable group of application records that share one date header.
 */
package com.priverix.zgg.ui.mys.shouxin;

import java.util.ArrayList;

public class RecordInfo {
	public String date;
	public ArrayList<RecordDetailInfo> detailInfos;
}
