/*
 * Static helpers that send shopping-cart and order requests through QHttpClient.PostConnection and
 * turn each JSON reply into calls on a callback the caller supplies. Each method posts a
 * form-style parameter string to an endpoint, taken from Qurl or given by the caller. In most
 * handlers the integer status field decides the path: 1 leads to parsing and onSuccess, and any
 * other value leads to onFailure with the server's info text. Most methods call onComplete first
 * and then report success or failure, and a JSONException while parsing becomes a failure with a
 * fixed message. No fields exist, so nothing is shared between calls and the methods may be called
 * in any order.
 */
package com.priverix.zgg.ui.shoppingcar.presenter;

import android.content.Context;

import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.model.Product;
import com.priverix.zgg.presenter.Function;
import com.priverix.zgg.ui.pay.PayInfo;
import com.priverix.zgg.ui.shoppingcar.ShoppingCarInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarListPresenter {

    /**
     * Loads the cart contents from Qurl.addcart, sending from as the type parameter, and delivers
     * them as one flat list. The reply's content.list holds groups, each with a goods_info array,
     * and every goods entry becomes one ShoppingCarInfo whatever its group. For example, two
     * groups with 2 and 3 goods yield a list of 5.
     */
    public static void getCarList(final Context context, final int from,
                                  final CarListInterface.CarListRequest carListRequest) {
        // Created before the request and filled only inside the callback. It reaches onSuccess
        // only after every entry has parsed, so a JSONException part way through gives the caller
        // the failure message and no partial list.
        final ArrayList<ShoppingCarInfo> myList = new ArrayList<>();
        QHttpClient.PostConnection(context, Qurl.addcart, "type=" + from,
                new QHttpClient.ConnectionHandler() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            // onComplete runs before the status is read, so the caller is told the
                            // request finished even when the reply turns out to be malformed and
                            // the catch block then reports failure.
                            carListRequest.onComplete();
                            if (jsonObject.getInt("status") == 1) {
                                JSONArray array = jsonObject.getJSONObject("content").getJSONArray("list");
                                for (int i = 0; i < array.length(); i++) {

                                    JSONArray goodsarray = array.getJSONObject(i).getJSONArray("goods_info");
                                    for (int j = 0; j < goodsarray.length(); j++) {
                                        JSONObject goodsdata = goodsarray.getJSONObject(j);
                                        ShoppingCarInfo info = new ShoppingCarInfo();
                                        // Every loaded item starts selected and with type 0. The
                                        // price stored is the per-unit price_single, not a line
                                        // total.
                                        info.setCheck(true);
                                        info.setNum(goodsdata.getInt("count"));
                                        info.setSingel_price(goodsdata.getDouble("price_single"));
                                        info.setProductImgUrl(goodsdata.getString("picurl"));
                                        JSONArray attrarray = goodsdata.getJSONArray("attr");
                                        // Attributes are appended to the list returned by getAttr
                                        // in the order of the server's attr array.
                                        for (int k = 0; k < attrarray.length(); k++) {
                                            info.getAttr().add(attrarray.getString(k));
                                        }
                                        info.setTitle( goodsdata.getString("subject"));
                                        info.setType(0);
                                        info.setCart_id(goodsdata.getString("cart_id"));
                                        info.setAid(goodsdata.getString("aid"));
                                        myList.add(info);
                                    }
                                }
                                // The status code passed is always 1 on this path. An empty list
                                // array still reaches onSuccess, with an empty list.
                                carListRequest.onSuccess(1, myList);
                            } else {
                                carListRequest
                                        .onFailure(0, jsonObject.getString("info"));
                            }

                        } catch (JSONException e) {
                            // Any missing key or wrong type in the reply lands here and is
                            // reported with a fixed message instead of the server's info text.
                            carListRequest.onFailure(0, "系统繁忙，请稍后再试");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        // On transport failure, onComplete still comes before onFailure, the same
                        // order as in onSuccess.
                        carListRequest.onComplete();
                        carListRequest.onFailure(0, "网络请求失败，请稍后再试");
                    }
                });
    }
    /**
     * Removes a cart entry by posting type and cart_id to the same addcart endpoint that
     * getCarList loads from, so the type value the caller passes decides what the server does.
     * Only the status is checked, and success carries a fixed message rather than data.
     */
    public static void deleteCarList(final Context context,  int type, String cart_id,
                                  final CarListInterface.DeleteCarListRequest deleteListRequest) {
        QHttpClient.PostConnection(context, Qurl.addcart, "type=" + type+"&cart_id="+cart_id,
                new QHttpClient.ConnectionHandler() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            deleteListRequest.onComplete();
                            if (jsonObject.getInt("status") == 1) {

                                deleteListRequest.onSuccess(1, "删除成功");
                            } else {
                                deleteListRequest
                                        .onFailure(0, jsonObject.getString("info"));
                            }

                        } catch (JSONException e) {
                            deleteListRequest.onFailure(0, "系统繁忙，请稍后再试");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        deleteListRequest.onComplete();
                        deleteListRequest.onFailure(0, "网络请求失败，请稍后再试");
                    }
                });
    }

    /**
     * Sends only the type parameter to addcart, as getCarList does, but reads no payload and
     * reports success with a fixed message. Which operation runs depends entirely on the from
     * value the caller chooses.
     */
    public static void clearCarList(final Context context, final int from,
                                 final CarListInterface.ClearCarList clearListRequest) {
        QHttpClient.PostConnection(context, Qurl.addcart, "type=" + from,
                new QHttpClient.ConnectionHandler() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            clearListRequest.onComplete();
                            if (jsonObject.getInt("status") == 1) {

                                clearListRequest.onSuccess(1, "成功");
                            } else {
                                clearListRequest
                                        .onFailure(0, jsonObject.getString("info"));
                            }

                        } catch (JSONException e) {
                            clearListRequest.onFailure(0, "系统繁忙，请稍后再试");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        clearListRequest.onComplete();
                        clearListRequest.onFailure(0, "网络请求失败，请稍后再试");
                    }
                });
    }

    /**
     * Fetches order confirmation data and shapes it per mode. When from is 2 it posts to
     * Qurl.mallbuy and yields a single ShoppingCarInfo. Any other value posts to Qurl.verifycart
     * and yields a product list plus a summary object. params is sent as the request body
     * unchanged.
     */
    public static void getOrderList(final Context context, final String params,
                                  final int from, final CarListInterface.CarListRequest carListRequest) {
        String requestUrl = null;
        // The same from test is repeated inside the callback, so the two must stay in step: 2
        // expects the single-product reply layout, and any other value expects the order/product
        // layout.
        if (from != 2) {
            requestUrl = Qurl.verifycart;
        } else {
            requestUrl = Qurl.mallbuy;

        }
        QHttpClient.PostConnection(context, requestUrl, params,
                new QHttpClient.ConnectionHandler() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            carListRequest.onComplete();
                            if (jsonObject.getInt("status") == 1) {
                                // Both layouts nest their data under cont, not under content as in
                                // getCarList.
                                JSONObject content = jsonObject
                                        .getJSONObject("cont");
                                if (from != 2) {
                                    ArrayList<ShoppingCarInfo> shoppingCarInfos = new ArrayList<>();
                                    JSONObject order = content
                                            .getJSONObject("order");
                                    // Holds the order-wide totals, the default contact and the
                                    // balance rather than a product, and is passed to onSuccess
                                    // next to the list.
                                    ShoppingCarInfo fewinfo = new ShoppingCarInfo();
                                    fewinfo.setAll_price(order
                                            .getDouble("order_price"));
                                    fewinfo.setOrder_price(order
                                            .getDouble("all_price"));
                                    fewinfo.setTransport_id(order
                                            .getString("id"));
                                    fewinfo.setAll_num(order.getInt("all_num"));
                                    // When my_contact is absent, the default-address fields stay
                                    // unset and ExitDefaultAddress is set to false. When it is
                                    // present, all six keys are required, and a missing one fails
                                    // the whole request.
                                    if (order.has("my_contact")) {
                                        JSONObject json = order
                                                .getJSONObject("my_contact");
                                        fewinfo.setDefalut_address(json
                                                .getString("address"));
                                        fewinfo.setDefault_area_id(json
                                                .getString("area_id"));
                                        fewinfo.setDefault_area_name(json
                                                .getString("area_name"));
                                        fewinfo.setDefault_city_id(json
                                                .getString("city_id"));
                                        fewinfo.setDefault_contact_name(json
                                                .getString("contact_name"));
                                        fewinfo.setDefault_phone_num(json
                                                .getString("phone_num"));

                                    } else {
                                        fewinfo.setExitDefaultAddress(false);
                                    }
                                    fewinfo.setRemain_money(order
                                            .getDouble("my_account"));
                                    fewinfo.setVerify_order(order
                                            .getString("verify_order"));
                                    fewinfo.setPostMoney(order
                                            .getDouble("order_freight"));
                                    JSONArray productArray = order
                                            .getJSONArray("product");
                                    // Each product becomes its own ShoppingCarInfo. Here the unit
                                    // price comes from price, whereas getCarList reads
                                    // price_single.
                                    for (int i = 0; i < productArray.length(); i++) {
                                        ShoppingCarInfo info = new ShoppingCarInfo();
                                        JSONObject producedata = productArray
                                                .getJSONObject(i);
                                        JSONArray attrArray = producedata
                                                .getJSONArray("attr");
                                        for (int j = 0; j < attrArray.length(); j++) {
                                            info.getAttr().add(
                                                    attrArray.getString(j));
                                        }
                                        info.setCart_id(producedata.getString("cart_id"));
                                        info.setAid(producedata.getString("aid"));
                                        info.setProductImgUrl(producedata
                                                .getString("picurl"));
                                        info.setSingel_price(producedata
                                                .getDouble("price"));
                                        info.setNum(producedata.getInt("count"));
                                        info.setTitle( producedata.getString("subject"));
                                        shoppingCarInfos.add(info);
                                    }
                                    // The three-argument onSuccess overload carries the product
                                    // list and the summary together.
                                    carListRequest.onSuccess(1,
                                            shoppingCarInfos, fewinfo);
                                } else {
		                            // This reply describes one product inline in cont, so a single
		                            // object holds both the product fields and the totals.
		                            ShoppingCarInfo info =new ShoppingCarInfo();
		                            
		                            if(content.has("address")){
		                                JSONObject  json=content.getJSONObject("address");
		                                info.setDefalut_address(json.getString("address"));
		                                info.setDefault_area_id(json.getString("area_id"));
		                                info.setDefault_area_name(json.getString("area_name"));
		                                info.setDefault_city_id(json.getString("city_id"));
		                                info.setDefault_contact_name(json.getString("contact_name"));
		                                info.setDefault_phone_num(json.getString("phone_num"));
	
		                            }else {
										info.setExitDefaultAddress(false);
									}
		                            // These two checks run in order and write the same field, so
		                            // when both id and aid are present the aid value is kept. With
		                            // neither key present, transport_id stays unset.
		                            if(content.has("id")){
		                              info.setTransport_id(content.getString("id"));
		                            }
		                            if(content.has("aid")){
		                              info.setTransport_id(content.getString("aid"));
		                            }
		                            // Unlike id and aid, these keys are read without has checks,
		                            // so any missing one sends the request to the catch block.
		                            info.setAll_num(content.getInt("count"));
		                            info.setTitle(content.getString("subject"));
		                            info.setProductImgUrl(content.getString("picurl"));
		                            info.setSingel_price(content.getDouble("F_Price"));
		                            info.setOrder_price(content.getDouble("total"));
		                            info.setAll_price(content.getDouble("sum_price"));
		                            info.setPostMoney(content.getDouble("order_freight"));
		                            info.setRemain_money(content.getDouble("my_account"));
		                            info.setVerify_order(content.getString("verify_order"));

                                    // The two-argument overload with a single ShoppingCarInfo
                                    // separates this mode from the list result above.
                                    carListRequest.onSuccess(1, info);
                                }

                            } else {
                                carListRequest
                                        .onFailure(0, jsonObject.getString("info"));
                            }

                        } catch (JSONException e) {
                            carListRequest.onFailure(0, "系统繁忙，请稍后再试");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        carListRequest.onComplete();
                        carListRequest.onFailure(0, "网络请求失败，请稍后再试");
                    }
                });
    }

    /**
     * Posts the caller's params to Qurl.verifycart, the endpoint getOrderList uses outside mode 2,
     * but only reports whether status was 1. The rest of the reply is not parsed.
     */
    public static void settleOrder(final Context context, final String params,
                                  final CarListInterface.SettleOrder settleOrderRequest){

        QHttpClient.PostConnection(context, Qurl.verifycart, params,
                new QHttpClient.ConnectionHandler() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            settleOrderRequest.onComplete();
                            if (jsonObject.getInt("status") == 1) {

                                settleOrderRequest.onSuccess(1, "成功");
                            } else {
                                settleOrderRequest
                                        .onFailure(0, jsonObject.getString("info"));
                            }

                        } catch (JSONException e) {
                            settleOrderRequest.onFailure(0, "系统繁忙，请稍后再试");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        settleOrderRequest.onComplete();
                        settleOrderRequest.onFailure(0, "网络请求失败，请稍后再试");
                    }
                });
    }

    /**
     * Creates an order at the endpoint named by hostRequestInterface. When the reply carries
     * payment data, it is packaged as a one-element PayInfo list.
     */
    public static void generateOrder(final Context context,
                                   final String params, final String hostRequestInterface,
                                   final CarListInterface.ProductAllInfo productallinfo) {
        QHttpClient.PostConnection(context, hostRequestInterface, params,
                new QHttpClient.ConnectionHandler() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            productallinfo.onComplete();
                            if (jsonObject.getInt("status") == 1) {
                            	// A status of 1 without content still counts as success. It goes
                            	// through the overload that takes a null list plus the server's
                            	// info and order_title strings.
                            	if(jsonObject.has("content")){
                                ArrayList<PayInfo> allinfo = new ArrayList<>();
                            
                                JSONObject content = jsonObject.getJSONObject("content");
                                PayInfo info = new PayInfo();
                                // sign is assigned directly on the field, while the other values
                                // go through setters.
                                info.sign = content.getString("sign");
                                JSONObject order = content.getJSONObject("order");
                                info.setMoney(order.getString("need_money"));
                                info.setOrder_id(order.getString("order_id"));
                                // The subject comes from the first product only. An empty product
                                // array throws JSONException, and the whole call then reports
                                // failure.
                                info.setSubject(order.getJSONArray("product").getJSONObject(0).getString("subject"));
                                allinfo.add(info);
                                productallinfo.onSuccess(allinfo);
                            	}else{
                            		productallinfo.onSuccess(null, jsonObject.getString("info"),
                                        jsonObject.getString("order_title"));
                            	}
                            } else {
                                // ProductAllInfo failures take only a message, with no status
                                // code.
                                productallinfo.onFailure(jsonObject.getString("info"));
                            }

                        } catch (JSONException e) {
                            productallinfo.onFailure( "系统繁忙，请稍后再试");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        productallinfo.onComplete();
                        productallinfo.onFailure("网络请求失败，请稍后再试");
                    }
                });

    }
    
    /**
     * Loads product detail from addcart and hands the entire reply to Product.get for parsing. The
     * status field is not examined here and onComplete is never called. Whatever Product.get
     * returns goes to onSuccess with code 1.
     */
    public static  void GetProductDetail(final Context context,
   		 String params,final Function.ProductRequest view){
   	 
   	 QHttpClient.PostConnection(context, Qurl.addcart, params,
                 new QHttpClient.ConnectionHandler() {
                     @Override
                     public void onSuccess(JSONObject jsonObject) {
                         try {
                         	Product mProduct=new Product().get(jsonObject);
                         	
                            view.onSuccess(1, mProduct);

                         } catch (JSONException e) {
                             // Failure carries only the code 0, so the view sees parse errors and
                             // network errors the same way.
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
    /**
     * Sends the caller's params to addcart and reports only the outcome. Success passes a null
     * list through the CarListRequest callback. Unlike the other CarListRequest methods here, it
     * never calls onComplete.
     */
    public static void setProductDetail(final Context context, final String params,
                               final CarListInterface.CarListRequest view) {
        QHttpClient.PostConnection(context, Qurl.addcart, params,
                new QHttpClient.ConnectionHandler() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            if (jsonObject.getInt("status") == 1) {

                                view.onSuccess(1, null);
                            } else {
                                view.onFailure(0, jsonObject.getString("info"));
                            }

                        } catch (JSONException e) {
                            view.onFailure(0, "系统繁忙，请稍后再试");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        // Transport failure reports an empty message, unlike the fixed texts used
                        // elsewhere in this class.
                        view.onFailure(0, "");
                    }
                });
    }
}
