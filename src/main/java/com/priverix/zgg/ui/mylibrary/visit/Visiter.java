/*
 * Holds one visit's posttime and ip strings read from JSON; a missing key throws JSONException.
 */
package com.priverix.zgg.ui.mylibrary.visit;

import org.json.JSONException;
import org.json.JSONObject;

public class Visiter {
	public String posttime;
	public String ip;




	public Visiter(JSONObject jo) throws JSONException {

		this.posttime = jo.getString("posttime");
		this.ip = jo.getString("ip");

	}

}
