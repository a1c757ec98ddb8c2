/*
 * Plain city record with area_name and city_id. Only the name has a getter, and the picker
 * displays and saves it.
 */
package com.priverix.zgg.common.sortlistviewdemo;

/**
 * 城市列表中的一个城市。
 */
public class SortModel {
	private String area_name;
	private String city_id;

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}
}
