/*
 * Product model filled either from JSON or from direct arguments. Each constructor sets a
 * different subset of fields, and fields it skips stay null or zero. The no-argument constructor
 * gives empty non-null defaults. get(json) then overwrites fields in place from whichever of
 * several alternative keys are present and returns this, so new Product().get(json) chains.
 */
package com.priverix.zgg.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product {

    public String Picurl;
    public List<String> Picurls;
    public String Pid;
    public String Name;
    public Double Price;
    public JSONArray Spec;
    public int Amount;
    public String Profits;
    public double MarketPrice, oldprice;
    public Boolean is_collected = false;
    public String sell_num, buy_num;
    public String shop_id;

    /**
     * All five keys are required; here buyer_num lands in Amount as an int, whereas get() stores
     * it in buy_num as a string and sets Amount to 1.
     */
    public Product(JSONObject jsonObject) throws JSONException {
        Pid = jsonObject.getString("aid");
        Picurl = jsonObject.getString("picurl");
        Name = jsonObject.getString("subject");
        Price = jsonObject.getDouble("price");
        Amount = jsonObject.getInt("buyer_num");
        Profits = "0.00";
    }

    public Product(String Pid, String Name, Double Price, String Picurl, JSONArray Spec) {
        super();
        this.Pid = Pid;
        this.Picurl = Picurl;
        this.Name = Name;
        this.Price = Price;
        this.Spec = Spec;
    }

    /**
     * yongjin becomes Profits by string concatenation, so 12.5 gives "12.5" and null gives "null";
     * cankaojia becomes MarketPrice and jinhuojia becomes Price.
     */
    public Product(String Pid, String Name, Double yongjin, Double cankaojia,
                   Double jinhuojia, String Picurl, String sell_num, String buy_num,
                   JSONArray Spec) {
        super();
        this.Pid = Pid;
        this.Picurl = Picurl;
        this.Name = Name;
        this.Profits = yongjin + "";
        this.MarketPrice = cankaojia;
        this.Price = jinhuojia;
        this.Spec = Spec;
        this.buy_num = buy_num;
        this.sell_num = sell_num;
    }

    /**
     * buy_num, shop_id and oldprice are not set here and keep their null or zero values.
     */
    public Product() {
        Picurl = new String();
        Picurls = new ArrayList<>();
        Pid = new String();
        Name = new String();
        Price = 0d;
        Spec = new JSONArray();
        Amount = 0;
        Description = new String();
        Profits = new String();
        MarketPrice = 0;
        sell_num = "0";
    }

    public String Description;

    public Product get(JSONObject json) throws JSONException {
        if (json.has("shop_id")) {
            shop_id = json.getString("shop_id");
        }
        // guige and aid are required and throw JSONException if absent; every later key is
        // optional and leaves the previous value when missing.
        Spec = json.getJSONArray("guige");
        Pid = json.getString("aid");
        if (json.has("pro_subject"))
            Name = json.getString("pro_subject");
        else if (json.has("subject"))
            Name = json.getString("subject");


        // When both gonghuo_price and price are present, price wins because it is read last;
        // likewise sell_num beats sellNum and buyNum beats buyer_num.
        if (json.has("shichang_price"))
            MarketPrice = json.getDouble("shichang_price");
        if (json.has("gonghuo_price"))
            Price = json.getDouble("gonghuo_price");
        if (json.has("price"))
            Price = json.getDouble("price");
        if (json.has("oldprice"))
            oldprice = json.getDouble("oldprice");

        if (json.has("lirun"))
            Profits = json.getString("lirun");

        if (json.has("sellNum"))
            sell_num = json.getString("sellNum");
        if (json.has("sell_num"))
            sell_num = json.getString("sell_num");

        if (json.has("buyer_num"))
            buy_num = json.getString("buyer_num");
        if (json.has("buyNum"))
            buy_num = json.getString("buyNum");
        // Only the string "1" sets the flag; any other value leaves it as it was, so it is never
        // reset to false here.
        if (json.has("is_already_collection"))
            if ("1".equals(json.getString("is_already_collection")))
                is_collected = true;
        // Picurls is replaced rather than appended to, so repeated calls do not pile up album
        // entries; Amount is always reset to 1.
        Picurls = new ArrayList<>();
        Amount = 1;
        if (json.has("description"))
            Description = json.getString("description");
        // Unlike the other optional keys, a lack of both picture keys clears Picurl to empty.
        if (json.has("picurl")) {
            Picurl = json.getString("picurl");
        } else if (json.has("pro_picurl")) {
            Picurl = json.getString("pro_picurl");
        } else {
            Picurl = new String();
        }


        // Every album entry needs "filename", or JSONException aborts midway with the earlier
        // fields already overwritten.
        if (json.has("pro_ablum")) {
            JSONArray array = json.getJSONArray("pro_ablum");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Picurls.add(object.getString("filename"));
            }
        }
        return this;
    }
}
