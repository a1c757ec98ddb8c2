/*
 * Serializable bean holding one cart line (product and cart ids, count, unit price, check state,
 * display mode, spec strings) next to order-level data such as shipping, totals, remaining money
 * and default address. It has plain getters and setters with no validation. The cart adapter reads
 * count, price, check state, type and attr, and writes count, check state and type.
 */
package com.priverix.zgg.ui.shoppingcar;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements Serializable, so any field added here must itself be serializable for the object to
 * pass through an Intent or a saved state.
 */
public class ShoppingCarInfo implements Serializable{

	private String transport_id;
	private double postMoney;
	private double order_price;
	private int all_num;
	private String verify_order;
	private double remain_money;
		/**
		 * Defaults to true until a setter changes it.
		 */
		private boolean isExitDefaultAddress = true;
		public String getTransport_id() {
			return transport_id;
		}
		public void setTransport_id(String transport_id) {
			this.transport_id = transport_id;
		}
		public double getPostMoney() {
			return postMoney;
		}
		public void setPostMoney(double postMoney) {
			this.postMoney = postMoney;
		}
		public double getOrder_price() {
			return order_price;
		}
		public void setOrder_price(double order_price) {
			this.order_price = order_price;
		}
		public int getAll_num() {
			return all_num;
		}
		public void setAll_num(int all_num) {
			this.all_num = all_num;
		}
		public String getVerify_order() {
			return verify_order;
		}
		public void setVerify_order(String verify_order) {
			this.verify_order = verify_order;
		}
		public double getRemain_money() {
			return remain_money;
		}
		public void setRemain_money(double remain_money) {
			this.remain_money = remain_money;
		}
		public boolean isExitDefaultAddress() {
			return isExitDefaultAddress;
		}
		public void setExitDefaultAddress(boolean isExitDefaultAddress) {
			this.isExitDefaultAddress = isExitDefaultAddress;
		}
		/**
		 * Returns the live list, not a copy; the adapter builds the spec text from it.
		 */
		public ArrayList<String> getAttr() {
			return attr;
		}
		public void setAttr(ArrayList<String> attr) {
			this.attr = attr;
		}

		private String weixintext;
		private String taobaotext;
		private String defalut_address;
		private String default_phone_num;
		private String default_contact_name;
		private String default_area_name;
		private String default_area_id;
		private String default_city_id;
		private String aid;
		private String cart_id;
		/**
		 * Starts false, so new items appear unchecked and are left out of totals and getCheckList.
		 */
		private boolean isCheck;
		/**
		 * No range check; the adapter writes whatever the stepper reports.
		 */
		private int num;
		private String productImgUrl;
		private String title;
		/**
		 * Multiplied by num for the row subtotal and the checked total.
		 */
		private double singel_price;
		/**
		 * Stored only; the adapter computes subtotals itself instead of reading this.
		 */
		private double all_price;
		/**
		 * 0 shows the spec text and any other value shows the stepper. New objects start at 0.
		 */
		private int type;
		/**
		 * Starts as an empty list so the spec text builder works on an item whose specs were never
		 * set.
		 */
		private ArrayList<String> attr=new ArrayList<String>();
		/**
		 * Separate from attr; the adapter's spec text comes from attr, not from this field.
		 */
		private String rule;
		public String getWeixintext() {
			return weixintext;
		}
		public void setWeixintext(String weixintext) {
			this.weixintext = weixintext;
		}
		public String getTaobaotext() {
			return taobaotext;
		}
		public void setTaobaotext(String taobaotext) {
			this.taobaotext = taobaotext;
		}
		public String getDefalut_address() {
			return defalut_address;
		}
		public void setDefalut_address(String defalut_address) {
			this.defalut_address = defalut_address;
		}
		public String getDefault_phone_num() {
			return default_phone_num;
		}
		public void setDefault_phone_num(String default_phone_num) {
			this.default_phone_num = default_phone_num;
		}
		public String getDefault_contact_name() {
			return default_contact_name;
		}
		public void setDefault_contact_name(String default_contact_name) {
			this.default_contact_name = default_contact_name;
		}
		public String getDefault_area_name() {
			return default_area_name;
		}
		public void setDefault_area_name(String default_area_name) {
			this.default_area_name = default_area_name;
		}
		public String getDefault_area_id() {
			return default_area_id;
		}
		public void setDefault_area_id(String default_area_id) {
			this.default_area_id = default_area_id;
		}
		public String getDefault_city_id() {
			return default_city_id;
		}
		public void setDefault_city_id(String default_city_id) {
			this.default_city_id = default_city_id;
		}
		public String getAid() {
			return aid;
		}
		public void setAid(String aid) {
			this.aid = aid;
		}
		public String getCart_id() {
			return cart_id;
		}
		public void setCart_id(String cart_id) {
			this.cart_id = cart_id;
		}
		public boolean isCheck() {
			return isCheck;
		}
		/**
		 * Does not notify the list; callers redraw with notifyDataSetChanged.
		 */
		public void setCheck(boolean isCheck) {
			this.isCheck = isCheck;
		}
		public int getNum() {
			return num;
		}
		public void setNum(int num) {
			this.num = num;
		}
		public String getProductImgUrl() {
			return productImgUrl;
		}
		public void setProductImgUrl(String productImgUrl) {
			this.productImgUrl = productImgUrl;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public double getSingel_price() {
			return singel_price;
		}
		public void setSingel_price(double singel_price) {
			this.singel_price = singel_price;
		}
		public double getAll_price() {
			return all_price;
		}
		public void setAll_price(double all_price) {
			this.all_price = all_price;
		}
		
		public String getRule() {
			return rule;
		}
		public void setRule(String rule) {
			this.rule = rule;
		}
		public int getType() {
			return type;
		}
		/**
		 * The adapter sets 1 when the count is tapped; nothing shown here sets it back to 0.
		 */
		public void setType(int type) {
			this.type = type;
		}
}
