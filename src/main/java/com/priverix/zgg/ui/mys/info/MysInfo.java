/*
 * Plain data holder for one account's summary: money figures as doubles, counters and flags as
 * ints, and contact, link and label text as Strings. It has no logic; each private field has a
 * matching getter and setter except map, while tel and customer_alias are public and read or
 * written directly. Until a setter runs, numbers read as 0 or 0.0 and Strings as null, so callers
 * must handle those defaults.
 */
package com.priverix.zgg.ui.mys.info;

import java.util.HashMap;

public class MysInfo {

/**
 * The money fields are doubles, so arithmetic on them carries binary rounding, e.g. 0.1 + 0.2
 * yields 0.30000000000000004 rather than 0.3.
 */
private double zhichu;	//总支出
private double yshouru;	//已收入
private double tshouru;	//提现收入 
private double remain;//余额
private String shouxin_status;
private String otherTel;//手心客服电话
private String text;
private String privateinfo;
/**
 * Public and without accessors, unlike the private fields around it, so it stays null until some
 * caller assigns it directly.
 */
public String tel;//分销商电话
private String myfenxiaoshang;//我的分销商链接
private int  collect;//搜藏
/**
 * Created with the object and never reassigned, since there is no setter; getMap hands out this
 * same instance, so callers fill and read it in place and it is never null.
 */
private HashMap<Integer, Integer> map=new HashMap<Integer, Integer>();
private int tryCount;
private String contact_num;//服务电话
/**
 * Kept as an int rather than a boolean, and the setter stores any value unchanged.
 */
private int member;//是否vip会员
private String income_text;
private int youhui;	//优惠
private String curr_lvl_name;
private int pay_method;//支付方式
private String custom_service_phone;
private String user_name;
private int group_buy;//拼团
private int order_num;
private double money;
private int jifen;
private String user_avatar;
/** 购物车数量 */
private int cart_num;
/** 下级代理商 */
private int curr_lower_user_number;
private int today_is_already_sign_in;

/**
 * Public like tel and likewise null until assigned directly.
 */
public String customer_alias;
private String yaoqingma;
	
/**
 * Returns the live map, not a copy, so changes made through it are seen by every holder of this
 * object.
 */
public HashMap<Integer, Integer> getMap() {
	return map;
}
public int getToday_is_already_sign_in() {
	return today_is_already_sign_in;
}
public void setToday_is_already_sign_in(int today_is_already_sign_in) {
	this.today_is_already_sign_in = today_is_already_sign_in;
}
public String getContact_num() {
	return contact_num;
}
public void setContact_num(String contact_num) {
	this.contact_num = contact_num;
}
public String getOtherTel() {
	return otherTel;
}
public void setOtherTel(String otherTel) {
	this.otherTel = otherTel;
}
public int getMember() {
	return member;
}
public void setMember(int member) {
	this.member = member;
}
public String getIncome_text() {
	return income_text;
}
public void setIncome_text(String income_text) {
	this.income_text = income_text;
}
public int getYouhui() {
	return youhui;
}
public void setYouhui(int youhui) {
	this.youhui = youhui;
}
public String getCurr_lvl_name() {
	return curr_lvl_name;
}
public void setCurr_lvl_name(String curr_lvl_name) {
	this.curr_lvl_name = curr_lvl_name;
}
public int getGroup_buy() {
	return group_buy;
}
public void setGroup_buy(int group_buy) {
	this.group_buy = group_buy;
}
public String getUser_name() {
	return user_name;
}
public void setUser_name(String user_name) {
	this.user_name = user_name;
}

public int getPay_method() {
	return pay_method;
}
public void setPay_method(int pay_method) {
	this.pay_method = pay_method;
}
public String getCustom_service_phone() {
	return custom_service_phone;
}
public void setCustom_service_phone(String custom_service_phone) {
	this.custom_service_phone = custom_service_phone;
}
public int getOrder_num() {
	return order_num;
}
public void setOrder_num(int order_num) {
	this.order_num = order_num;
}
public double getMoney() {
	return money;
}
public void setMoney(double money) {
	this.money = money;
}
public int getJifen() {
	return jifen;
}
public void setJifen(int jifen) {
	this.jifen = jifen;
}
public int getCart_num() {
	return cart_num;
}
public void setCart_num(int cart_num) {
	this.cart_num = cart_num;
}
public String getUser_avatar() {
	return user_avatar;
}
public void setUser_avatar(String user_avatar) {
	this.user_avatar = user_avatar;
}
public int getTryCount() {
	return tryCount;
}
public void setTryCount(int tryCount) {
	this.tryCount = tryCount;
}
public int getCurr_lower_user_number() {
	return curr_lower_user_number;
}

public void setCurr_lower_user_number(int curr_lower_user_number) {
	this.curr_lower_user_number = curr_lower_user_number;
}

public int getCollect() {
	return collect;
}

public void setCollect(int collect) {
	this.collect = collect;
}
public String getText() {
	return text;
}
public void setText(String text) {
	this.text = text;
}

public String getPrivateinfo() {
	return privateinfo;
}
public void setPrivateinfo(String privateinfo) {
	this.privateinfo = privateinfo;
}
public String getMyfenxiaoshang() {
	return myfenxiaoshang;
}
public void setMyfenxiaoshang(String myfenxiaoshang) {
	this.myfenxiaoshang = myfenxiaoshang;
}

public String getShouxin_status() {
	return shouxin_status;
}
public void setShouxin_status(String shouxin_status) {
	this.shouxin_status = shouxin_status;
}
public double getRemain() {
	return remain;
}
public void setRemain(double remain) {
	this.remain = remain;
}
public double getTshouru() {
	return tshouru;
}
public void setTshouru(double tshouru) {
	this.tshouru = tshouru;
}
public double getYshouru() {
	return yshouru;
}
public void setYshouru(double yshouru) {
	this.yshouru = yshouru;
}
public double getZhichu() {
	return zhichu;
}
public void setZhichu(double zhichu) {
	this.zhichu = zhichu;
}
public String getYaoqingma() {
	return yaoqingma;
}
public void setYaoqingma(String yaoqingma) {
	this.yaoqingma = yaoqingma;
}
}
