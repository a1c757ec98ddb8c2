/*
 * Fetches a product's detail, adds an item to the cart and looks up the picture for a chosen
 * specification. Each method posts a form string through QHttpClient and passes the parsed reply
 * to a view callback. No state is kept between calls.
 */
package com.priverix.zgg.presenter;

import android.content.Context;

import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.model.Product;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ProductPresenter {

    public static void GetProductDetail2(
            Context context,
            String id,
            final Function.ProductRequest2 view) {

        // The detail is read from cont, not content. The HTML in its canshu field is parsed with
        // Jsoup, and the src of each img tag is collected in document order, then passed to the
        // view beside the Product built from cont.
        String param = "aid=" + id;
        QHttpClient.PostConnection(context, Qurl.product_detail, param, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                System.out.println("GetProductDetail2  " + jsonObject);
                try {
                    if (jsonObject.getInt("status") == 1) {
                        JSONObject jTemp = jsonObject.getJSONObject("cont");
                        ArrayList<String> imgs = new ArrayList<>();
                        String canshu = jTemp.getString("canshu");
                        Document doc_Dis = Jsoup.parse(canshu);
                        Elements ele_Img = doc_Dis.getElementsByTag("img");
                        if (ele_Img.size() != 0) {
                            for (Element e_img : ele_Img) {
                                imgs.add(e_img.attr("src"));
                            }
                        }
                        canshu = doc_Dis.toString();

                        Product mProduct = new Product().get(jTemp);
                        // The success code is fixed at 1. Any other status or a JSON error gives
                        // onFailure(0).
                        view.onSuccess(1, mProduct, imgs);
                    } else {
                        view.onFailure(0);
                    }
                } catch (JSONException e) {
                    view.onFailure(0);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                view.onFailure(0);
            }
        });
    }

    public static void AddCart(
            Context context,
            String aid,
            String Spec,
            int num,
            final Function.StateRequest view) {

        // Adds num units of aid with the chosen attribute id; aid "12", num 3 and Spec "7" post
        // cart=12||3&goods_attr_id=7. Code 1 or 0 goes to onComplete with the server's info text,
        // while a parse error reuses the network-failure message.
        String param = "cart=" + aid + "||" + num + "&goods_attr_id="+Spec ;
        QHttpClient.PostConnection(context, Qurl.mallcart, param, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("status") == 1) {
                        view.onComplete(1, jsonObject.getString("info"));
                    } else {
                        view.onComplete(0, jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    view.onComplete(0, "网络连接失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                view.onComplete(0, "网络连接失败");
            }
        });
    }

    public static void getGoodsPic(
            Context context,
            String aid,
            String Spec,
            final Function.PicRequest view) {

        // Asks for the picture of aid under attribute Spec. The view is called only when status is
        // 1. Any other status, a parse error or a network failure produces no callback, so the
        // view must not wait for one.
        String param = "aid=" + aid + "&goods_attr_id="+Spec ;
        QHttpClient.PostConnection(context, Qurl.goods_pic, param, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("status") == 1) {
                        view.onSuccess(jsonObject.getString("picurl"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }
}
