/*
 * Mutable holder for one application record's id, time and status.
 */
package com.priverix.zgg.ui.mys.shouxin;

public class RecordDetailInfo {
	public String id, apply_time, status, status_txt;
}
