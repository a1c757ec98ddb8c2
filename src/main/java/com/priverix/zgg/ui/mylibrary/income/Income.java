/*
 * Holds one income row read from a JSON object. getString throws JSONException if "posttime",
 * "lirun" or "subject" is missing.
 */
package com.priverix.zgg.ui.mylibrary.income;

import org.json.JSONException;
import org.json.JSONObject;

public class Income {
	public String posttime;
	public String lirun;
	public String subject;
	public Income(JSONObject jsonObject) throws JSONException{
		posttime = jsonObject.getString("posttime");
		lirun = jsonObject.getString("lirun");
		subject = jsonObject.getString("subject");
	}
}
