/*
 * Builds one invite text entry from a JSON object, including the extra image URLs from its
 * "picarr" array. Each key must be present, because getString and getJSONArray throw JSONException
 * for a missing one. The caller catches that exception and abandons the whole page.
 */
package com.priverix.zgg.ui.mys.distributorinvite;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteWenanInfo {
	
	public String id;
	public String picurl;
	public String subject;
	public String description;
	public String href;
	public List<Picarr> Picarrs = new ArrayList<Picarr>();
	
	public static InviteWenanInfo get(JSONObject jo) throws JSONException {
		InviteWenanInfo info = new InviteWenanInfo();
		info.id = jo.getString("id");
		info.picurl = jo.getString("picurl");
		info.subject = jo.getString("subject");
		info.description = jo.getString("description");
		info.href = jo.getString("href");
		JSONArray ja = jo.getJSONArray("picarr");
		for (int i = 0; i < ja.length(); i++) {
			Picarr picarr = new Picarr();
			picarr.picurl = ja.getJSONObject(i).getString("picurl");
			info.Picarrs.add(picarr);
		}
		return info;
		
	}
	
	
}
