/*
 * Builds an account record from JSON, copying four string keys, with account read from "card". Any
 * missing key makes the constructor throw JSONException.
 */
package com.priverix.zgg.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayAccount {
	public String account;
	public String name;
	public String id, picurl;

	public AlipayAccount(JSONObject jsonObject) throws JSONException {
		account = jsonObject.getString("card");
		name = jsonObject.getString("name");
		id = jsonObject.getString("id");
		picurl = jsonObject.getString("picurl");
	}
}
