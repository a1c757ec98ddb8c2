/*
 * Wraps each account-screen server call in a static method. The method posts a form string to a
 * Qurl endpoint through QHttpClient.PostConnection, parses the JSON reply in an anonymous handler,
 * and hands a model object or message to the caller's callback. No state is shared between calls.
 * The MysInfoRequest and MysInfoRequest2 methods report a JSONException through onSuccess with
 * stat 0 and a message string, so callers must check stat before casting obj. The order and Alipay
 * methods use OrderInterface callbacks and report every failure through onFailure.
 */
package com.priverix.zgg.ui.mys.presenter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.QHttpClient.ConnectionHandler;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.model.AlipayAccount;
import com.priverix.zgg.ui.mys.info.BankGridViewInfo;
import com.priverix.zgg.ui.mys.info.MysInfo;
import com.priverix.zgg.ui.mys.info.StatusInfo;
import com.priverix.zgg.ui.mys.personalinfo.BankCardListInfo;
import com.priverix.zgg.ui.order.OrderBean;
import com.priverix.zgg.ui.order.presenter.OrderInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MysInfoPresenter {
    /**
     * 获取我的界面信息
     *
     * @param paramStr
     */
    public static void getMysInfo(Context context, String paramStr, final MysInfoInterface.MysInfoRequest mysinforequest) {
        // Posts to Qurl.mycenter and copies the reply's user_info object field by field into a
        // MysInfo, which is passed with stat 1. Each getX call throws JSONException when its key
        // is missing or has the wrong type. So one absent field sends the whole reply down the
        // stat-0 path, and no partial MysInfo is ever delivered.
        QHttpClient.PostConnection(context, Qurl.mycenter, paramStr,
                new ConnectionHandler() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        System.out.println("jsonObject  " + jsonObject);
                        try {
                            JSONObject js = null;
                            // is_success must be 1; getInt also accepts a numeric string such as
                            // "1" and converts it.
                            if (jsonObject.getInt("is_success") == 1) {
                                js = jsonObject.getJSONObject("user_info");
                                MysInfo mysinfo = new MysInfo();
                                mysinfo.setContact_num(js.getString("contact_num"));
                                mysinfo.setMember(js.getInt("member"));
                                // The JSON key income_txt feeds setIncome_text, and pay_way and
                                // try also differ from their setter names. When the protocol
                                // changes, match on the key strings rather than on the setters.
                                mysinfo.setIncome_text(js.getString("income_txt"));
                                mysinfo.setYouhui(js.getInt("youhui"));
                                mysinfo.setCurr_lvl_name(js.getString("curr_lvl_name"));
                                mysinfo.setGroup_buy(js.getInt("group_buy"));
                                mysinfo.setYaoqingma(js.getString("yaoqingma"));
                                mysinfo.setUser_name(js.getString("user_name"));
                                mysinfo.setPay_method(js.getInt("pay_way"));
                                mysinfo.setCustom_service_phone(js.getString("custom_service_phone"));
                                mysinfo.setOrder_num(js.getInt("order_num"));
                                mysinfo.setMoney(js.getDouble("money"));
                                mysinfo.setJifen(js.getInt("jifen"));
                                mysinfo.setCart_num(js.getInt("cart_num"));
                                mysinfo.setUser_avatar(js.getString("user_avatar"));
                                mysinfo.setTryCount(js.getInt("try"));
                                mysinfo.setCurr_lower_user_number(js.getInt("curr_lower_user_number"));
                                mysinfo.setCollect(js.getInt("collect"));
                                mysinfo.setOtherTel(TextUtils.isEmpty(js.getString("tel")) ? "" : js.getString("tel"));
                                mysinfo.setTshouru(js.getDouble("tshouru"));
                                mysinfo.setYshouru(js.getDouble("yshouru"));
                                // optInt returns 0 when today_is_already_sign_in is absent or not
                                // a number. It is the only field here whose absence does not fail
                                // the parse.
                                mysinfo.setToday_is_already_sign_in(js.optInt("today_is_already_sign_in"));
                                // names() returns the control object's keys as strings, and each
                                // must parse as an integer or getInt throws and the reply takes
                                // the stat-0 path. For control {"3":1,"7":0}, the MysInfo map ends
                                // with 3→1 and 7→0.
                                JSONArray keys = js.getJSONObject("control").names();
                                for (int i = 0; i < keys.length(); i++) {
                                    int key = keys.getInt(i);
                                    // The integer key is turned back into text so the value can be
                                    // looked up again in control, which is keyed by strings.
                                    mysinfo.getMap().put(key, js.getJSONObject("control").getInt(key + ""));
                                }
                                mysinforequest.onSuccess(1, mysinfo);
                            } else {
                                // An is_success value other than 1 gives the fixed network-error
                                // text, not the server's own message.
                                mysinforequest.onFailure("网络请求失败，请稍后再试");
                            }
                        } catch (JSONException e) {
                            mysinforequest.onSuccess(0, "系统繁忙,请稍后再试");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        mysinforequest.onFailure("网络请求失败，请稍后再试");
                    }
                });
    }

    /**
     * 提现界面
     *
     * @param paramStr
     */
    public static void getStatus(Context context, String paramStr, final MysInfoInterface.MysInfoRequest mysinforequest) {
        // Posts to Qurl.user_tixian and fills a StatusInfo. is_success is compared as text;
        // Android's getString converts a number to text, so a numeric 1 and the string "1" both
        // pass.
        QHttpClient.PostConnection(context, Qurl.user_tixian, paramStr,
                new ConnectionHandler() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            if (jsonObject.getString("is_success").equals("1")) {
                                StatusInfo stuc = new StatusInfo();
                                stuc.setIs_already_bind_bank(jsonObject.getInt("is_already_bind_bank"));
                                // Withdrawal limits and card details are read only when a bank is
                                // bound. Otherwise StatusInfo carries just the bind flag, and its
                                // other fields are left unset.
                                if (jsonObject.getInt("is_already_bind_bank") == 1) {
                                    stuc.setPrompt_info(jsonObject.getString("prompt_info"));
                                    stuc.setTixian_min_money(jsonObject.getDouble("tixian_min_money"));
                                    stuc.setTixian_max_money(jsonObject.getDouble("tixian_max_money"));
                                    stuc.setTixian_max_num(jsonObject.getString("tixian_max_num"));
                                    stuc.setToday_already_tixian_num(jsonObject.getString("today_already_tixian_num"));
                                    // Only the first bank_list entry is read. An empty or missing
                                    // list throws, and the reply ends on the stat-0 path.
                                    JSONObject js = jsonObject.getJSONArray("bank_list").getJSONObject(0);
                                    stuc.setBank_id(js.getString("bind_id"));
                                    stuc.setBank_name(js.getString("bank_name"));
                                    stuc.setImg_bank_url(js.getString("picurl"));
                                    // The card value is stored whole as the tail; it is not
                                    // trimmed to four characters the way getBanklist trims it.
                                    stuc.setTail(js.getString("card"));
                                }
                                // stat is 1 for both bound and unbound accounts, so the caller
                                // reads the bind flag inside StatusInfo to tell them apart.
                                mysinforequest.onSuccess(1, stuc);
                            } else {
                                mysinforequest.onFailure("网络请求失败，请稍后再试");
                            }
                        } catch (JSONException e) {
                            mysinforequest.onSuccess(0, "系统繁忙,请稍后再试");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        mysinforequest.onFailure("网络请求失败，请稍后再试");
                    }
                });
    }

    public static void Withdraw(Context context, String paramStr, final MysInfoInterface.MysInfoRequest mysinforequest) {
        // Shares the user_tixian endpoint with getStatus and getBanklist, so the server action
        // depends only on paramStr. On success, obj is the is_success text itself. On failure, the
        // server's info message is passed on, unlike most methods here.
        QHttpClient.PostConnection(context, Qurl.user_tixian, paramStr,
                new ConnectionHandler() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            if (jsonObject.getString("is_success")
                                    .equals("1")) {
                                mysinforequest.onSuccess(1, jsonObject.getString("is_success"));
                            } else {
                                mysinforequest.onFailure(jsonObject.getString("info"));
                            }
                        } catch (JSONException e) {
                            mysinforequest.onSuccess(0, "系统繁忙,请稍后再试");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        mysinforequest.onFailure("网络请求失败，请稍后再试");
                    }
                });
    }

    /**
     * 获取银行列表
     *
     * @param paramStr
     */
    public static void getBankInfo(Context context, String paramStr, final MysInfoInterface.MysInfoRequest mysinforequest) {

        // Posts to Qurl.bank and turns each content entry into a BankGridViewInfo, keeping the
        // server's order. This endpoint signals success with status rather than is_success.
        QHttpClient.PostConnection(context, Qurl.bank, paramStr,
                new ConnectionHandler() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        JSONObject js = null;
                        try {
                            if (jsonObject.getInt("status") == 1) {
                                BankGridViewInfo bankinfo = null;
                                ArrayList<BankGridViewInfo> bookStoreList = new ArrayList<BankGridViewInfo>();
                                JSONArray array = jsonObject.getJSONArray("content");

                                // An empty content array gives an empty list, which is still
                                // delivered with stat 1.
                                for (int i = 0; i < array.length(); i++) {
                                    js = array.getJSONObject(i);
                                    bankinfo = new BankGridViewInfo();
                                    bankinfo.setBank_id(js.getString("id"));
                                    bankinfo.setBank_img_url(js.getString("picurl"));
                                    bankinfo.setBank_name(js.getString("name"));
                                    bookStoreList.add(bankinfo);
                                }
                                mysinforequest.onSuccess(1, bookStoreList);
                            } else {
                                mysinforequest.onFailure("网络请求失败，请稍后再试");
                            }
                        } catch (JSONException e) {
                            mysinforequest.onSuccess(0, "系统繁忙,请稍后再试");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        mysinforequest.onFailure("网络请求失败，请稍后再试");
                    }
                });
    }

    /**
     * 绑定银行卡
     *
     * @param paramStr
     */
    public static void bindBank(Context context, String paramStr, final MysInfoInterface.MysInfoRequest mysinforequest) {

        // Uses the same Qurl.bank endpoint as getBankInfo, with paramStr selecting binding instead
        // of listing. On success, obj is the server's info text.
        QHttpClient.PostConnection(context, Qurl.bank, paramStr,
                new ConnectionHandler() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            if (jsonObject.getInt("status") == 1) {
                                mysinforequest.onSuccess(1, jsonObject.getString("info"));
                            } else {
                                mysinforequest.onFailure("网络请求失败，请稍后再试");
                            }
                        } catch (JSONException e) {
                            mysinforequest.onSuccess(0, "系统繁忙,请稍后再试");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        mysinforequest.onFailure("网络请求失败，请稍后再试");
                    }
                });
    }


    /**
     * 充值接口
     *
     * @param paramStr
     */
    public static void charge(Context context, final int act, String paramStr, final MysInfoInterface.MysInfoRequest2 mysinforequest) {
        // Posts to Qurl.user_recharge, and act decides how a successful reply is read. When act is
        // 0, the result is a HashMap with yue and username. Any other act gives either a sign
        // string or three strings through the varargs onSuccess.
        QHttpClient.PostConnection(context, Qurl.user_recharge, paramStr,
                new ConnectionHandler() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            if (jsonObject.getInt("is_success") == 1) {
                                if (act == 0) {
                                    HashMap<String, Object> hashmap = new HashMap<>();
                                    // Android's getString renders a JSON null as the text "null",
                                    // so that case is caught here and replaced by "0.00". A
                                    // missing yue key still throws and takes the stat-0 path.
                                    if (!jsonObject.getString("yue").equals("null")) {
                                        hashmap.put("yue", jsonObject.getString("yue"));
                                    }else {
                                        hashmap.put("yue", "0.00");
                                    }

                                    hashmap.put("username", jsonObject.getString("username"));
                                    mysinforequest.onSuccess(1, hashmap);
                                } else {
                                    // When the reply carries a content object, only its sign field
                                    // is passed. Otherwise obj holds order_title, total_fee and
                                    // gooods_name in that order, so the caller tells the two
                                    // shapes apart by the number of arguments.
                                    if (jsonObject.has("content")) {
                                        JSONObject js = jsonObject.getJSONObject("content");
                                        mysinforequest.onSuccess(1, js.getString("sign"));
                                    }else {
                                        mysinforequest.onSuccess(1, jsonObject.getString("order_title"),jsonObject.getString("total_fee"),jsonObject.getString("gooods_name"));
                                    }

                                }
                            } else {
                                mysinforequest.onFailure("网络请求失败，请稍后再试");
                            }
                        } catch (JSONException e) {
                            mysinforequest.onSuccess(0, "系统繁忙,请稍后再试");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        mysinforequest.onFailure("网络请求失败，请稍后再试");
                    }
                });
    }

    /**
     * 获取个人总收入和可用余额
     *
     * @param paramStr
     */
    public static void AcountInfo(Context context, String paramStr, final MysInfoInterface.MysInfoRequest mysinforequest) {
        // Posts to Qurl.user_balance and returns a HashMap<String, Double> built from the user
        // object, with keys totalnum and tixian_money. getDouble accepts numbers and numeric
        // strings, so "12.50" becomes 12.5.
        QHttpClient.PostConnection(context, Qurl.user_balance, paramStr,
                new ConnectionHandler() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            if (jsonObject.getInt("is_success") == 1) {
                                JSONObject js = jsonObject.getJSONObject("user");
                                HashMap<String, Double> hashmap = new HashMap<String, Double>();
                                hashmap.put("totalnum", js.getDouble("totalnum"));
                                hashmap.put("tixian_money", js.getDouble("tixian_money"));
                                mysinforequest.onSuccess(1, hashmap);
                            } else {
                                mysinforequest.onFailure("网络请求失败，请稍后再试");
                            }
                        } catch (JSONException e) {
                            mysinforequest.onSuccess(0, "系统繁忙,请稍后再试");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        mysinforequest.onFailure("网络请求失败，请稍后再试");
                    }
                });
    }

    /**
     * 获取银行卡列表
     *
     * @param paramStr
     */
    public static void getBanklist(Context context, String paramStr, final MysInfoInterface.MysInfoRequest mysinforequest) {
        // Posts to Qurl.user_tixian and maps each bank_list entry to a BankCardListInfo. A reply
        // without bank_list still succeeds, with an empty list and stat 1.
        QHttpClient.PostConnection(context, Qurl.user_tixian, paramStr,
                new ConnectionHandler() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            if (jsonObject.getInt("is_success") == 1) {
                                ArrayList<BankCardListInfo> bankinfolist = new ArrayList<>();
                                if (jsonObject.has("bank_list")) {
                                    JSONArray jsonarray = jsonObject.getJSONArray("bank_list");
                                    for (int i = 0; i < jsonarray.length(); i++) {
                                        JSONObject js = jsonarray.getJSONObject(i);
                                        BankCardListInfo bankinfo = new BankCardListInfo();
                                        bankinfo.setBank_user_name(js.getString("bank_username"));
                                        bankinfo.setBankId(js.getString("bind_id"));
                                        bankinfo.setBankName(js.getString("bank_name"));
                                        // Keeps the last four characters of card. For
                                        // "1234567890123456", the length is 16, substring(12, 16)
                                        // runs, and the result is "3456".
                                        int lenth = js.getString("card").length();
                                        bankinfo.setBankWeihao(js.getString("card").substring(lenth - 4, lenth));
                                        bankinfo.setImgUrl(js.getString("picurl"));
                                        bankinfolist.add(bankinfo);
                                    }
                                }
                                mysinforequest.onSuccess(1, bankinfolist);
                            } else {
                                mysinforequest.onFailure("网络请求失败，请稍后再试");
                            }
                        } catch (JSONException e) {
                            mysinforequest.onSuccess(0, "系统繁忙,请稍后再试");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        mysinforequest.onFailure("网络请求失败，请稍后再试");
                    }
                });
    }

    /**
     * 解除绑定接口
     *
     * @param paramStr
     */
    public static void UnbindBankCard(Context context, String paramStr, final MysInfoInterface.MysInfoRequest mysinforequest) {
        // Posts to Qurl.user_unbind_bank. On success, obj is a fixed confirmation text rather than
        // anything taken from the reply.
        QHttpClient.PostConnection(context, Qurl.user_unbind_bank, paramStr,
                new ConnectionHandler() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            if (jsonObject.getInt("is_success") == 1) {
                                mysinforequest.onSuccess(1, "解除绑定成功");
                            } else {
                                mysinforequest.onFailure("网络请求失败，请稍后再试");
                            }
                        } catch (JSONException e) {
                            mysinforequest.onSuccess(0, "系统繁忙,请稍后再试");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        mysinforequest.onFailure("网络请求失败，请稍后再试");
                    }
                });
    }


    /**
     * The request sends onSuccess only for status 1. Other statuses, parse errors and network
     * failures end with onFailure.
     */
    public static void getTodaysOrders(Context context, String paramStr, final OrderInterface.AllRequest request) {
        // The content object's list and tips are read with optString, so a missing key passes an
        // empty string to pareserOrderBean instead of throwing.
        QHttpClient.PostConnection(context, Qurl.orderlist, paramStr,
                new ConnectionHandler() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            // content must be an object. With status 1 and no content,
                            // getJSONObject throws, and the request ends through onFailure.
                            if (jsonObject.getInt("status") == 1) {
                                List<OrderBean> list = OrderBean.pareserOrderBean(jsonObject.getJSONObject("content").
                                        optString("list"),jsonObject.getJSONObject("content").
                                        optString("tips"));
                                // onSuccess fires before noMore, so the caller receives the list
                                // first and then learns whether it was empty. A list with one or
                                // more items reports noMore(false).
                                request.onSuccess(1,list);
                                if (list.size()==0) {
                                    request.noMore(true);
                                }else {
                                    request.noMore(false);
                                }
                            } else {
                                request.onFailure(0,"网络异常，请稍后再试");
                            }
                        } catch (JSONException e) {
                            request.onFailure(0,"网络异常，请稍后再试");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        request.onFailure(0,"网络异常，请稍后再试");
                    }
                });
    }

    /**
     * 获取绑定的支付宝
     *
     * @param context
     * @param request
     */
    public static void getAlipayAccount(Context context, final OrderInterface.GetAlipayRequest request) {
        // Queries the bound Alipay account by posting the fixed string type=1 to Qurl.zhifubao.
        // onComplete runs first on every path, before any onSuccess or onFailure, so the caller
        // can end its waiting state once, whatever the outcome.
        QHttpClient.PostConnection(context, Qurl.zhifubao, "type=1", new ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                request.onComplete();
                try {
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        JSONObject object = jsonObject.getJSONObject("content");
                        request.onSuccess(1, new AlipayAccount(object));
                    } else {
                        // A status other than 1 reports code 2 with the server's info. Parse and
                        // network failures report code 0, which lets the caller tell a server
                        // refusal from a transport error.
                        request.onFailure(2, jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    request.onFailure(0, "网络异常，请稍后再试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                // onComplete also comes before the failure callback when the request itself fails.
                request.onComplete();
                request.onFailure(0, "网络异常，请稍后再试");
            }
        });
    }

    /**
     * Uses the same Qurl.zhifubao endpoint as getAlipayAccount, with alipay_type choosing the
     * operation. onComplete again comes before every result callback.
     */
    public static void setAlipayAccount(Context context, String alipay_name, String alipay_account, String alipay_id, String alipay_type, final OrderInterface.SetAlipayRequest request) {
        // The card and name are form-encoded into the request string, in the order type, card, name, id.
        QHttpClient.PostConnection(context, Qurl.zhifubao, "type=" + alipay_type + "&card=" + Uri.encode(alipay_account) + "&name=" + Uri.encode(alipay_name) + "&id=" + alipay_id, new ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                request.onComplete();
                try {
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        request.onSuccess(1, jsonObject.getString("info"));
                    } else {
                        // A server refusal here uses code 0, the same as a network failure, so
                        // only the message tells them apart; getAlipayAccount uses code 2 for this
                        // case.
                        request.onFailure(0, jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    request.onFailure(0, "网络异常，请稍后再试");
                    e.printStackTrace();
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
     * 签到
     *
     * @param context
     * @param sinIn
     */
    public static void signIn(Context context, final String paramStr, final MysInfoInterface.SignIn sinIn) {
        // Posts type=paramStr to Qurl.sign_in. is_success is passed straight through as stat
        // whatever its value, so no status check happens here and the caller decides what counts
        // as success.
        QHttpClient.PostConnection(context, Qurl.sign_in, "type=" + paramStr, new ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Prints the full reply to standard output before parsing it.
                System.out.println("sign_in:---" + jsonObject.toString());
                try
                {
                    // For the sign_in type, obj is null. Every other type expects a content array;
                    // without one, getJSONArray throws and the request ends through onFailure.
                    if ("sign_in".equals(paramStr))
                        sinIn.onSuccess(jsonObject.getInt("is_success"), null);
                    else
                        sinIn.onSuccess(jsonObject.getInt("is_success"), jsonObject.getJSONArray("content"));
                } catch (JSONException e) {
                    sinIn.onFailure("网络异常，请稍后再试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                sinIn.onFailure("网络异常，请稍后再试");
            }
        });
    }

    /**
     * 浏览广告 ，分享
     *
     * @param context
     * @param sinIn
     */
    public static void Liulan(Context context, final String paramStr, final MysInfoInterface.SignIn sinIn) {
        // Same request and reply handling as signIn, on the same endpoint and including the
        // sign_in check, so only the caller's paramStr changes the server action.
        QHttpClient.PostConnection(context, Qurl.sign_in, "type=" + paramStr, new ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                System.out.println("sign_in:---" + jsonObject.toString());
                try
                {
                    // A sign_in type gives a null obj here too, and other types need a content
                    // array or end through onFailure.
                    if ("sign_in".equals(paramStr))
                        sinIn.onSuccess(jsonObject.getInt("is_success"), null);
                    else
                        sinIn.onSuccess(jsonObject.getInt("is_success"), jsonObject.getJSONArray("content"));
                } catch (JSONException e) {
                    sinIn.onFailure("网络异常，请稍后再试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                sinIn.onFailure("网络异常，请稍后再试");
            }
        });
    }
}
