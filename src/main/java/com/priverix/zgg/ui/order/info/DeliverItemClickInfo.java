package com.priverix.zgg.ui.order.info;

import java.io.Serializable;

/**
 * 待发货订单详情的一件商品，订单级字段每件相同。可序列化，以 "list" 传给 DeliverGoodsListActivity。
 */
public class DeliverItemClickInfo implements Serializable {
    public String contact_name;
    public String phone_num;
    public String address;
    public String total_number;
    public String total_price;
    public String dijia_value;
    public String actual_pay_money;
    public String order_title;
    public String create_time;
    public String pay_method;
    public String picurl;
    public String subject;
    public String single_price;
    public String goods_attr;
    public String goods_number;
    public String guige;
    public String aid;

    public String getContact_name() { return contact_name; }
    public void setContact_name(String contact_name) { this.contact_name = contact_name; }

    public String getPhone_num() { return phone_num; }
    public void setPhone_num(String phone_num) { this.phone_num = phone_num; }

    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }

    public String getTotal_number() { return total_number; }
    public void setTotal_number(String total_number) { this.total_number = total_number; }

    public String getTotal_price() { return total_price; }
    public void setTotal_price(String total_price) { this.total_price = total_price; }

    public String getDijia_value() { return dijia_value; }
    public void setDijia_value(String dijia_value) { this.dijia_value = dijia_value; }

    public String getActual_pay_money() { return actual_pay_money; }
    public void setActual_pay_money(String actual_pay_money) { this.actual_pay_money = actual_pay_money; }

    public String getOrder_title() { return order_title; }
    public void setOrder_title(String order_title) { this.order_title = order_title; }

    public String getCreate_time() { return create_time; }
    public void setCreate_time(String create_time) { this.create_time = create_time; }

    public String getPay_method() { return pay_method; }
    public void setPay_method(String pay_method) { this.pay_method = pay_method; }

    public String getPicurl() { return picurl; }
    public void setPicurl(String picurl) { this.picurl = picurl; }

    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }

    public String getSingle_price() { return single_price; }
    public void setSingle_price(String single_price) { this.single_price = single_price; }

    public String getGoods_attr() { return goods_attr; }
    public void setGoods_attr(String goods_attr) { this.goods_attr = goods_attr; }

    public String getGoods_number() { return goods_number; }
    public void setGoods_number(String goods_number) { this.goods_number = goods_number; }
}
