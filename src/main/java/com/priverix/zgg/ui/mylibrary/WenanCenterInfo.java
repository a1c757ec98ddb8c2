/*
 * Parses one copy-text entry from JSON, including its list of extra image URLs.
 */
package com.priverix.zgg.ui.mylibrary;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WenanCenterInfo {

	public String id,picurl,subject,description,href;
	public List<Picarr> Picarrs=new ArrayList<Picarr>();
	/**
	 * The "content" key is read into description. Any missing key throws out of get, so no partial
	 * entry is returned.
	 */
	public static WenanCenterInfo get(JSONObject jo) throws JSONException {
		WenanCenterInfo info = new WenanCenterInfo();
		info.id = jo.getString("id");
		info.picurl = jo.getString("picurl");
		info.subject = jo.getString("subject");
		info.description = jo.getString("content");
		info.href = jo.getString("href");
		JSONArray ja = jo.getJSONArray("picarr");
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jsonObject = ja.getJSONObject(i);
			Picarr picarr = new Picarr();
			picarr.picurl = jsonObject.getString("picurl");
			info.Picarrs.add(picarr);
		}
		return info;
	}
}
