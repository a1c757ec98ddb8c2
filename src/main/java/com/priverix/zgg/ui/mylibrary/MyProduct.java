/*
 * Builds one product from a JSON object of the library list.
 */
package com.priverix.zgg.ui.mylibrary;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProduct {
	
	public String id,shopid,aid,gonghuoprice,subject,picurl,price,F_Price,profit,isbuy,chakan;
	public double lowprice,powprice;
	public int isshow;
	public MyProduct(JSONObject obj){
			// Fields are read in order, and a JSONException stops the rest. If "profit" is
			// missing, profit, isbuy and chakan stay null and isshow stays 0, which the adapter
			// shows as not on shelf. The exception is printed, not thrown.
			try {
				id = obj.getString("id");
				shopid = obj.getString("shopid");
				aid = obj.getString("aid");
				gonghuoprice = obj.getString("gonghuoprice");
				subject = obj.getString("subject");
				picurl = obj.getString("picurl");
				price = obj.getString("price");
				F_Price = obj.getString("F_Price");
				lowprice = obj.getDouble("lowprice");
				powprice = obj.getDouble("powprice");
				profit = obj.getString("profit");
				isbuy = obj.getString("isbuy");
				chakan = obj.getString("chakan");
				isshow = obj.getInt("isshow");
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}

}
