/*
 * Holds one ordered good (attributes, quantity, title, unit price, picture URL, aid, sku) as a
 * Serializable bean. pareserGoodBeans turns JSON array text into a list of these beans.
 */
package com.priverix.zgg.ui.order;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String  goods_attr;
	private int  goods_number;
	private String  subject;
	/**
	 * An integer, because the parser reads it with optInt.
	 */
	private int  single_price;
	private String  picurl;
	private int  aid;
	private String sku;

	
	
	public String getGoods_attr() {
		return goods_attr;
	}

	public void setGoods_attr(String goods_attr) {
		this.goods_attr = goods_attr;
	}



	public int getGoods_number() {
		return goods_number;
	}



	public void setGoods_number(int goods_number) {
		this.goods_number = goods_number;
	}



	public String getSubject() {
		return subject;
	}



	public void setSubject(String subject) {
		this.subject = subject;
	}



	public int getSingle_price() {
		return single_price;
	}



	public void setSingle_price(int single_price) {
		this.single_price = single_price;
	}



	public String getPicurl() {
		return picurl;
	}



	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}



	public int getAid() {
		return aid;
	}



	public void setAid(int aid) {
		this.aid = aid;
	}

	

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	/**
	 * Reads each array element as an object with the opt getters, so a missing key gives "" or 0.
	 * For example, [{"aid":5}] yields one bean with aid 5, subject "" and goods_number 0.
	 * Malformed text or an element that is not an object raises JSONException, which is caught and
	 * printed. The beans parsed before the failure are then returned, so the result is never null
	 * but may be empty or partial.
	 */
	public static List<GoodBean> pareserGoodBeans(String jsonString){
		List<GoodBean>beans=new ArrayList<GoodBean>();
		
		try {
			JSONArray array=new JSONArray(jsonString);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo=array.getJSONObject(i);
				GoodBean bean=new GoodBean();
				bean.goods_attr=jo.optString("goods_attr");
				bean.goods_number=jo.optInt("goods_number");
				bean.subject=jo.optString("subject");
				bean.single_price=jo.optInt("single_price");
				bean.picurl=jo.optString("picurl");
				bean.aid=jo.optInt("aid");
				bean.sku=jo.optString("sku");
				beans.add(bean);
			}
			// This returns the same list object as the return after the catch; both paths hand
			// back whatever was collected.
			return beans;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return beans;
		
	}
	

}
