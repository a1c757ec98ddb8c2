/*
 * Holds one order summary: picture URL, subject, counts, amount paid, creation time and title,
 * plus four status strings. Every field is a String, so numeric values stay as received and any
 * reader has to parse them. The class does not implement Serializable, so it cannot be put into an
 * intent extra as a Serializable the way the goods lists are. Apart from contact_num, every field
 * is public and also has a getter and setter, so callers may use either route.
 */
package com.priverix.zgg.ui.order.info;

public class AllInfo {

    /**
     * The only private field, so it is reachable only through getContact_num and setContact_num.
     */
    private String contact_num;

    public String picurl;
    public String subject;
    public String goods_number;
    public String num;
    public String actual_pay_money;
    public String is_pay_change;
    public String create_time;
    public String order_title;

    public String daifukuan;//待付款
    /**
     * Nothing in this class reads or checks these four status strings; they are stored exactly as
     * set, and the getters return null until a setter or a direct assignment fills them.
     */
    public String yiqueren;
    public String daishouhuo;
    public String tuihuo;//退货




    public String getContact_num() {
        return contact_num;
    }

    public void setContact_num(String contact_num) {
        this.contact_num = contact_num;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getGoods_number() {
        return goods_number;
    }

    public void setGoods_number(String goods_number) {
        this.goods_number = goods_number;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getActual_pay_money() {
        return actual_pay_money;
    }

    public void setActual_pay_money(String actual_pay_money) {
        this.actual_pay_money = actual_pay_money;
    }

    public String getIs_pay_change() {
        return is_pay_change;
    }

    public void setIs_pay_change(String is_pay_change) {
        this.is_pay_change = is_pay_change;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getOrder_title() {
        return order_title;
    }

    public void setOrder_title(String order_title) {
        this.order_title = order_title;
    }

    public String getTuihuo() {
        return tuihuo;
    }

    public void setTuihuo(String tuihuo) {
        this.tuihuo = tuihuo;
    }


    public String getDaifukuan() {
        return daifukuan;
    }

    public void setDaifukuan(String daifukuan) {
        this.daifukuan = daifukuan;
    }

    public String getYiqueren() {
        return yiqueren;
    }

    public void setYiqueren(String yiqueren) {
        this.yiqueren = yiqueren;
    }

    public String getDaishouhuo() {
        return daishouhuo;
    }

    public void setDaishouhuo(String daishouhuo) {
        this.daishouhuo = daishouhuo;
    }
}
