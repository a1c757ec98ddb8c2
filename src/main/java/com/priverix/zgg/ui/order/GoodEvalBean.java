/*
 * Holds one good's review: four star ratings, text content, a noname flag and the aid, plus an
 * image, price and name used only for display. pareserGoodEvalBean creates one review per
 * GoodBean, copying the display fields and the aid and leaving ratings at 0 and content empty.
 * After the ratings are filled in, pareserJSONString writes the rating fields and the aid, but not
 * the display fields, into a JSON array string.
 */
package com.priverix.zgg.ui.order;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodEvalBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private int aid;
	private float all_star;
	private float desc_star;
	private float deliver_star;
	/**
	 * Defaults to "" so that a freshly created review never carries null content into the JSON
	 * output.
	 */
	private String  content="";
	private int noname;
	private float service_star;
	
	//用于显示
	private String goodImg;
	/**
	 * A double, although it is filled from the integer single_price; for example, 199 becomes
	 * 199.0.
	 */
	private double  goodPrice;
	private String goodName;
	
	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	
	
	/**
	 * Keeps the order of the input list, and an empty list gives "[]". The float ratings are
	 * widened to double when stored; JSONObject.put rejects NaN or infinite doubles by throwing
	 * JSONException, which this method passes on to its caller.
	 */
	public static String  pareserJSONString(List<GoodEvalBean> beans) throws JSONException{
		JSONArray array=new JSONArray();
		for(GoodEvalBean bean:beans){
			JSONObject object=new JSONObject();
			object.put("all_star", bean.getAll_star());
			object.put("desc_star", bean.getDesc_star());
			object.put("deliver_star", bean.getDeliver_star());
			object.put("content", bean.getContent());
			object.put("noname", bean.getNoname());
			object.put("service_star", bean.getService_star());
			object.put("aid", bean.getAid());
			array.put(object);
		}
		return array.toString();
	}
	
	/**
	 * One review is created per good, in the same order, so index i of the result matches index i
	 * of goods.
	 */
	public static List<GoodEvalBean> pareserGoodEvalBean(List<GoodBean>goods){
		List<GoodEvalBean> evalBeans=new ArrayList<GoodEvalBean>();
		for(GoodBean good:goods){
			GoodEvalBean evalBean=new GoodEvalBean();
			evalBean.goodImg=good.getPicurl();
			evalBean.goodPrice=good.getSingle_price();
			evalBean.goodName=good.getSubject();
			// Copying the aid is what links each serialized review back to its good, because
			// pareserJSONString emits aid but none of the display fields.
			evalBean.aid=good.getAid();
			evalBeans.add(evalBean);
		}
		return evalBeans;
	}

	public float getAll_star() {
		return all_star;
	}

	public void setAll_star(float all_star) {
		this.all_star = all_star;
	}

	public float getDesc_star() {
		return desc_star;
	}

	public void setDesc_star(float desc_star) {
		this.desc_star = desc_star;
	}

	public float getDeliver_star() {
		return deliver_star;
	}

	public void setDeliver_star(float deliver_star) {
		this.deliver_star = deliver_star;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getNoname() {
		return noname;
	}

	public void setNoname(int noname) {
		this.noname = noname;
	}

	public float getService_star() {
		return service_star;
	}

	public void setService_star(float service_star) {
		this.service_star = service_star;
	}

	public String getGoodImg() {
		return goodImg;
	}

	public void setGoodImg(String goodImg) {
		this.goodImg = goodImg;
	}

	public double getGoodPrice() {
		return goodPrice;
	}

	public void setGoodPrice(double goodPrice) {
		this.goodPrice = goodPrice;
	}

	public String getGoodName() {
		return goodName;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}
	
	

}
