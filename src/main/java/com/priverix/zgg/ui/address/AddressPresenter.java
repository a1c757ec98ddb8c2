/*
 * Sends region and address-book requests to the server and turns the JSON replies into lists for
 * the caller. Every method is static and posts a form-encoded string through
 * QHttpClient.PostConnection, then reports back through the given AddressInterface.AddressRequest.
 * A reply counts as good only when its "status" is 1. The region methods use Qurl.getcitylist and
 * build Location objects, either one level at a time or as a full province-city-area tree. The
 * address methods use Qurl.mycontact and tell actions apart by the "act" value the caller passes.
 * Most handlers call onComplete before onSuccess or onFailure, so callers can close a loading
 * state first.
 */
package com.priverix.zgg.ui.address;

import android.content.Context;
import android.net.Uri;

import com.priverix.zgg.common.Utils;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.ui.address.pca.wheeladapter.Location;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressPresenter {
	
	/**
	 * Loads the top level of the region list. The type value is sent as-is, and each entry in the
	 * reply's "content" array becomes one Location, with its id from "provinceID" and its name
	 * from "province".
	 */
	public static void getProvinceData(final Context context,int type, final AddressInterface.AddressRequest<Location> request) {
		// Filled inside the callback and handed to onSuccess whole; each call gets its own list,
		// so repeated requests never mix results.
		final List<Location> list = new ArrayList<Location>();
		String params = "type=" + type;
		QHttpClient.PostConnection(context, Qurl.getcitylist, params,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							// Runs before the status check, so it fires even when parsing later
							// throws; a JSONException is then only printed and no other callback
							// follows.
							request.onComplete();
							if (jsonObject.getInt("status") == 1) {
								JSONArray ja = jsonObject.getJSONArray("content");
								for (int i = 0; i < ja.length(); i++) {
									JSONObject data = ja.getJSONObject(i);
									Location info=new Location();
									info.id = data.getString("provinceID");
									info.name = data.getString("province");
									list.add(info);
								}
								// The first argument is always 1 on success and 0 on failure
								// throughout this class.
								request.onSuccess(1, list);
							} else {
								request.onFailure(0, "网络异常，请稍候再试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						request.onComplete();
						request.onFailure(0, "网络异常，请稍候再试");
					}
				});
	}

	/**
	 * Same flow as getProvinceData, but the province id is added to the query and entries are read
	 * from "cityID" and "city". provinceId is appended without encoding, so it must already be
	 * safe to place in a form body.
	 */
	public static void getCityData(final Context context,int type,String provinceId,
			final AddressInterface.AddressRequest<Location> request) {
		final List<Location> list = new ArrayList<Location>();
		String params = "type=" + type +"&provinceId=" + provinceId;
		QHttpClient.PostConnection(context, Qurl.getcitylist, params,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							request.onComplete();
							if (jsonObject.getInt("status") == 1) {
								JSONArray ja = jsonObject.getJSONArray("content");
								for (int i = 0; i < ja.length(); i++) {
									JSONObject data = ja.getJSONObject(i);
									Location info=new Location();
									info.id = data.getString("cityID");
									info.name = data.getString("city");
									list.add(info);
								}
								request.onSuccess(1, list);
							} else {
								request.onFailure(0, "网络异常，请稍候再试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						request.onComplete();
						request.onFailure(0, "网络异常，请稍候再试");
					}
				});
	}

	/**
	 * Same flow for the third level: cityId selects the areas, and entries are read from "areaID"
	 * and "area".
	 */
	public static void getAreaData(final Context context,int type,String cityId,
			final AddressInterface.AddressRequest<Location> request) {
		final List<Location> list = new ArrayList<Location>();
		String params = "type=" + type +"&cityId=" + cityId;
		QHttpClient.PostConnection(context, Qurl.getcitylist, params,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							request.onComplete();
							if (jsonObject.getInt("status") == 1) {
								JSONArray ja = jsonObject.getJSONArray("content");
								for (int i = 0; i < ja.length(); i++) {
									JSONObject data = ja.getJSONObject(i);
									Location info=new Location();
									info.id = data.getString("areaID");
									info.name = data.getString("area");
									list.add(info);
								}
								request.onSuccess(1, list);
							} else {
								request.onFailure(0, "网络异常，请稍候再试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						request.onComplete();
						request.onFailure(0, "网络异常，请稍候再试");
					}
				});
	}
	/**
	 * Fetches the whole region tree in one reply, with params passed through untouched so the
	 * caller builds the full query. Unlike the single-level loaders it never calls onComplete, and
	 * a malformed reply is reported through onFailure.
	 */
	public static void getAllSupportLocation(final Context context, String params,
			final AddressInterface.AddressRequest<Location> request) {
		QHttpClient.PostConnection(context, Qurl.getcitylist, params,
				new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					if (jsonObject.getInt("status") == 1) {
						JSONArray provinceArray = jsonObject
								.getJSONArray("content");
						
						List<Location> list = new ArrayList<Location>();
						for (int i = 0; i < provinceArray.length(); i++) {
							JSONObject jsonObject1 = provinceArray
									.getJSONObject(i);
							
							Location Pinfo=new Location();
							Pinfo.id=jsonObject1.getString("provinceID");
							Pinfo.name=jsonObject1.getString("province");
							// Each province's list holds its cities and each city's list holds its
							// areas. For example, a reply with one province whose first of two
							// cities has three areas gives list.size() 1, list.get(0).list.size()
							// 2 and list.get(0).list.get(0).list.size() 3.
							Pinfo.list=new ArrayList<Location>();
							JSONArray cityArray = jsonObject1
									.getJSONArray("citylist");
							for (int j = 0; j < cityArray.length(); j++) {
								JSONObject jsonObject2 = cityArray
										.getJSONObject(j);
								Location Cinfo=new Location();
								Cinfo.id=jsonObject2.getString("cityID");
								Cinfo.name=jsonObject2.getString("city");
								Cinfo.list=new ArrayList<Location>();

								JSONArray areaArray = jsonObject2
										.getJSONArray("arealist");
								for (int k = 0; k < areaArray.length(); k++) {
									
									JSONObject jsonObject3 = areaArray
											.getJSONObject(k);
									Location Ainfo=new Location();
									Ainfo.id=jsonObject3.getString("areaID");
									Ainfo.name=jsonObject3.getString("area");
									Cinfo.list.add(Ainfo);
								}
								Pinfo.list.add(Cinfo);
							}
							list.add(Pinfo);
						}

						request.onSuccess(1, list);
					} else {
						request.onFailure(0, "网络异常，请稍候再试");
					}
				} catch (JSONException e) {
					request.onFailure(0, "网络异常，请稍候再试");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				request.onFailure(0, "网络异常，请稍候再试");
			}
		});
	}

	/**
	 * Creates a contact address. The free-text fields go through Uri.encode so that & or = cannot
	 * split the form body; for example, an address "A&B" is sent as "A%26B". The ids and
	 * is_default are appended raw. On status 1, the server's "info" is shown as a toast and
	 * onSuccess gets an empty list.
	 */
	public static void addAddress(final Context context,String act,String area_name,String address,String phone_num,String contact_name,String city_id,String area_id,int is_default,
				final AddressInterface.AddressRequest<AddressInfo> request) {
		final List<AddressInfo> list = new ArrayList<AddressInfo>();
		String params = "act="+act+"&area_name="+Uri.encode(area_name)+"&address="+Uri.encode(address)+"&phone_num="+Uri.encode(phone_num)+"&contact_name="+Uri.encode(contact_name)+"&city_id="+city_id+"&area_id="+area_id+"&is_default="+is_default;
		QHttpClient.PostConnection(context, Qurl.mycontact, params,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						// Sits outside the try, so the loading state closes before any parsing.
						request.onComplete();
						try {
							if (jsonObject.getInt("status") == 1) {
								Utils.showCustomToast(context, jsonObject.getString("info"));
								request.onSuccess(1, list);
							} else {
								// getString throws when "info" is absent, and the catch then
								// reports the busy-system message instead.
								request.onFailure(0, jsonObject.getString("info"));
							}
						} catch (JSONException e) {
							request.onFailure(0, "系统繁忙，请稍候再试");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						request.onComplete();
						request.onFailure(0, "网络异常，请稍候再试");
					}
				});
	}
	/**
	 * Deletes one address by contact_id, which is sent without encoding; the reply is handled as
	 * in addAddress.
	 */
	public static void delAddress(final Context context,String act,String contact_id,
			final AddressInterface.AddressRequest<AddressInfo> request) {
		final List<AddressInfo> list = new ArrayList<AddressInfo>();
		String params = "act="+act+"&contact_id="+contact_id;
		QHttpClient.PostConnection(context, Qurl.mycontact, params,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						request.onComplete();
						try {
							if (jsonObject.getInt("status") == 1) {
								Utils.showCustomToast(context, jsonObject.getString("info"));
								request.onSuccess(1, list);
							} else {
								// optString falls back to the busy-system text when the server
								// sends no "info", so this branch cannot throw.
								request.onFailure(0, jsonObject.optString("info", "系统繁忙，请稍候再试"));
							}
						} catch (JSONException e) {
							request.onFailure(0, "系统繁忙，请稍候再试");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						request.onComplete();
						request.onFailure(0, "网络异常，请稍候再试");
					}
				});
	}

	/**
	 * Updates an existing address: contact_id picks the record, and the other fields are encoded
	 * and sent as in addAddress.
	 */
	public static void editAddress(final Context context,String act,String contact_id,String area_name,String address,String phone_num,String contact_name,String city_id,String area_id,int is_default,
				final AddressInterface.AddressRequest<AddressInfo> request) {
		final List<AddressInfo> list = new ArrayList<AddressInfo>();
		String params = "act="+act+"&contact_id="+contact_id+"&area_name="+Uri.encode(area_name)+"&address="+Uri.encode(address)+"&phone_num="+Uri.encode(phone_num)+"&contact_name="+Uri.encode(contact_name)+"&city_id="+city_id+"&area_id="+area_id+"&is_default="+is_default;
		QHttpClient.PostConnection(context, Qurl.mycontact, params,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							request.onComplete();
							if (jsonObject.getInt("status") == 1) {
								Utils.showCustomToast(context, jsonObject.getString("info"));
								request.onSuccess(1, list);
							} else {
								request.onFailure(0, jsonObject.optString("info", "系统繁忙，请稍候再试"));
							}
						} catch (JSONException e) {
							// A JSONException here, including a missing "info" on status 1, is
							// only printed, after onComplete has already run.
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure() {
						request.onComplete();
						request.onFailure(0, "网络异常，请稍候再试");
					}
				});
	}
	
	
	/**
	 * Loads the saved addresses with params passed through. Each "my_contact" entry maps to an
	 * AddressInfo, with "is_default" read as an int and every other field as a string.
	 */
	public static void getAddress(final Context context,String params,
			final AddressInterface.AddressRequest<AddressInfo> request) {
		final List<AddressInfo> list = new ArrayList<AddressInfo>();
		QHttpClient.PostConnection(context, Qurl.mycontact, params,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							request.onComplete();
							if (jsonObject.getInt("status") == 1) {
								JSONArray ja = jsonObject.getJSONArray("my_contact");
								for (int i = 0; i < ja.length(); i++) {
									JSONObject data = ja.getJSONObject(i);
									AddressInfo info=new AddressInfo();
									info.setContact_id(data.getString("contact_id"));
									info.setCity_id(data.getString("city_id"));
									info.setArea_id(data.getString("area_id"));
									info.setIsdeault(data.getInt("is_default"));
									info.setContactName(data.getString("contact_name"));
									info.setPhoneNum(data.getString("phone_num"));
									info.setAddress(data.getString("address"));
									info.setArea_name(data.getString("area_name"));
									list.add(info);
								}
								// Only status 1 leads to a callback beyond onComplete; any other
								// status produces nothing further.
								request.onSuccess(1, list);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						request.onComplete();
						request.onFailure(0, "网络异常，请稍候再试");
					}
				});
	}
}
