/*
 * Builds one team member from JSON, mapping res_time, username, lower_num and customer_avatar onto
 * differently named fields.
 */
package com.priverix.zgg.ui.mys.mydistributor;

import org.json.JSONException;
import org.json.JSONObject;

public class Distributor2 {
	
	public String add_time;
	public String distributor_name;
	public String uid;
	public String picurl;
	public int child;
	/**
	 * Any missing key throws JSONException and rejects the item.
	 */
	public Distributor2(JSONObject jsonObject) throws JSONException{
    	add_time=jsonObject.getString("res_time");
    	distributor_name=jsonObject.getString("username");
    	uid=jsonObject.getString("uid");
    	child=jsonObject.getInt("lower_num");
    	picurl=jsonObject.getString("customer_avatar");
    
    }

}
