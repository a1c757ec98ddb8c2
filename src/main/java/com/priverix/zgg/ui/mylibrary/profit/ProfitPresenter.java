/*
 * Builds form-encoded parameters, posts them to Qurl.my_income_list through QHttpClient, and
 * parses the "income" object of the reply into Profit entries plus total, max and min. Results and
 * failures go to the caller through the ProfitRequest callback.
 */
package com.priverix.zgg.ui.mylibrary.profit;

import android.content.Context;

import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfitPresenter {


    /**
     * These codes are sent as income_type, time_type and see_type respectively.
     */
    public final static int PROFIT_TOTAL=0;
    public final static int PROFIT_COMMISSION=1;
    public final static int PROFIT_GETTING=2;

    public final static int TIME_ALL=4;
    public final static int TIME_YESTERDAY=1;
    public final static int TIME_WEEK=2;
    public final static int TIME_MONTH=3;
    public final static int TIME_CUSTOM=5;

    public final static int LOOK_YEAR=1;
    public final static int LOOK_MONTH=2;
    public final static int LOOK_DAY=3;
    public final static int LOOK_HOUR=4;


    public interface ProfitRequest {
        public void onSuccess(ArrayList<Profit> Profits, double total, double max, double min);
        public void onFailure(int error);
    }

    public static void GetProfits(final Context mjs, int PROFIT, int LOOK, int TIME, String date ,final ProfitRequest view){
        // date is appended exactly as given.
        String param = "income_type=" + PROFIT + "&see_type=" + LOOK+ "&time_type=" + TIME+ "&time=" + date;
        QHttpClient.PostConnection(mjs, Qurl.my_income_list, param, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject obj) {
                try {
                    ArrayList<Profit> list = new ArrayList<Profit>();
                    JSONObject js = obj.getJSONObject("income");
                    Double total = js.getDouble("total");
                    Double min = js.getDouble("min");
                    Double max = js.getDouble("max");
                    JSONArray array = js.getJSONArray("list");
                    for (int i = 0; i < array.length(); i++)
                        list.add(new Profit(array.getJSONObject(i)));

                    // max is passed before min, the same order as setInfo's maxscale and minscale
                    // parameters.
                    view.onSuccess(list,total,max,min);

                } catch (JSONException e) {
                    // A missing key or a malformed entry anywhere reports code 0, and no partial
                    // list is delivered.
                    view.onFailure(0);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                // A transport failure also reports 0, so callers cannot tell it apart from a parse
                // error.
                view.onFailure(0);
            }
        });
    }
}
