/*
 * Loads the about/share screen data with one POST to the aboutshare endpoint and passes the result
 * to a Function.AboutRequest callback. A response carrying all three strings goes to onSuccess,
 * while a transport failure and a malformed body both end in onFailure with the same network-error
 * message.
 */
package com.priverix.zgg.ui.mys.setting.presenter;

import android.content.Context;

import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.presenter.Function;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutPresenter {

    /**
     * Fetches picurl, content and qrcode for the about/share screen. If any of the three keys is
     * missing, the JSONException is logged and request receives onFailure.
     */
    public static void GetAbout(final Context context, final Function.AboutRequest request) {

        // No request body is sent; the final parameters are captured so the handler can call back
        // later.
        QHttpClient.PostConnection(context, Qurl.aboutshare, null, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    String picurl = jsonObject.getString("picurl");
                    String content = jsonObject.getString("content");
                    String qrcode = jsonObject.getString("qrcode");
                    // Runs only after all three reads succeed, so the callback never gets a
                    // partial result.
                    request.onSuccess(picurl, content, qrcode);
                } catch (JSONException e) {
                    e.printStackTrace();
                    request.onFailure("网络异常，请稍候再试");
                }
            }

            @Override
            public void onFailure() {
                request.onFailure("网络异常，请稍候再试");
            }
        });
    }

}
