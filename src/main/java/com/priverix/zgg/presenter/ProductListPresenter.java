/*
 * Fetches product categories, product lists, the user's own products and configurable app pages
 * from the server, and hands the parsed result to a view callback. Each static method builds a
 * form parameter string, posts it through QHttpClient.PostConnection and handles the reply in an
 * anonymous ConnectionHandler. Its onSuccess checks the status field where the endpoint sends one,
 * turns the JSON into model objects and calls the view, while onFailure and any JSONException end
 * in the view's failure method. The class keeps no state, so calls are independent and results
 * arrive only through the callbacks.
 */
package com.priverix.zgg.presenter;

import android.content.Context;

import com.priverix.zgg.base.CommonList;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.model.Advert;
import com.priverix.zgg.model.Product;
import com.priverix.zgg.model.Sort;
import com.priverix.zgg.ui.mylibrary.MyProduct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListPresenter {

    /**
     * Loads the category tree with fixed parameters: category 0, page 1, type 1. A reply with
     * status 1 and a content.category array becomes a list of top-level Sort objects, each holding
     * its second-level categories in list.
     */
    public static void GetProductSort(
            Context context,
            final Function.ProductSortRequest view) {

        String param = "cat_id=0&p=1&type=1";

        QHttpClient.PostConnection(context, Qurl.product_list, param, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                System.out.println("GetProductSort="+jsonObject);
                try {
                    // A status other than 1, a missing category key, a JSON parse error and a
                    // network failure all end in onFailure(0), so the view cannot tell them apart.
                    if (jsonObject.getInt("status") == 1) {
                        JSONObject jsonContent = jsonObject.getJSONObject("content");
                        if (jsonContent.has("category")){
                            // CommonList is assigned to ArrayList<Sort>, so it is an ArrayList
                            // subtype. The list is handed over only after every category has
                            // parsed, and a JSONException part way through discards it.
                            ArrayList<Sort> Sorts = new CommonList<>();
                            JSONArray FirstSorts = jsonContent.getJSONArray("category");
                            for (int i = 0;i<FirstSorts.length();i++){
                                JSONObject it = FirstSorts.getJSONObject(i);
                                Sort sort = new Sort();
                                sort.cid = it.getString("cid");
                                sort.cat_name = it.getString("cat_name");
                                // Only two levels are read. A category with a child key gets a
                                // fresh list, which is empty if child is an empty array, and one
                                // without the key gets null, so consumers must check list for null
                                // before iterating.
                                if (it.has("child")){
                                    sort.list = new ArrayList<>();
                                    JSONArray SecondSorts = it.getJSONArray("child");
                                    for (int j = 0;j<SecondSorts.length();j++){
                                        // Reusing it for the child is harmless because the
                                        // parent's cid and cat_name were already read above.
                                        it = SecondSorts.getJSONObject(j);
                                        Sort twoSort = new Sort();
                                        twoSort.cid = it.getString("cid");
                                        twoSort.cat_name = it.getString("cat_name");
                                        sort.list.add(twoSort);
                                    }
                                }else{
                                    sort.list = null;
                                }
                                Sorts.add(sort);
                            }
                            // The return skips the onFailure(0) below, which is reached only when
                            // status is 1 but content has no category key.
                            view.onSuccess(Sorts);
                            return;
                        }
                        view.onFailure(0);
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


    /**
     * Loads one page of products in a category together with the mall adverts. For example, id
     * "5", p 2, act "new" and order "desc" post cat_id=5&p=2&act=new&order=desc. The values are
     * concatenated as given, so callers must pass strings already fit for a form body.
     */
    public static void GetProductList(
            Context context,
            String id,
            int p,
            String act,
            String order,
            final Function.ProductListRequest view) {

        String param = "cat_id=" + id + "&p=" + p + "&act=" + act + "&order=" + order;

        QHttpClient.PostConnection(context, Qurl.product_list, param, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                System.out.println("GetProductList   "+jsonObject.toString());
                try {
                    if (jsonObject.getInt("status") == 1) {
                        JSONObject jsonContent = jsonObject.getJSONObject("content");
                        JSONArray jArray;
                        ArrayList<Advert> ads = new ArrayList<>();
                        CommonList<Product> mProducts = new CommonList<>();
                        // getJSONArray throws JSONException when its key is missing, so a reply
                        // lacking either productlist or mall_ad reports onFailure(0) even if the
                        // products parsed.
                        jArray = jsonContent.getJSONArray("productlist");
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jTemp = jArray.getJSONObject(i);
                            // Product.get fills the new Product from the item object, and its
                            // return value is what gets stored.
                            Product product = new Product().get(jTemp);
                            mProducts.add(product);
                        }
                        jArray = jsonContent.getJSONArray("mall_ad");
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jTemp = jArray.getJSONObject(i);
                            Advert ad = new Advert();
                            ad.link = jTemp.getString("link");
                            ad.link_type = jTemp.getInt("link_type");
                            ad.link_value = jTemp.getString("link_value");
                            ad.picurl = jTemp.getString("picurl");
                            ads.add(ad);
                        }
                        // onSuccess runs before noMore, so the view receives the page first. An
                        // empty productlist on page 3, for instance, delivers an empty list and
                        // then noMore(true), which stops further paging, while any non-empty page
                        // gives noMore(false).
                        view.onSuccess(mProducts, ads);
                        if (mProducts.size() == 0) {
                            view.noMore(true);
                        } else {
                            view.noMore(false);
                        }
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


    /**
     * Handles the reply exactly as GetProductList does, but calls the recommendation endpoint with
     * only a page number; p 1 posts p=1.
     */
    public static void GetRecommendList(
            Context context,
            int p,
            final Function.ProductListRequest view) {

        String param = "p=" + p;

        QHttpClient.PostConnection(context, Qurl.productlist_tuijian, param, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("status") == 1) {
                        JSONObject jsonContent = jsonObject.getJSONObject("content");
                        JSONArray jArray;
                        ArrayList<Advert> ads = new ArrayList<>();
                        CommonList<Product> mProducts = new CommonList<>();
                        jArray = jsonContent.getJSONArray("productlist");
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jTemp = jArray.getJSONObject(i);
                            Product product = new Product().get(jTemp);
                            mProducts.add(product);
                        }
                        jArray = jsonContent.getJSONArray("mall_ad");
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jTemp = jArray.getJSONObject(i);
                            Advert ad = new Advert();
                            ad.link = jTemp.getString("link");
                            ad.link_type = jTemp.getInt("link_type");
                            ad.link_value = jTemp.getString("link_value");
                            ad.picurl = jTemp.getString("picurl");
                            ads.add(ad);
                        }
                        view.onSuccess(mProducts, ads);
                        if (mProducts.size() == 0) {
                            view.noMore(true);
                        } else {
                            view.noMore(false);
                        }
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

    /**
     * Loads one page of the user's own products plus four summary figures; the request body is
     * just p followed by the page number.
     */
    public static void GetMyProductList(
            Context context,
            String id,
            int p,
            final Function.MyProductListRequest view) {

        String param = "p=" + p;

        QHttpClient.PostConnection(context, Qurl.myproductlist, param, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                System.out.println("GetMyProductList  " + jsonObject);
                try {
                    if (jsonObject.getInt("status") == 1) {
                        JSONArray jArray;
                        CommonList<MyProduct> mProducts = new CommonList<>();
                        // Here content is itself the array, and each element is handed to the
                        // MyProduct constructor.
                        jArray = jsonObject.getJSONArray("content");
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jTemp = jArray.getJSONObject(i);
                            MyProduct product = new MyProduct(jTemp);
                            mProducts.add(product);
                        }

                        // The two totals are read as doubles and the two counts as strings from
                        // the top level of the reply, not from content. If any of the four is
                        // missing, JSONException turns the whole reply into onFailure(0), even
                        // after all products parsed.
                        view.onSuccess(mProducts, jsonObject.getDouble("tshouru"), jsonObject.getDouble("shouyitotal"), jsonObject.getString("tfangwen"), jsonObject.getString("tordernum"));
                        if (mProducts.size() == 0) {
                            view.noMore(true);
                        } else {
                            view.noMore(false);
                        }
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

    /**
     * Loads the home app page with an empty body and no status check. On success the view gets an
     * empty title, the fixed colour #ffffff and the content array.
     */
    public static void GetHomeAppPager(
            Context context,
            final Function.AppPagerReuest view) {

        QHttpClient.PostConnection(context, Qurl.homeapppage_lemuji, "", new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // A reply without a content array gets the parse-error message, while
                    // onFailure below uses a separate network-failure message, so the view can
                    // tell the two apart by text.
                    view.onSuccess("", "#ffffff", jsonObject.getJSONArray("content"));
                } catch (JSONException e) {
                    view.onFailure("返回数据错误");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                view.onFailure("网络连接失败");
            }
        });
    }

    /**
     * Loads the user's own app page from the same endpoint that AppPagerAdd and AppPagerDelete
     * use, selected by type=myapppage. Unlike the home page, the background colour comes from the
     * reply.
     */
    public static void GetAppPager(
            Context context,
            final Function.AppPagerReuest view) {

        QHttpClient.PostConnection(context, Qurl.myapppage_lemuji, "type=myapppage", new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    view.onSuccess("", jsonObject.getString("background_color"), jsonObject.getJSONArray("content"));
                } catch (JSONException e) {
                    view.onFailure("返回数据错误");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                view.onFailure("网络连接失败");
            }
        });
    }

    public static void GetCustomAppPager(
            Context context,
            String apppage_id,
            final Function.AppPagerReuest view) {

        // The page id is appended directly to the getapppage URL rather than sent in the body,
        // which is empty. Title, background_color and content all come from the reply, and there
        // is no status check.
        QHttpClient.PostConnection(context, Qurl.getapppage + apppage_id, "", new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    view.onSuccess(jsonObject.getString("title"), jsonObject.getString("background_color"),
                            jsonObject.getJSONArray("content"));
                } catch (JSONException e) {
                    view.onFailure("返回数据错误");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                view.onFailure("网络连接失败");
            }
        });
    }

    public static void AppPagerDelete(
            Context context,
            String apppage_id,
            final Function.AppPagerChangeReuest view) {

        // Removes an app page from the user's list through type=delapppage on the shared endpoint;
        // id "8" posts type=delapppage&apppage_id=8.
        QHttpClient.PostConnection(context, Qurl.myapppage_lemuji, "type=delapppage&apppage_id=" + apppage_id, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // The server's info text is passed through on both outcomes, so the view shows
                    // whatever message the server chose. A reply without an info key falls to the
                    // catch.
                    if (jsonObject.getInt("status") == 1)
                        view.onSuccess(jsonObject.getString("info"));
                    else
                        view.onFailure(jsonObject.getString("info"));
                } catch (JSONException e) {
                    view.onFailure("返回数据错误");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                view.onFailure("网络连接失败");
            }
        });
    }

    public static void AppPagerAdd(
            Context context,
            String apppage_id,
            final Function.AppPagerChangeReuest view) {

        // Mirrors AppPagerDelete with type=addapppage, and the reply is handled the same way.
        QHttpClient.PostConnection(context, Qurl.myapppage_lemuji, "type=addapppage&apppage_id=" + apppage_id, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("status") == 1)
                        view.onSuccess(jsonObject.getString("info"));
                    else
                        view.onFailure(jsonObject.getString("info"));
                } catch (JSONException e) {
                    view.onFailure("返回数据错误");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                view.onFailure("网络连接失败");
            }
        });
    }
}
