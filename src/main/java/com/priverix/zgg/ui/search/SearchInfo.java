/*
 * Serializable holder for one search result's id, image URL, price, product name and sales count,
 * all kept as strings. Each field has a plain getter and setter, and being Serializable lets an
 * instance be placed in an Intent or a Bundle.
 */
package com.priverix.zgg.ui.search;

import java.io.Serializable;

public class SearchInfo implements Serializable{

	private String aid;
	private String productImgUrl;
	private String price;
	private String product_name;
	private String sell_num;
	
	public String getaId() {
		return aid;
	}
	public void setaId(String aid) {
		this.aid = aid;
	}
	
	public String getproductImgUrl() {
		return productImgUrl;
	}
	public void setproductImgUrl(String productImgUrl) {
		this.productImgUrl = productImgUrl;
	}

	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}

	public String getproduct_name() {
		return product_name;
	}
	public void setproduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getsell_num() {
		return sell_num;
	}
	public void setsell_num(String sell_num) {
		this.sell_num = sell_num;
	}		
}
