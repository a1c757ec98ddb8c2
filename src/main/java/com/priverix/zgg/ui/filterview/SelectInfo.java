/*
 * Plain data pair of an id and the name shown for a filter entry.
 */
package com.priverix.zgg.ui.filterview;

/**
 * 
 *筛选栏信息。
 *
 */
public class SelectInfo {
	public String id;
	public String cat_name;
}
