/*
 * Carries one goods item together with its order's payment, invoice, contact and totals data.
 * Instances travel in the "list" intent extra to PayGoodsListActivity. There PayGoodsListAdapter
 * reads picurl, subject, single_price, goods_attr and goods_number, and the row click reads aid,
 * subject, picurl, single_price, goods_number and guige directly as fields. The class implements
 * Serializable without a declared serialVersionUID, so Java derives one from the class's shape and
 * any change to the fields breaks reading older serialized instances. Remain_money and postMoney
 * are doubles defaulting to 0.0; every other field is a String defaulting to null.
 */
package com.priverix.zgg.ui.order.info;

import java.io.Serializable;

public class PayItemClickInfo implements Serializable {
    /**
     * The name begins with a capital, so setRemain_money assigns it without this, since its
     * parameter differs from the field only in case.
     */
    private double Remain_money;
    private double postMoney;

    /**
     * guige, alipayInfo and aid have no accessors; PayGoodsListActivity reads guige and aid as
     * public fields when a row is tapped.
     */
    public String guige;
    public String alipayInfo;
    public String picurl;
    public String subject;
    /**
     * Both PayGoodsListAdapter and the row click handler parse this with Double.valueOf. It must
     * therefore hold decimal text such as "9.9"; null throws NullPointerException and other text
     * throws NumberFormatException on those screens.
     */
    public String single_price;
    public String goods_attr;
    /**
     * Not parsed here: the adapter shows it after an X, and the row click passes it to the dialog
     * as the string it is.
     */
    public String goods_number;
    /**
     * order_id and order_id_other are separate strings with separate accessors, and nothing here
     * relates one to the other.
     */
    public String order_id;
    public String order_id_other;
    public String aid;

    public String weixintext;
    public String taobaotext;

    public String pay_method_other;

    /**
     * Both invoice fields are plain strings; nothing here checks is_kaipiao against kaipiaoinfo.
     */
    public String is_kaipiao;
    public String kaipiaoinfo;


    public String contact_name;
    public String phone_num;
    public String address;
    public String total_number;
    public String total_price;
    public String actual_pay_money;
    public String order_title;
    public String create_time;
    public String pay_method;
    /**
     * partner_num and need_chuan are private, so unlike most fields here they are reachable only
     * through their accessors.
     */
    private String partner_num;
    private String need_chuan;

    public double getPostMoney() {
        return postMoney;
    }

    public void setPostMoney(double postMoney) {
        this.postMoney = postMoney;
    }

    public String getNeed_chuan() {
        return need_chuan;
    }

    public void setNeed_chuan(String need_chuan) {
        this.need_chuan = need_chuan;
    }

    public String getPartner_num() {
        return partner_num;
    }

    public void setPartner_num(String partner_num) {
        this.partner_num = partner_num;
    }

    public double getRemain_money() {
        return Remain_money;
    }

    public void setRemain_money(double remain_money) {
        Remain_money = remain_money;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getPhone_num() {
        return phone_num;
    }

    public void setPhone_num(String phone_num) {
        this.phone_num = phone_num;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getTotal_number() {
        return total_number;
    }

    public void setTotal_number(String total_number) {
        this.total_number = total_number;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getActual_pay_money() {
        return actual_pay_money;
    }

    public void setActual_pay_money(String actual_pay_money) {
        this.actual_pay_money = actual_pay_money;
    }

    public String getOrder_title() {
        return order_title;
    }

    public void setOrder_title(String order_title) {
        this.order_title = order_title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getPay_method() {
        return pay_method;
    }

    public void setPay_method(String pay_method) {
        this.pay_method = pay_method;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSingle_price() {
        return single_price;
    }

    public void setSingle_price(String single_price) {
        this.single_price = single_price;
    }

    public String getGoods_attr() {
        return goods_attr;
    }

    public void setGoods_attr(String goods_attr) {
        this.goods_attr = goods_attr;
    }

    public String getGoods_number() {
        return goods_number;
    }

    public void setGoods_number(String goods_number) {
        this.goods_number = goods_number;
    }

    public String getOrder_id_other() {
        return order_id_other;
    }

    public void setOrder_id_other(String order_id_other) {
        this.order_id_other = order_id_other;
    }

    public String getWeixintext() {
        return weixintext;
    }

    public void setWeixintext(String weixintext) {
        this.weixintext = weixintext;
    }

    public String getTaobaotext() {
        return taobaotext;
    }

    public void setTaobaotext(String taobaotext) {
        this.taobaotext = taobaotext;
    }

    public String getPay_method_other() {
        return pay_method_other;
    }

    public void setPay_method_other(String pay_method_other) {
        this.pay_method_other = pay_method_other;
    }

    public String getIs_kaipiao() {
        return is_kaipiao;
    }

    public void setIs_kaipiao(String is_kaipiao) {
        this.is_kaipiao = is_kaipiao;
    }

    public String getKaipiaoinfo() {
        return kaipiaoinfo;
    }

    public void setKaipiaoinfo(String kaipiaoinfo) {
        this.kaipiaoinfo = kaipiaoinfo;
    }
}
