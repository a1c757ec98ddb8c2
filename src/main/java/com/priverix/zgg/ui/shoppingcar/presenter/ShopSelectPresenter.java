/*
 * Static helpers that post to Qurl.mycontact and turn the JSON reply into shop or city lists for
 * ShopSelectInterface callbacks. Both methods call onComplete before checking status and build
 * their lists inside the success handler. A non-1 status, a parse error and a transport failure
 * all produce the same fixed message, so the server's own info text never reaches the caller. They
 * keep no state between calls.
 */
package com.priverix.zgg.ui.shoppingcar.presenter;

import android.content.Context;

import com.priverix.zgg.common.sortlistviewdemo.SortModel;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.ui.shoppingcar.ShopSelectItemInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopSelectPresenter {

    /**
     * Each element of the my_contact array becomes one ShopSelectItemInfo, in reply order. All
     * twelve keys read below must be present, or the request fails.
     */
    public static void getShopList(final Context context, final String prams,
                                     final ShopSelectInterface.ShopSelectRequest carListRequest) {
        // Allocated once per call and filled only inside the callback.
        final ArrayList<ShopSelectItemInfo> myList = new ArrayList<>();
        QHttpClient.PostConnection(context, Qurl.mycontact, prams,
                new QHttpClient.ConnectionHandler() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            carListRequest.onComplete();
                            if (jsonObject.getInt("status") == 1) {
                                JSONArray array = jsonObject.getJSONArray("my_contact");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject data=array.getJSONObject(i);
                                    ShopSelectItemInfo info = new ShopSelectItemInfo();
                                    // Only the first entry gets setDefult(1). Later entries keep
                                    // whatever value ShopSelectItemInfo starts with, so the
                                    // server's ordering decides which shop is marked.
                                    if(i == 0){
                                        info.setDefult(1);
                                    }
                                    // latitude is stored through setJindu and longitude through
                                    // setWeidu.
                                    info.setJindu(data.getDouble("latitude"));
                                    info.setWeidu(data.getDouble("longitude"));
                                    info.setAddress(data.getString("address"));
                                    info.setDescrible(data.getString("companydesc"));
                                    info.setShop_img_url(data.getString("picurl"));
                                    info.setPhone_num(data.getString("phone_num"));
                                    info.setShop_lord(data.getString("contact_name"));
                                    info.setTitle(data.getString("subject"));
                                    info.setArea_id(data.getString("area_id"));
                                    info.setCity_id(data.getString("city_id"));
                                    info.setContact_id(data.getString("contact_id"));
                                    info.setArea_name(data.getString("area_name"));
                                    myList.add(info);
                                  
                                }
                                carListRequest.onSuccess(1, myList);
                            } else {
                                // A non-1 status reports the fixed message rather than the reply's
                                // info field.
                                carListRequest
                                        .onFailure(0, "网络请求失败，请稍后再试");
                            }

                        } catch (JSONException e) {
                            carListRequest.onFailure(0, "网络请求失败，请稍后再试");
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
     * Reads two city lists from one reply: the fugai array becomes the second callback argument,
     * and the grouped city object is flattened into the first.
     */
    public static void getCityList(final Context context, final String prams,
                                  final ShopSelectInterface.CitySelectRequest cityListInfo){
        final ArrayList<SortModel> mlist=new ArrayList<>();
        final ArrayList<SortModel> flist=new ArrayList<>();
        QHttpClient.PostConnection(context, Qurl.mycontact, prams,
                new QHttpClient.ConnectionHandler() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            cityListInfo.onComplete();
                            if (jsonObject.getInt("status") == 1) {
                                // Entries here use the keys city and id, while the grouped list
                                // below uses city and cityID. Both end up as the SortModel area
                                // name and city id.
                                JSONArray fugai=jsonObject.getJSONArray("fugai");
                                for (int k = 0; k < fugai.length(); k++) {
                                    JSONObject fugaijson=fugai.getJSONObject(k);
                                    SortModel model=new SortModel();
                                    model.setArea_name(fugaijson.getString("city"));
                                    model.setCity_id(fugaijson.getString("id"));
                                    flist.add(model);
                                }
                                // city maps group keys to arrays. names() lists those keys, and
                                // every array's entries are appended to mlist group after group,
                                // dropping the group key itself. For example, groups of 3 and 2
                                // cities give 5 models.
                                JSONObject cityJson = jsonObject.getJSONObject("city");
                                JSONArray array = cityJson.names();
                                
                                for (int i = 0; i < array.length(); i++) {
                                    JSONArray jsonArray = cityJson.getJSONArray(array.getString(i));
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject json=jsonArray.getJSONObject(j);
                                        SortModel city=new SortModel();
                                        city.setArea_name(json.getString("city"));
                                        city.setCity_id(json.getString("cityID"));
                                        mlist.add(city);
                                    }
                                }
                              
                               
                               
                                // The grouped list is passed first and the fugai list second,
                                // matching the CitySelectRequest signature.
                                cityListInfo.onSuccess(mlist,flist);
                            } else {
                                cityListInfo
                                        .onFailure("网络请求失败，请稍后再试");
                            }

                        } catch (JSONException e) {
                            cityListInfo.onFailure("网络请求失败，请稍后再试");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        cityListInfo.onComplete();
                        cityListInfo.onFailure("网络请求失败，请稍后再试");
                    }
                });
    }
}
