/*
 * Fetches order lists, order details and order actions from the server and hands the parsed
 * results to callback interfaces declared in OrderInterface. Each method is static: it builds or
 * receives a form-style request body, posts it through QHttpClient.PostConnection to
 * Qurl.orderlist, Qurl.getorder or Qurl.express, and reacts only inside an anonymous
 * ConnectionHandler. A reply whose status is 1 is turned into Info beans and passed to the
 * request's onSuccess, while transport failures and JSON parse errors reach onFailure with a fixed
 * message. Methods whose request has onComplete call it first in both handler branches, and the
 * paged list methods also report through noMore whether the page came back empty.
 */
package com.priverix.zgg.ui.order.presenter;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.ui.order.OrderBean;
import com.priverix.zgg.ui.order.info.ComfirmInfo;
import com.priverix.zgg.ui.order.info.ComfirmItemClickInfo;
import com.priverix.zgg.ui.order.info.DeliverInfo;
import com.priverix.zgg.ui.order.info.DeliverItemClickInfo;
import com.priverix.zgg.ui.order.info.ExpressInfo;
import com.priverix.zgg.ui.order.info.PayInfo;
import com.priverix.zgg.ui.order.info.PayItemClickInfo;
import com.priverix.zgg.ui.order.info.ReceiveInfo;
import com.priverix.zgg.ui.order.info.ReceiveItemClickInfo;
import com.priverix.zgg.ui.order.info.ReturnGoodsInfo;
import com.priverix.zgg.ui.order.info.ReturnGoodsItemClickInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers and declares no fields, so overlapping calls share no data through
 * this class; each call's results live in its own handler and list.
 */
public class OrderPresenter {
    /**
     * Posts the caller's prebuilt format string unchanged and, unlike the other list methods,
     * leaves item parsing to OrderBean.pareserOrderBean, which receives the raw list and tips
     * strings taken from content.
     */
    public static void GetAllList(Context context, String format, final OrderInterface.AllRequest request) {
        QHttpClient.PostConnection(context, Qurl.orderlist, format, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // Any status other than 1 is reported through onFailure with the server's info.
                    if (jsonObject.getInt("status") == 1) {
                        // optString does not throw when list or tips is absent, whereas
                        // getJSONObject throws when content itself is missing, which sends control
                        // to the catch block instead of onSuccess.
                        List<OrderBean> list = OrderBean.pareserOrderBean(jsonObject.getJSONObject("content").optString("list"), jsonObject.getJSONObject("content").optString("tips"));
                        // onSuccess runs before noMore, so a listener already holds the new page
                        // when it learns whether paging should stop; the leading 1 is the success
                        // code that pairs with 0 in onFailure.
                        request.onSuccess(1, list);
                        // Only an empty page sets noMore(true); a short but non-empty page still
                        // yields noMore(false). For example, a page of 3 orders gives
                        // noMore(false), and the following request's empty page gives
                        // noMore(true).
                        if (list.size() == 0)
                            request.noMore(true);
                        else
                            request.noMore(false);
                    } else {
                        // getString throws if the reply has no info key; that exception is caught
                        // below, so the caller then receives the fixed busy message rather than a
                        // server text.
                        request.onFailure(0, jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    // A parse error is printed and then reported through onFailure.
                    e.printStackTrace();
                    request.onFailure(0, "系统繁忙，请稍后再试");
                }
            }

            @Override
            public void onFailure() {
                // Runs when QHttpClient reports that the request itself failed; with no JSON to
                // read, only the fixed network message is passed on.
                request.onFailure(0, "网络异常，请稍后再试");
            }
        });
    }

    /**
     * Parses each order in content.list by hand into a PayInfo; the caller supplies the whole body
     * in format, and the list declared next is filled only inside the callback once a reply
     * arrives.
     */
    public static void GetPayList(Context context, String format, final OrderInterface.PayRequest request) {
        List<PayInfo> list = new ArrayList<PayInfo>();
        QHttpClient.PostConnection(context, Qurl.orderlist, format, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // A status other than 1 calls neither onSuccess nor onFailure in this method,
                    // which differs from GetAllList, where the server's info goes to onFailure.
                    if (jsonObject.getInt("status") == 1) {
                        // getJSONArray throws when list is missing or is not an array, so the
                        // whole page is then dropped through the catch block.
                        JSONArray ja = jsonObject.getJSONObject("content").getJSONArray("list");
                        for (int i = 0; i < ja.length(); i++) {
                            PayInfo info = new PayInfo();
                            JSONObject data = ja.getJSONObject(i);
                            // Every per-order field is read with getString, so one missing key
                            // abandons the page; Android's org.json coerces a numeric value to its
                            // text, so a number in actual_pay_money arrives as a string.
                            info.setActual_pay_money(data.getString("actual_pay_money"));
                            info.setNum(data.getString("num"));
                            info.setIs_pay_change(data.getString("is_pay_change"));
                            info.setCreate_time(data.getString("create_time"));
                            info.setOrder_title(data.getString("order_title"));
                            info.setContact_num(data.getString("contact_name"));
                            JSONArray ja1 = data.getJSONArray("goodsinfo");
                            // Only the first entry of goodsinfo is shown per order: an order with
                            // 3 goods displays the first good's picture, subject and count. An
                            // empty goodsinfo array leaves those three fields unset instead of
                            // throwing, but a missing goodsinfo key still throws.
                            if (ja1.length() > 0) {
                                JSONObject data1 = ja1.getJSONObject(0);
                                info.setPicurl(data1.getString("picurl"));
                                info.setSubject(data1.getString("subject"));
                                info.setGoods_number(data1.getString("goods_number"));
                            }
                            list.add(info);
                        }
                        // onSuccess runs only after the loop finishes, so a parse error on any
                        // order leads to the failure below and the caller never receives a partial
                        // page.
                        request.onSuccess(1, list);
                        // Same end-of-paging rule as GetAllList: an empty list reports
                        // noMore(true), anything else noMore(false).
                        if (list.size() == 0)
                            request.noMore(true);
                        else
                            request.noMore(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    request.onFailure(0, "系统繁忙，请稍后再试");
                }
            }

            @Override
            public void onFailure() {
                request.onFailure(0, "网络异常，请稍后再试");
            }
        });
    }

    /**
     * Builds its own body from three integers rather than taking a format string; for example
     * type=2, act=1 and p=3 give "type=2&act=1&p=3". Parsing then matches GetPayList but fills
     * DeliverInfo beans.
     */
    public static void GetDeliverList(Context context, int type, int act, int p, final OrderInterface.DeliverRequest request) {
        List<DeliverInfo> list = new ArrayList<DeliverInfo>();
        String format = "type=" + type + "&act=" + act + "&p=" + p;
        QHttpClient.PostConnection(context, Qurl.orderlist, format, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // As in GetPayList, a status other than 1 reaches neither callback.
                    if (jsonObject.getInt("status") == 1) {
                        JSONArray ja = jsonObject.getJSONObject("content").getJSONArray("list");
                        for (int i = 0; i < ja.length(); i++) {
                            DeliverInfo info = new DeliverInfo();
                            JSONObject data = ja.getJSONObject(i);
                            info.setActual_pay_money(data.getString("actual_pay_money"));
                            info.setNum(data.getString("num"));
                            info.setIs_pay_change(data.getString("is_pay_change"));
                            info.setCreate_time(data.getString("create_time"));
                            info.setOrder_title(data.getString("order_title"));
                            info.setContact_num(data.getString("contact_name"));
                            // getJSONArray makes goodsinfo a required key on every order, while an
                            // empty array is accepted and leaves the picture, subject and count
                            // fields unset.
                            JSONArray ja1 = data.getJSONArray("goodsinfo");
                            if (ja1.length() > 0) {
                                JSONObject data1 = ja1.getJSONObject(0);
                                info.setPicurl(data1.getString("picurl"));
                                info.setSubject(data1.getString("subject"));
                                info.setGoods_number(data1.getString("goods_number"));
                            }
                            list.add(info);
                        }
                        // The list is handed over complete; a failure anywhere in the loop goes to
                        // the catch block before this line is reached.
                        request.onSuccess(1, list);
                        if (list.size() == 0)
                            request.noMore(true);
                        else
                            request.noMore(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    request.onFailure(0, "系统繁忙，请稍后再试");
                }
            }

            @Override
            public void onFailure() {
                request.onFailure(0, "网络异常，请稍后再试");
            }
        });
    }

    /**
     * Same per-order parse as GetPayList, filling ReceiveInfo beans; the caller again provides the
     * complete body in format, including any paging parameter.
     */
    public static void GetReceiveList(Context context, String format, final OrderInterface.ReceiveRequest request) {
        List<ReceiveInfo> list = new ArrayList<ReceiveInfo>();
        QHttpClient.PostConnection(context, Qurl.orderlist, format, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // Only status 1 is acted on; other statuses produce no callback from this
                    // method.
                    if (jsonObject.getInt("status") == 1) {
                        JSONArray ja = jsonObject.getJSONObject("content").getJSONArray("list");
                        for (int i = 0; i < ja.length(); i++) {
                            ReceiveInfo info = new ReceiveInfo();
                            JSONObject data = ja.getJSONObject(i);
                            info.setActual_pay_money(data.getString("actual_pay_money"));
                            info.setNum(data.getString("num"));
                            info.setIs_pay_change(data.getString("is_pay_change"));
                            info.setCreate_time(data.getString("create_time"));
                            info.setOrder_title(data.getString("order_title"));
                            info.setContact_num(data.getString("contact_name"));
                            JSONArray ja1 = data.getJSONArray("goodsinfo");
                            // Only the first good of each order is copied; additional goods in
                            // goodsinfo are ignored for the list row.
                            if (ja1.length() > 0) {
                                JSONObject data1 = ja1.getJSONObject(0);
                                info.setPicurl(data1.getString("picurl"));
                                info.setSubject(data1.getString("subject"));
                                info.setGoods_number(data1.getString("goods_number"));
                            }
                            list.add(info);
                        }
                        // noMore follows onSuccess, so callers see an empty list first and then
                        // noMore(true) when the page has no orders.
                        request.onSuccess(1, list);
                        if (list.size() == 0)
                            request.noMore(true);
                        else
                            request.noMore(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    request.onFailure(0, "系统繁忙，请稍后再试");
                }
            }

            @Override
            public void onFailure() {
                request.onFailure(0, "网络异常，请稍后再试");
            }
        });
    }

    /**
     * Same per-order parse as the other list methods, filling ComfirmInfo beans from content.list.
     */
    public static void GetComfirmList(Context context, String format, final OrderInterface.ComfirmRequest request) {
        List<ComfirmInfo> list = new ArrayList<ComfirmInfo>();
        QHttpClient.PostConnection(context, Qurl.orderlist, format, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("status") == 1) {
                        JSONArray ja = jsonObject.getJSONObject("content").getJSONArray("list");
                        for (int i = 0; i < ja.length(); i++) {
                            ComfirmInfo info = new ComfirmInfo();
                            JSONObject data = ja.getJSONObject(i);
                            info.setActual_pay_money(data.getString("actual_pay_money"));
                            info.setNum(data.getString("num"));
                            info.setIs_pay_change(data.getString("is_pay_change"));
                            info.setCreate_time(data.getString("create_time"));
                            info.setOrder_title(data.getString("order_title"));
                            info.setContact_num(data.getString("contact_name"));
                            JSONArray ja1 = data.getJSONArray("goodsinfo");
                            // An order with an empty goodsinfo array still appears in the list,
                            // just without picture, subject or goods count set.
                            if (ja1.length() > 0) {
                                JSONObject data1 = ja1.getJSONObject(0);
                                info.setPicurl(data1.getString("picurl"));
                                info.setSubject(data1.getString("subject"));
                                info.setGoods_number(data1.getString("goods_number"));
                            }
                            list.add(info);
                        }
                        // The caller gets the full page or, on a parse error, the busy message
                        // below, never both from one reply.
                        request.onSuccess(1, list);
                        if (list.size() == 0)
                            request.noMore(true);
                        else
                            request.noMore(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    request.onFailure(0, "系统繁忙，请稍后再试");
                }
            }

            @Override
            public void onFailure() {
                request.onFailure(0, "网络异常，请稍后再试");
            }
        });
    }

    /**
     * Requests one order's detail and returns one PayItemClickInfo per purchased good; the body is
     * built from type and order_title, so type=5 with order_title ABC gives
     * "type=5&order_title=ABC".
     */
    public static void GetPayItemInfo(Context context, int type, String order_title, final OrderInterface.PayItemClickRequest request) {
        List<PayItemClickInfo> list = new ArrayList<PayItemClickInfo>();
        String format = "type=" + type + "&order_title=" + order_title;
        QHttpClient.PostConnection(context, Qurl.orderlist, format, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // onComplete fires before the status is even read, so the caller can end a
                    // loading state on every reply, including a non-1 status or a reply that later
                    // fails to parse.
                    request.onComplete();
                    // A non-1 status produces no onSuccess or onFailure here, only the onComplete
                    // above.
                    if (jsonObject.getInt("status") == 1) {
                        JSONObject jo = jsonObject.getJSONObject("content");
                        JSONArray ja = jo.getJSONArray("goodsinfo");
                        // Order-level fields are re-read on every pass and copied onto each bean,
                        // so every item carries the whole order header. Two goods give two beans
                        // with the same address and total_price but their own picurl and subject;
                        // an empty goodsinfo gives an empty list to onSuccess.
                        for (int i = 0; i < ja.length(); i++) {
                            PayItemClickInfo info = new PayItemClickInfo();
                            info.setWeixintext(jo.getString("weixintext"));
                            info.setTaobaotext(jo.getString("taobaotext"));
                            info.setContact_name(jo.getString("contact_name"));
                            info.setPhone_num(jo.getString("phone_num"));
                            info.setAddress(jo.getString("address"));
                            info.setTotal_number(jo.getString("total_number"));
                            info.setTotal_price(jo.getString("total_price"));
                            // getDouble throws if "my_account" is missing or not numeric. That
                            // aborts the whole detail parse, and then onFailure is called
                            // instead of onSuccess.
                            info.setRemain_money(jo.getDouble("my_account"));
                            info.setNeed_chuan(jo.getString("need_chuan"));
                            info.setPartner_num(jo.getString("partner_num"));
                            // order_freight is also read with getDouble, so a missing or
                            // non-numeric freight aborts the detail in the same way as my_account.
                            info.setPostMoney(jo.getDouble("order_freight"));
                            info.setActual_pay_money(jo.getString("actual_pay_money"));
                            info.setOrder_title(jo.getString("order_title"));
                            info.setCreate_time(jo.getString("create_time"));
                            info.setOrder_id(jo.getString("order_id"));
                            info.setIs_kaipiao(jo.getString("is_kaipiao"));
                            info.setKaipiaoinfo(jo.getString("kaipiaoinfo"));
                            JSONObject data = ja.getJSONObject(i);
                            info.setPicurl(data.getString("picurl"));
                            info.setSubject(data.getString("subject"));
                            info.setSingle_price(data.getString("single_price"));
                            info.setGoods_attr(data.getString("goods_attr"));
                            info.setGoods_number(data.getString("goods_number"));
                            // Every good must carry guige and aid, since getString throws when
                            // either is missing and the catch block then reports the busy message.
                            info.guige = data.getString("guige");
                            info.aid = data.getString("aid");
                            list.add(info);
                        }
                        request.onSuccess(1, list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    request.onFailure(0, "系统繁忙，请稍后再试");
                }
            }

            @Override
            public void onFailure() {
                // A transport failure also calls onComplete before onFailure, keeping the same
                // call order as the success path.
                request.onComplete();
                request.onFailure(0, "网络异常，请稍后再试");
            }
        });
    }

    /**
     * Same shape as GetPayItemInfo but reads the shipping-stage header, including dijia_value and
     * pay_method; it makes no numeric reads, so every field is taken as text.
     */
    public static void GetDeliverItemInfo(Context context, int type, String order_title, final OrderInterface.DeliverItemClickRequest request) {
        List<DeliverItemClickInfo> list = new ArrayList<DeliverItemClickInfo>();
        String format = "type=" + type + "&order_title=" + order_title;
        QHttpClient.PostConnection(context, Qurl.orderlist, format, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // onComplete precedes the status check here as well, so it is called once per
                    // reply whatever the outcome.
                    request.onComplete();
                    if (jsonObject.getInt("status") == 1) {
                        JSONObject jo = jsonObject.getJSONObject("content");
                        JSONArray ja = jo.getJSONArray("goodsinfo");
                        // Header fields such as contact_name and total_price are copied onto each
                        // good's bean; every one is required because each is read with getString.
                        for (int i = 0; i < ja.length(); i++) {
                            DeliverItemClickInfo info = new DeliverItemClickInfo();
                            info.setContact_name(jo.getString("contact_name"));
                            info.setPhone_num(jo.getString("phone_num"));
                            info.setAddress(jo.getString("address"));
                            info.setTotal_number(jo.getString("total_number"));
                            info.setTotal_price(jo.getString("total_price"));
                            info.setDijia_value(jo.getString("dijia_value"));
                            info.setActual_pay_money(jo.getString("actual_pay_money"));
                            info.setOrder_title(jo.getString("order_title"));
                            info.setCreate_time(jo.getString("create_time"));
                            info.setPay_method(jo.getString("pay_method"));
                            JSONObject data = ja.getJSONObject(i);
                            info.setPicurl(data.getString("picurl"));
                            info.setSubject(data.getString("subject"));
                            info.setSingle_price(data.getString("single_price"));
                            info.setGoods_attr(data.getString("goods_attr"));
                            info.setGoods_number(data.getString("goods_number"));
                            info.aid = data.getString("aid");
                            info.guige = data.getString("guige");
                            list.add(info);
                        }
                        // A detail with no goods reaches onSuccess with an empty list rather than
                        // a failure.
                        request.onSuccess(1, list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    request.onFailure(0, "系统繁忙，请稍后再试");
                }
            }

            @Override
            public void onFailure() {
                request.onComplete();
                // onFailure after onComplete lets the caller first hide progress and then show the
                // network message.
                request.onFailure(0, "网络异常，请稍后再试");
            }
        });
    }

    /**
     * List of return orders parsed exactly like GetPayList but into ReturnGoodsInfo beans; the
     * caller builds the body in format.
     */
    public static void GetReturnGoodsList(Context context, String format, final OrderInterface.ReturnGoodsRequest request) {
        List<ReturnGoodsInfo> list = new ArrayList<ReturnGoodsInfo>();
        QHttpClient.PostConnection(context, Qurl.orderlist, format, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // Only status 1 produces callbacks; any other status leaves the caller waiting
                    // without onSuccess or onFailure from this method.
                    if (jsonObject.getInt("status") == 1) {
                        JSONArray ja = jsonObject.getJSONObject("content").getJSONArray("list");
                        for (int i = 0; i < ja.length(); i++) {
                            ReturnGoodsInfo info = new ReturnGoodsInfo();
                            JSONObject data = ja.getJSONObject(i);
                            info.setActual_pay_money(data.getString("actual_pay_money"));
                            info.setNum(data.getString("num"));
                            info.setIs_pay_change(data.getString("is_pay_change"));
                            info.setCreate_time(data.getString("create_time"));
                            info.setOrder_title(data.getString("order_title"));
                            info.setContact_num(data.getString("contact_name"));
                            JSONArray ja1 = data.getJSONArray("goodsinfo");
                            if (ja1.length() > 0) {
                                JSONObject data1 = ja1.getJSONObject(0);
                                info.setPicurl(data1.getString("picurl"));
                                info.setSubject(data1.getString("subject"));
                                info.setGoods_number(data1.getString("goods_number"));
                            }
                            list.add(info);
                        }
                        // The page is delivered first, then noMore(true) if it had no orders.
                        request.onSuccess(1, list);
                        if (list.size() == 0)
                            request.noMore(true);
                        else
                            request.noMore(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    request.onFailure(0, "系统繁忙，请稍后再试");
                }
            }

            @Override
            public void onFailure() {
                request.onFailure(0, "网络异常，请稍后再试");
            }
        });
    }

    /**
     * Detail request that also returns the order's position when the server sends one, as a third
     * onSuccess argument; it therefore takes a ReceiveItemClickRequestfirst rather than the
     * ReceiveItemClickRequest used by EnsureReceive.
     */
    public static void GetReceiveItemInfo(Context context, int type, String order_title, final OrderInterface.ReceiveItemClickRequestfirst request) {
        List<ReceiveItemClickInfo> list = new ArrayList<ReceiveItemClickInfo>();
        String format = "type=" + type + "&order_title=" + order_title;
        QHttpClient.PostConnection(context, Qurl.orderlist, format, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    request.onComplete();
                    if (jsonObject.getInt("status") == 1) {
                        JSONObject jo = jsonObject.getJSONObject("content");
                        // latLng stays null when content has no position key, so the caller's
                        // onSuccess must accept a null position.
                        LatLng latLng = null;
                        // Once position is present, both longitude and latitude are required; a
                        // missing or non-numeric one throws and the whole detail fails through the
                        // catch block.
                        if (jo.has("position")) {
                            JSONObject json = jo.getJSONObject("position");
                            double jindu = json.getDouble("longitude");
                            double weidu = json.getDouble("latitude");
                            // LatLng takes latitude first, so weidu, read from latitude, is passed
                            // before jindu, read from longitude; for example longitude 116.4 and
                            // latitude 39.9 give new LatLng(39.9, 116.4).
                            latLng = new LatLng(weidu, jindu);
                        }
                        JSONArray ja = jo.getJSONArray("goodsinfo");
                        for (int i = 0; i < ja.length(); i++) {
                            ReceiveItemClickInfo info = new ReceiveItemClickInfo();
                            // getDouble makes order_freight required and numeric here, so a bad
                            // freight fails the whole detail, unlike GetComfirmItemInfo, which
                            // uses optDouble.
                            info.setPostMoney(jo.getDouble("order_freight"));
                            info.setInvoice_title(jo.getString("kaipiaoinfo"));
                            info.setContract_num(jo.getString("partner_num"));
                            info.setContact_name(jo.getString("contact_name"));
                            info.setPhone_num(jo.getString("phone_num"));
                            info.setAddress(jo.getString("address"));
                            info.setTotal_number(jo.getString("total_number"));
                            info.setTotal_price(jo.getString("total_price"));
                            info.setDijia_value(jo.getString("dijia_value"));
                            info.setActual_pay_money(jo.getString("actual_pay_money"));
                            info.setOrder_title(jo.getString("order_title"));
                            info.setCreate_time(jo.getString("create_time"));
                            info.setPay_method(jo.getString("pay_method"));
                            // wuliu_num is required text and is stored through setOrder on every
                            // good's bean.
                            info.setOrder(jo.getString("wuliu_num"));
                            JSONObject data = ja.getJSONObject(i);
                            info.setPicurl(data.getString("picurl"));
                            info.setSubject(data.getString("subject"));
                            info.setSingle_price(data.getString("single_price"));
                            info.setGoods_attr(data.getString("goods_attr"));
                            info.setGoods_number(data.getString("goods_number"));
                            info.guige = data.getString("guige");
                            info.aid = data.getString("aid");
                            list.add(info);
                        }
                        // The same latLng, possibly null, accompanies the whole list rather than
                        // any single good.
                        request.onSuccess(1, list, latLng);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    request.onFailure(0, "系统繁忙，请稍后再试");
                }
            }

            @Override
            public void onFailure() {
                request.onComplete();
                request.onFailure(0, "网络异常，请稍后再试");
            }
        });
    }

    /**
     * Same detail layout as GetReceiveItemInfo without the position, filling ComfirmItemClickInfo
     * beans, one per good.
     */
    public static void GetComfirmItemInfo(Context context, int type, String order_title, final OrderInterface.ComfirmItemClickRequest request) {
        List<ComfirmItemClickInfo> list = new ArrayList<ComfirmItemClickInfo>();
        String format = "type=" + type + "&order_title=" + order_title;
        QHttpClient.PostConnection(context, Qurl.orderlist, format, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // Called first on every reply so the caller can stop its progress display
                    // regardless of status.
                    request.onComplete();
                    if (jsonObject.getInt("status") == 1) {
                        JSONObject jo = jsonObject.getJSONObject("content");
                        JSONArray ja = jo.getJSONArray("goodsinfo");
                        for (int i = 0; i < ja.length(); i++) {
                            ComfirmItemClickInfo info = new ComfirmItemClickInfo();
                            info.setInvoice_title(jo.getString("kaipiaoinfo"));
                            info.setContract_num(jo.getString("partner_num"));
                            info.setContact_name(jo.getString("contact_name"));
                            info.setPhone_num(jo.getString("phone_num"));
                            info.setAddress(jo.getString("address"));
                            info.setTotal_number(jo.getString("total_number"));
                            info.setTotal_price(jo.getString("total_price"));
                            // optDouble returns NaN instead of throwing when order_freight is
                            // missing or not numeric, so a bad freight does not fail this parse
                            // and the bean then holds NaN.
                            info.setPostMoney(jo.optDouble("order_freight"));
                            info.setDijia_value(jo.getString("dijia_value"));
                            info.setActual_pay_money(jo.getString("actual_pay_money"));
                            info.setOrder_title(jo.getString("order_title"));
                            info.setCreate_time(jo.getString("create_time"));
                            info.setPay_method(jo.getString("pay_method"));
                            // wuliu_num, like the other header fields read with getString, must be
                            // present or the whole detail fails.
                            info.setOrder(jo.getString("wuliu_num"));
                            JSONObject data = ja.getJSONObject(i);
                            info.setPicurl(data.getString("picurl"));
                            info.setSubject(data.getString("subject"));
                            info.setSingle_price(data.getString("single_price"));
                            info.setGoods_attr(data.getString("goods_attr"));
                            info.setGoods_number(data.getString("goods_number"));
                            info.aid = data.getString("aid");
                            info.guige = data.getString("guige");
                            list.add(info);
                        }
                        // An order with no goods still reaches onSuccess, with an empty list.
                        request.onSuccess(1, list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    request.onFailure(0, "系统繁忙，请稍后再试");
                }
            }

            @Override
            public void onFailure() {
                request.onComplete();
                request.onFailure(0, "网络异常，请稍后再试");
            }
        });
    }

    /**
     * Detail of a return order, one ReturnGoodsItemClickInfo per good, adding the return's own
     * creation and confirmation times to the usual header.
     */
    public static void GetReturnGoodsItemInfo(Context context, int type, String order_title, final OrderInterface.ReturnGoodsItemClickRequest request) {
        List<ReturnGoodsItemClickInfo> list = new ArrayList<ReturnGoodsItemClickInfo>();
        String format = "type=" + type + "&order_title=" + order_title;
        QHttpClient.PostConnection(context, Qurl.orderlist, format, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    request.onComplete();
                    if (jsonObject.getInt("status") == 1) {
                        JSONObject jo = jsonObject.getJSONObject("content");
                        JSONArray ja = jo.getJSONArray("goodsinfo");
                        for (int i = 0; i < ja.length(); i++) {
                            ReturnGoodsItemClickInfo info = new ReturnGoodsItemClickInfo();
                            // The invoice, contract and contact fields use optString, so their
                            // absence does not throw, whereas the totals, dates and wuliu_num read
                            // below with getString remain required.
                            info.setInvoice_title(jo.optString("kaipiaoinfo"));
                            info.setContract_num(jo.optString("partner_num"));
                            info.setContact_name(jo.optString("contact_name"));
                            info.setPhone_num(jo.optString("phone_num"));
                            info.setAddress(jo.optString("address"));
                            info.setTotal_number(jo.getString("total_number"));
                            info.setTotal_price(jo.getString("total_price"));
                            // optDouble yields NaN for a missing or non-numeric order_freight
                            // instead of throwing.
                            info.setPostMoney(jo.optDouble("order_freight"));
                            info.setDijia_value(jo.getString("dijia_value"));
                            info.setActual_pay_money(jo.getString("actual_pay_money"));
                            info.setOrder_title(jo.getString("order_title"));
                            info.setCreate_time(jo.getString("create_time"));
                            info.setPay_method(jo.getString("pay_method"));
                            // back_create_time and back_confirm_time are required; a missing one
                            // sends the parse to the catch block and the caller gets the busy
                            // message.
                            info.setBack_create_time(jo.getString("back_create_time"));
                            info.setBack_confirm_time(jo.getString("back_confirm_time"));
                            info.setOrder(jo.getString("wuliu_num"));
                            JSONObject data = ja.getJSONObject(i);
                            info.setPicurl(data.getString("picurl"));
                            info.setSubject(data.getString("subject"));
                            info.setSingle_price(data.getString("single_price"));
                            info.setGoods_attr(data.getString("goods_attr"));
                            info.setGoods_number(data.getString("goods_number"));
                            info.guige = data.getString("guige");
                            info.aid = data.getString("aid");
                            list.add(info);
                        }
                        // Reached only when every good and header field parsed, so the list is
                        // never partial.
                        request.onSuccess(1, list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    request.onFailure(0, "系统繁忙，请稍后再试");
                }
            }

            @Override
            public void onFailure() {
                request.onComplete();
                request.onFailure(0, "网络异常，请稍后再试");
            }
        });
    }

    /**
     * An action rather than a query: it posts type and order_title, shows the server's info as a
     * toast on status 1, and reports success with the list created here, which nothing ever fills.
     * It reuses the ComfirmItemClickRequest callback type.
     */
    public static void DeleteOrder(Context context, int type, String order_title, final OrderInterface.ComfirmItemClickRequest request) {
        List<ComfirmItemClickInfo> list = new ArrayList<ComfirmItemClickInfo>();
        String format = "type=" + type + "&order_title=" + order_title;
        QHttpClient.PostConnection(context, Qurl.orderlist, format, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    request.onComplete();
                    if (jsonObject.getInt("status") == 1) {
                        // The toast is shown before onSuccess; if info is missing, getString
                        // throws, so neither the toast nor onSuccess happens and the catch block
                        // reports failure instead.
                        Utils.showCustomToast(context, jsonObject.getString("info"));
                        // list is always empty here; it only satisfies the onSuccess signature,
                        // and callers should treat the call itself as the success signal.
                        request.onSuccess(1, list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    request.onFailure(0, "系统繁忙，请稍后再试");
                }
            }

            @Override
            public void onFailure() {
                request.onComplete();
                request.onFailure(0, "网络异常，请稍后再试");
            }
        });
    }

    /**
     * Same action pattern as DeleteOrder, reporting through a PayItemClickRequest with an
     * always-empty list.
     */
    public static void CancelOrder(Context context, int type, String order_title, final OrderInterface.PayItemClickRequest request) {
        List<PayItemClickInfo> list = new ArrayList<PayItemClickInfo>();
        String format = "type=" + type + "&order_title=" + order_title;
        QHttpClient.PostConnection(context, Qurl.orderlist, format, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    request.onComplete();
                    // A non-1 status leaves only onComplete called, with no toast and no failure
                    // callback.
                    if (jsonObject.getInt("status") == 1) {
                        Utils.showCustomToast(context, jsonObject.getString("info"));
                        request.onSuccess(1, list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    request.onFailure(0, "系统繁忙，请稍后再试");
                }
            }

            @Override
            public void onFailure() {
                request.onComplete();
                request.onFailure(0, "网络异常，请稍后再试");
            }
        });
    }

    /**
     * Posts to Qurl.getorder and has two success shapes: with content it builds one
     * PayItemClickInfo from the order and the sign value; without content it passes null plus the
     * reply's info and order_title through a four-argument onSuccess.
     */
    public static void GetOrder(Context context, String format, final OrderInterface.PayItemClickRequest request) {
        List<PayItemClickInfo> list = new ArrayList<PayItemClickInfo>();
        QHttpClient.PostConnection(context, Qurl.getorder, format, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    request.onComplete();
                    if (jsonObject.getInt("status") == 1) {
                        if (jsonObject.has("content")) {
                            PayItemClickInfo info = new PayItemClickInfo();
                            JSONObject jsonObject1 = jsonObject.getJSONObject("content");
                            // The sign string is stored in alipayInfo as received; this method
                            // does not interpret it.
                            info.alipayInfo = jsonObject1.getString("sign");
                            JSONObject jsonObject2 = jsonObject1.getJSONObject("order");
                            info.setActual_pay_money(jsonObject2.getString("need_money"));
                            // Only the first product's subject is read; an empty product array
                            // throws and the caller gets the busy message.
                            info.setSubject(jsonObject2.getJSONArray("product").getJSONObject(0).getString("subject"));
                            info.setOrder_id_other(jsonObject2.getString("order_id"));
                            info.setPay_method_other(jsonObject2.getString("pay_method"));
                            list.add(info);
                            request.onSuccess(1, list);
                        } else {
                            // In this branch both info and order_title are required at the top
                            // level of the reply, or the catch block reports failure.
                            request.onSuccess(1, null, jsonObject.getString("info"), jsonObject.getString("order_title"));
                        }
                    } else {
                        // Unlike most methods here, a status other than 1 is reported through
                        // onFailure with the server's own info.
                        request.onFailure(0, jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    request.onFailure(0, "系统繁忙，请稍后再试");
                }
            }

            @Override
            public void onFailure() {
                request.onComplete();
                request.onFailure(0, "网络异常，请稍后再试");
            }
        });
    }

    /**
     * Confirms receipt of an order: same toast-then-success pattern as DeleteOrder, with an
     * always-empty list passed to a ReceiveItemClickRequest.
     */
    public static void EnsureReceive(Context context, int type, String order_title, final OrderInterface.ReceiveItemClickRequest request) {
        List<ReceiveItemClickInfo> list = new ArrayList<ReceiveItemClickInfo>();
        String format = "type=" + type + "&order_title=" + order_title;
        QHttpClient.PostConnection(context, Qurl.orderlist, format, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    request.onComplete();
                    // Only status 1 shows the server's info and reports success; other statuses
                    // stop after onComplete.
                    if (jsonObject.getInt("status") == 1) {
                        Utils.showCustomToast(context, jsonObject.getString("info"));
                        request.onSuccess(1, list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    request.onFailure(0, "系统繁忙，请稍后再试");
                }
            }

            @Override
            public void onFailure() {
                request.onComplete();
                request.onFailure(0, "网络异常，请稍后再试");
            }
        });
    }

    /**
     * Deletes a return order with the same pattern as DeleteOrder, reporting through a
     * ReturnGoodsItemClickRequest.
     */
    public static void DeleteReturnGoodsOrder(Context context, int type, String order_title, final OrderInterface.ReturnGoodsItemClickRequest request) {
        List<ReturnGoodsItemClickInfo> list = new ArrayList<ReturnGoodsItemClickInfo>();
        String format = "type=" + type + "&order_title=" + order_title;
        QHttpClient.PostConnection(context, Qurl.orderlist, format, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    request.onComplete();
                    // The empty list passed on success carries no data; the server's info is shown
                    // only as a toast.
                    if (jsonObject.getInt("status") == 1) {
                        Utils.showCustomToast(context, jsonObject.getString("info"));
                        request.onSuccess(1, list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    request.onFailure(0, "系统繁忙，请稍后再试");
                }
            }

            @Override
            public void onFailure() {
                request.onComplete();
                request.onFailure(0, "网络异常，请稍后再试");
            }
        });
    }

    /**
     * Fetches tracking events for orderNumber from Qurl.express with the body "order=" followed by
     * the number. Its callbacks differ from the rest: there is no onComplete, and onFailure takes
     * only a message.
     */
    public static void GetExpressInfo(Context context, String orderNumber, final OrderInterface.ExpressInfoRequest request) {
        List<ExpressInfo> list = new ArrayList<ExpressInfo>();
        String format = "order=" + orderNumber;
        QHttpClient.PostConnection(context, Qurl.express, format, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // status is compared as text; Android's getString coerces numbers, so a
                    // numeric 1 also matches, while a value such as 1.0 becomes "1.0" and does
                    // not.
                    if (jsonObject.getString("status").equals("1")) {
                        // Events come from a top-level data array, not from content as in the
                        // order replies.
                        JSONArray ja = jsonObject.getJSONArray("data");
                        for (int i = 0; i < ja.length(); i++) {
                            ExpressInfo info = new ExpressInfo();
                            // nu, com and picurl are top-level values copied onto every event
                            // bean, and ftime fills the time field; three events give three beans
                            // sharing nu and com but each with its own context and time.
                            info.setNu(jsonObject.getString("nu"));
                            info.setCom(jsonObject.getString("com"));
                            info.setExpress_picurl(jsonObject.getString("picurl"));
                            JSONObject data = ja.getJSONObject(i);
                            info.setContext(data.getString("context"));
                            info.setTime(data.getString("ftime"));
                            list.add(info);
                        }
                        request.onSuccess(1, list);
                    } else {
                        // A non-1 status is delivered through onSuccess with code 0 and the
                        // server's info, so callers must check the code rather than wait for
                        // onFailure.
                        request.onSuccess(0, jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    // The parse error reaches the caller with its own message, distinct from the
                    // network-failure text.
                    request.onFailure("系统繁忙，请稍后再试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                // Transport failures use the single-argument onFailure, matching the catch block
                // above.
                request.onFailure("网络异常，请稍后再试");
            }
        });
    }
}
