/*
 * Static helpers that post requests through QHttpClient and turn the JSON reply into calls on a
 * Function callback. Both treat "status" equal to 1 as success. getUpdate fills a GetUpdateInfo
 * from "cont", while getCarCont reads a count from "content".
 */
package com.priverix.zgg.presenter;

import android.content.Context;

import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUpdateInfoPresenter {


    public static void getUpdate(final Context context, final Function.NewInfoReuest view) {
        String url = Qurl.getalluserinfo;
        // Posts with an empty parameter string; a network failure and a malformed reply both give
        // the same fixed message, while a status other than 1 passes on the server's "info" text.
        QHttpClient.PostConnection(context, url, "", new QHttpClient.ConnectionHandler() {
            @Override
            public void onFailure() {
                view.onFailure("网络链接失败，请稍后再试");
            }

            @Override
            public void onSuccess(JSONObject json) {
                try {
                    if (json.getInt("status") == 1) {
                        // A missing key throws before onSuccess, so the view gets onFailure and
                        // never a partly filled object.
                        GetUpdateInfo data = new GetUpdateInfo();
                        JSONObject jobj = json.getJSONObject("cont");
                        data.setDianping(jobj.getString("dianping"));
                        data.setDingdan(jobj.getString("dingdan"));
                        data.setGouwuche(jobj.getString("gouwuche"));
                        data.setLishi(jobj.getString("lishi"));
                        data.setShoucang(jobj.getString("shoucang"));
                        data.setYouhuiquan(jobj.getString("youhuiquan"));
                        data.setHuodong(jobj.getString("huodong"));
                        view.onSuccess(data);
                    } else {
                        view.onFailure(json.getString("info"));
                    }
                } catch (JSONException e) {
                    view.onFailure("网络链接失败，请稍后再试");
                    e.printStackTrace();
                }
            }
        });
    }

    public static void getCarCont(Context context, final Function.AmountChange view){
        String url = Qurl.addcart;
        // The reply's content.count becomes the amount passed to the view.
        String param = "type=6";
        QHttpClient.PostConnection(context, url, param, new QHttpClient.ConnectionHandler() {
            // A network failure calls nothing, so the view keeps whatever count it showed before.
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(JSONObject json) {
                try {
                    if (json.getInt("status") == 1) {
                        JSONObject jobj = json.getJSONObject("content");
                        view.onChange(jobj.getInt("count"));
                    } else {
                        view.onChange(0);
                    }
                }catch (JSONException e) {
                    // A malformed reply is only logged, and the view is not called.
                    e.printStackTrace();
                }
            }
        });
    }
}
