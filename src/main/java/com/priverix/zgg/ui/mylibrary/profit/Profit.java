/*
 * Holds one chart point parsed from JSON. income is required. The date label comes from "hour"
 * (with ":00" added), "date" or "log_time", and a later key overrides an earlier one; if none of
 * them is present, date stays null.
 */
package com.priverix.zgg.ui.mylibrary.profit;

import org.json.JSONException;
import org.json.JSONObject;

public class Profit {
    public double income;
    public String date;

    public Profit(JSONObject mjs) throws JSONException {
        this.income = mjs.getDouble("income");
        if(mjs.has("hour")){
            this.date=mjs.getString("hour")+":00";
        }
        if(mjs.has("date")){
            this.date=mjs.getString("date");

        }
        if(mjs.has("log_time")){
            this.date=mjs.getString("log_time");
        }

    }
}
