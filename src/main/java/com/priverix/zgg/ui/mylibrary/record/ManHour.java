/*
 * Builds one month's record from a JSON object: "month" and "year" are required, and each entry of
 * the "days" array becomes a map from day number to its "money" string, or to the "is_sign_in"
 * marker when it has no amount.
 */
package com.priverix.zgg.ui.mylibrary.record;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManHour {
	public HashMap<Integer, String> days;
	public int month;
	public int year;

	public static ManHour get(JSONObject mbOject) throws JSONException {
		ManHour taocan = new ManHour();

		taocan.month = mbOject.getInt("month");
		taocan.year = mbOject.getInt("year");
		taocan.days = new HashMap<Integer, String>();
		JSONArray jsonArray1;

		jsonArray1 = mbOject.getJSONArray("days");
		for (int i = 0; i < jsonArray1.length(); i++) {
			JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
			if(jsonObject1.has("money")){
				// A repeated day number overwrites the earlier entry, and an entry without "days"
				// is stored under key 0.
				taocan.days.put(jsonObject1.optInt("days"), jsonObject1.optString("money"));
			}else{
				// days without an amount are only marked as signed in
				taocan.days.put(jsonObject1.optInt("days"),"is_sign_in");
			}
		}


		return taocan;
	}

}
