/*
 * Holds one order from the order list and turns a JSON array of orders into a list of these beans.
 * pareserOrderBean reads each element's fields with optional getters and passes the goods string
 * to GoodBean.pareserGoodBeans. It also copies five status counts from a separate tips object onto
 * every bean, so all beans from one call share the same counts. The class is Serializable, and it
 * stores the goods as a parsed list.
 */
package com.priverix.zgg.ui.order;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<GoodBean> goodsinfo;
	private String order_id;
	private String post_method;
	private String order_title;
	private double actual_pay_money;
	private int num;
	private String order_freight;
	private int is_jifen_order;
	private String create_time;
	private int goods_totalnum;
	private int is_pay_status;
	private String is_pay_change;
	private String contact_name;
	/**
	 * The five counts below come from the tips object, not from this order, and hold the same
	 * values on each bean built in one parse.
	 */
	private int yiqueren;
	private int daifahuo;
	private int daishouhuo;
	private int tuihuo;
	private int daifukuan;

	public String getIs_pay_change() {
		return is_pay_change;
	}

	public int getDaifukuan() {
		return daifukuan;
	}

	public void setDaifukuan(int daifukuan) {
		this.daifukuan = daifukuan;
	}

	public int getYiqueren() {
		return yiqueren;
	}

	public void setYiqueren(int yiqueren) {
		this.yiqueren = yiqueren;
	}

	public int getDaifahuo() {
		return daifahuo;
	}

	public void setDaifahuo(int daifahuo) {
		this.daifahuo = daifahuo;
	}

	public int getDaishouhuo() {
		return daishouhuo;
	}

	public void setDaishouhuo(int daishouhuo) {
		this.daishouhuo = daishouhuo;
	}

	public int getTuihuo() {
		return tuihuo;
	}

	public void setTuihuo(int tuihuo) {
		this.tuihuo = tuihuo;
	}

	public void setIs_pay_change(String is_pay_change) {
		this.is_pay_change = is_pay_change;
	}

	public List<GoodBean> getGoodsinfo() {
		return goodsinfo;
	}

	/**
	 * Takes the raw goods JSON string and stores the parsed list, so the setter and getter types
	 * differ; the parser assigns the field directly with the same call.
	 */
	public void setGoodsinfo(String goodsinfo) {
		this.goodsinfo = GoodBean.pareserGoodBeans(goodsinfo);
	}

	public int getGoods_totalnum() {
		return goods_totalnum;
	}

	public void setGoods_totalnum(int goods_totalnum) {
		this.goods_totalnum = goods_totalnum;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getPost_method() {
		return post_method;
	}

	public void setPost_method(String post_method) {
		this.post_method = post_method;
	}

	public String getOrder_title() {
		return order_title;
	}

	public void setOrder_title(String order_title) {
		this.order_title = order_title;
	}

	public double getActual_pay_money() {
		return actual_pay_money;
	}

	public void setActual_pay_money(double actual_pay_money) {
		this.actual_pay_money = actual_pay_money;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getIs_pay_status() {
		return is_pay_status;
	}

	public void setIs_pay_status(int is_pay_status) {
		this.is_pay_status = is_pay_status;
	}

	public String getOrder_freight() {
		return order_freight;
	}

	public void setOrder_freight(String order_freight) {
		this.order_freight = order_freight;
	}

	public int getIs_jifen_order() {
		return is_jifen_order;
	}

	public void setIs_jifen_order(int is_jifen_order) {
		this.is_jifen_order = is_jifen_order;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getContact_name() {
		return contact_name;
	}

	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}

	// 解析订单列表，tips 中的各状态数量写入每个订单
	public static List<OrderBean> pareserOrderBean(String jsonString,
			String tips) {
		List<OrderBean> orderBeans = new ArrayList<OrderBean>();
		JSONArray array;
		try {
			array = new JSONArray(jsonString);
			// tips is parsed before the loop; an unreadable tips string leaves every count at 0
			// and the orders are still returned.
			JSONObject tip = new JSONObject();
			// Empty or null tips leaves tip as an empty object, so each optInt read from it below
			// gives 0.
			if (!TextUtils.isEmpty(tips)) {
				try {
					tip = new JSONObject(tips);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.optJSONObject(i);
				if (jo == null) {
					continue;
				}
				OrderBean bean = new OrderBean();
				bean.goodsinfo = GoodBean.pareserGoodBeans(jo
						.optString("goodsinfo"));
				// Through the optional getters, missing numeric keys become 0 and missing strings
				// become an empty string. A missing actual_pay_money becomes NaN through
				// optDouble.
				bean.setGoods_totalnum(jo.optInt("goods_totalnum"));
				bean.setOrder_id(jo.optString("order_id"));
				bean.setPost_method(jo.optString("post_method"));
				bean.setOrder_title(jo.optString("order_title"));
				bean.setActual_pay_money(jo.optDouble("actual_pay_money"));
				bean.setNum(jo.optInt("num"));
				// Freight falls back to "0" when it is empty or the text "null", which is what
				// optString returns for a JSON null. For example, {"order_freight": null} stores
				// "0", while "8" stays "8".
				bean.setOrder_freight(!TextUtils.isEmpty(jo
						.optString("order_freight"))
						&& !"null".equals(jo.optString("order_freight")) ? jo
						.optString("order_freight") : "0");
				bean.setIs_jifen_order(jo.optInt("is_jifen_order"));
				bean.setCreate_time(jo.optString("create_time"));
				bean.setContact_name(jo.optString("contact_name"));
				bean.setIs_pay_status(jo.optInt("is_pay_status"));
				bean.setIs_pay_change(jo.optString("is_pay_change"));
				bean.setDaifahuo(tip.optInt("daifahuo"));
				bean.setDaifukuan(tip.optInt("daifukuan"));
				bean.setYiqueren(tip.optInt("yiqueren"));
				bean.setDaishouhuo(tip.optInt("daishouhuo"));
				bean.setTuihuo(tip.optInt("tuihuo"));
				orderBeans.add(bean);
			}
		} catch (JSONException e) {
			// Elements that are not objects are skipped, so the result is never null. It is empty
			// if the top-level array fails.
			e.printStackTrace();
		}
		return orderBeans;
	}

}
