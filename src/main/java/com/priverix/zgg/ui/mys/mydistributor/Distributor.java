/*
 * Builds one distributor row from a JSON object, copying server keys into same-named public
 * fields.
 */
package com.priverix.zgg.ui.mys.mydistributor;

import org.json.JSONException;
import org.json.JSONObject;

public class Distributor {
	
	public String add_time;
	public String distributor_name;
	public String income;
	public String phone;
	public String puid;
	public int child;
	/**
	 * Each getString or getInt throws JSONException when its key is missing, so one absent field
	 * rejects the whole item.
	 */
	public Distributor(JSONObject jsonObject) throws JSONException{
    	add_time=jsonObject.getString("add_time");
    	distributor_name=jsonObject.getString("distributor_name");
    	income=jsonObject.getString("income");
    	phone=jsonObject.getString("phone");
    	puid=jsonObject.getString("puid");
    	child=jsonObject.getInt("child");
    
    }

}
