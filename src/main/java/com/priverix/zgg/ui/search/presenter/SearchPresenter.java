/*
 * Posts search and autocomplete requests through QHttpClient and turns the JSON replies into lists
 * for a SearchInterface.SearchRequest callback. GetSearchList parses products and an optional
 * two-level category tree, while GetTextComplete parses suggestion subjects. Whenever a reply
 * arrives, onComplete is called before any result callback, so callers can hide progress first. A
 * JSON parse error ends in onFailure(0), and a transport failure reaches the caller only as
 * onComplete.
 */
package com.priverix.zgg.ui.search.presenter;

import android.content.Context;
import android.net.Uri;

import com.priverix.zgg.base.CommonList;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.model.Product;
import com.priverix.zgg.model.Sort;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPresenter {
	/**
	 * The caller supplies the whole POST body in params. On status 1, cont.list becomes Product
	 * objects and cont.category becomes Sort entries, and both are passed to onSuccess(1,
	 * products, sorts).
	 */
	public static void GetSearchList(final Context context, String params,
			final SearchInterface.SearchRequest searchRequest) {
		// Filled inside the callback, so it holds data only by the time onSuccess runs; each call
		// creates its own list.
		final ArrayList<Product> myList = new ArrayList<Product>();
		QHttpClient.PostConnection(context, Qurl.search, params,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						System.out.println("GetSearchList " + jsonObject);
						try {
							searchRequest.onComplete();
							// Any status other than 1 gives onFailure(0) without parsing. A
							// missing status key throws and also ends in onFailure(0).
							if (jsonObject.getInt("status") == 1) {
								JSONObject Cont = jsonObject
										.getJSONObject("cont");
								JSONArray array = Cont.getJSONArray("list");
								// Each entry must carry all nine keys read below. One missing key
								// jumps to the JSONException branch, so onSuccess is never called
								// with the products already parsed.
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.getJSONObject(i);
									myList.add(new Product(obj
											.getString("aid"), obj
											.getString("subject"), Double
											.valueOf(obj.getDouble("lirun")),
											Double.valueOf(obj
													.getDouble("price")),
											Double.valueOf(obj
													.getDouble("gonghuo_price")),
											obj.getString("picurl"), obj
													.getString("sell_num"),
											obj.getString("buyer_num"), obj
													.getJSONArray("guige")

									));
								}
								// An empty page sends noMore(true) so the caller can stop paging;
								// the flag is sent before onSuccess.
								if (myList.size() == 0) {
									searchRequest.noMore(true);
								} else {
									searchRequest.noMore(false);
								}
								ArrayList<Sort> Sorts = new CommonList<Sort>();
								// category may be absent or a non-array value; either way Sorts
								// stays empty instead of failing the parse.
								if (Cont.has("category")
										&& Cont.get("category") instanceof JSONArray) {
									JSONArray category = Cont
											.getJSONArray("category");
									for (int i = 0; i < category.length(); i++) {
										JSONObject child = category
												.getJSONObject(i);
										Sort sort = new Sort();
										sort.cid = child.getString("cid");
										sort.cat_name = child
												.getString("cat_name");
										// A category without a child key gets a null list, not an
										// empty one, so readers of sort.list must check for null.
										if (child.has("child")) {
											sort.list = new ArrayList<Sort>();
											JSONArray twosortarray = child
													.getJSONArray("child");
											for (int j = 0; j < twosortarray
													.length(); j++) {
												// Reuses the child variable for second-level
												// entries. The outer entry's cid and cat_name were
												// already read, so overwriting it does not change
												// sort.
												child = twosortarray
														.getJSONObject(j);
												Sort twosort = new Sort();
												twosort.cid = child
														.getString("cid");
												twosort.cat_name = child
														.getString("cat_name");
												sort.list.add(twosort);
											}
										} else {
											sort.list = null;
										}
										Sorts.add(sort);
									}

								}
								searchRequest.onSuccess(1, myList, Sorts);
							} else {
								searchRequest.onFailure(0);
							}
						} catch (JSONException e) {
							searchRequest.onFailure(0);
							e.printStackTrace();
						}

					}

					// A transport failure only triggers onComplete; neither onSuccess nor
					// onFailure follows.
					@Override
					public void onFailure() {
						searchRequest.onComplete();

					}
				});
	}

	/**
	 * Fetches autocomplete suggestions for KeyWord, which is URI-encoded, with from_type fixed at
	 * 2. It reads the top-level list array without a status check and passes the subject strings
	 * to onSuccess(1, subjects).
	 */
	public static void GetTextComplete(Context context, String KeyWord,
			final SearchInterface.SearchRequest searchRequest) {
		final ArrayList<String> myList = new ArrayList<String>();
		QHttpClient.PostConnection(context, Qurl.textcomplete, "keyword="
				+ Uri.encode(KeyWord) + "&from_type=2", new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					searchRequest.onComplete();
					JSONArray array = jsonObject.getJSONArray("list");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						myList.add(obj.getString("subject"));
					}
					if (myList.size() == 0) {
						searchRequest.onFailure(0);
					}
					searchRequest.onSuccess(1, myList);
				} catch (JSONException e) {
					searchRequest.onFailure(0);
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure() {
				searchRequest.onComplete();

			}
		});
	}
}
