/*
 * Sends coupon list, use and delete requests as POSTs to one shared coupon endpoint,
 * Qurl.youhuiquan_list, and turns each JSON reply into calls on a CouponsListInterface. Each
 * method builds a request body, passes it to QHttpClient.PostConnection and supplies a handler.
 * Every handler calls onComplete first and then reads the integer "status", where 1 means success.
 * Any other status passes the server's "info" text to onFailure. A JSON parsing error or a
 * transport failure reports a fixed network-error message instead.
 */
package com.priverix.zgg.ui.coupons.presenter;

import android.content.Context;

import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.ui.coupons.CouponsInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponsListPresenter {
	/**
	 * quanType is sent unchanged as the whole request body, unlike the other two methods, which
	 * build a type=...&... string.
	 */
	public static void getCouponsList(Context context,String quanType,final CouponsListInterface couponsListRequest){
		// Created per call and filled only inside the success handler, so the callback receives it
		// already populated; if parsing fails, the partly filled list is dropped.
		final ArrayList<CouponsInfo> myList=new ArrayList<CouponsInfo>(); 
		QHttpClient.PostConnection(context, Qurl.youhuiquan_list, quanType, new QHttpClient.ConnectionHandler() {
			
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					couponsListRequest.onComplete();
					int state = jsonObject.getInt("status");
					if (state == 1) {
						JSONArray array = jsonObject.getJSONArray("quan");
						for (int i=0;i<array.length();i++){
	            			JSONObject data=array.getJSONObject(i);
	            			CouponsInfo ticket = new CouponsInfo();
	            			// Every key read here must be present; a missing one throws
	            			// JSONException, which stops the loop and reports onFailure instead of
	            			// a partial list.
	            			ticket.setQuan_id(data.getString("id"));
	            			// Each ticket starts unchecked, whatever the server returned.
	            			ticket.setCheck(false);
	            			ticket.setDescrible(data.getString("goods_name"));
	            			ticket.setMinMoney(data.getDouble("chufajine"));
	            			ticket.setPay_status(data.getString("pay_status"));
	            			ticket.setUse_status(data.getString("status"));
	            			ticket.setUse_deadline(data.getString("time_status"));
	            			ticket.setValue(data.getDouble("value"));

	            			myList.add(ticket);
	            		}
						// The data passed here is an ArrayList of CouponsInfo, so callers must
						// cast it back.
						couponsListRequest.onSuccess(myList);
					} else {
						couponsListRequest.onFailure(jsonObject.getString("info"));
					}
				} catch (JSONException e) {
					couponsListRequest.onFailure("网络请求失败，请稍后再试");
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure() {
				couponsListRequest.onComplete();
				couponsListRequest.onFailure("网络请求失败，请稍后再试");
			}
		});	
	}

	public static void useCouponsList(Context context,int type,String couponsCode,final CouponsListInterface couponsListRequest){
		// Body has the form type=<type>&youhuicode=<code>; for example, type 2 and code ABC give
		// type=2&youhuicode=ABC.
		String param = "type=" + type + "&youhuicode=" + couponsCode;
		QHttpClient.PostConnection(context, Qurl.youhuiquan_list, param, new QHttpClient.ConnectionHandler() {
			
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					couponsListRequest.onComplete();
					int state = jsonObject.getInt("status");
					if (state == 1) {
						// On success the callback receives the server's info string, not a list,
						// unlike getCouponsList.
						couponsListRequest.onSuccess(jsonObject.getString("info"));
					} else {
						couponsListRequest.onFailure(jsonObject.getString("info"));
					}
				} catch (JSONException e) {
					couponsListRequest.onFailure("网络请求失败，请稍后再试");
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure() {
				couponsListRequest.onComplete();
				couponsListRequest.onFailure("网络请求失败，请稍后再试");
			}
		});	
	}
	
	public static void deleteCouponsList(Context context,int type,String quanid,final CouponsListInterface couponsListRequest){
		// Same endpoint and reply handling as useCouponsList; only the body differs, for example
		// type=3&quan_id=15.
		String param = "type=" + type + "&quan_id=" + quanid;
		QHttpClient.PostConnection(context, Qurl.youhuiquan_list, param, new QHttpClient.ConnectionHandler() {
			
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					couponsListRequest.onComplete();
					int state = jsonObject.getInt("status");
					if (state == 1) {
						couponsListRequest.onSuccess(jsonObject.getString("info"));
					} else {
						couponsListRequest.onFailure(jsonObject.getString("info"));
					}
				} catch (JSONException e) {
					couponsListRequest.onFailure("网络请求失败，请稍后再试");
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure() {
				couponsListRequest.onComplete();
				couponsListRequest.onFailure("网络请求失败，请稍后再试");
			}
		});	
	}
}
