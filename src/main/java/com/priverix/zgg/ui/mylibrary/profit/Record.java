/*
 * Holds one profit amount and its time label, both read from a JSON object.
 */
package com.priverix.zgg.ui.mylibrary.profit;

import org.json.JSONException;
import org.json.JSONObject;

public class Record {
	public double record;
	public String date;

	public Record(JSONObject jsonObject) throws JSONException {
		this.record = jsonObject.getDouble("record");
		// The keys are checked in order, so "log_time" overrides "date", which overrides "hour".
		if(jsonObject.has("hour")){
			this.date = jsonObject.getString("hour")+":00";
		}
		if(jsonObject.has("date")){
			this.date = jsonObject.getString("date");
		}
		if(jsonObject.has("log_time")){
			this.date = jsonObject.getString("log_time");
		}
	}
}
