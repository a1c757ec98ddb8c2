/*
 * Builds the app's server endpoint addresses once, when the class loads, by joining a base read
 * from the zgg.server system property with fixed path suffixes. Three private prefixes feed the
 * rest: the base itself, the base plus mobile/, and the base plus mobile/api/. Most request
 * addresses sit under the API prefix, while payment callbacks, the version check and a few pages
 * hang off the base or the mobile/ path. Callers read the public static strings directly, and
 * nothing rebuilds them afterwards.
 */
package com.priverix.zgg.common.util;

public class Qurl {
    /**
     * Read only once, when the class loads, so setting the property later changes nothing. The
     * value must end with a slash because every suffix below is appended without one. It must also
     * stay declared first: static fields initialize in textual order, and a later declaration
     * would build h5 and host from null.
     */
    private static String url = System.getProperty("zgg.server", "https://api.example/");
    private static String h5 = url + "mobile/";
    /**
     * Every endpoint built from host resolves as base, then mobile/api/, then the file name; for a
     * base of B/ the login address is B/mobile/api/login.php. The fields are not final, so
     * reassigning host after load would not update any string already built from it.
     */
    private static String host = url + "mobile/api/";
    /**
     * Payment notification targets sit directly under the base, outside the mobile/api/ prefix.
     */
    public static String pay = url + "alipay/notify_url2.php";
    public static String wxpay = url + "weizhifu/notify_url.php";
    public static String wxpay_cz = url + "weizhifu/notify_url_cz.php";
    public static String charge = url + "alipay/charge_notify_url.php";
    public static String suggestion = host + "suggestion.php";

    /**
     * Holds the same string as tiaokuan, which is built from h5; editing one leaves the other
     * unchanged.
     */
    public static String update_rule = url + "mobile/tiaokuan.php";
    public static String register = host + "register.php";
    /**
     * Same address as edituserinfo_res, so both must be changed together.
     */
    public static String edituserinfo_header = host + "edituserinfo_res.php";
    public static String search = host + "searchlist_lemuji.php";
    public static String about = host + "about.php";
    public static String textcomplete = host + "searchlist.php";
    public static String login = host + "login.php";
    /**
     * Same address as myorderlistinfo.
     */
    public static String orderlist = host + "myorderlistinfo.php";
    public static String mycontact = host + "mycontact.php";
    public static String product_taocan = host + "product_taocan.php";
    public static String product_taocan_detail = host + "product_taocan_detail.php";
    public static String product_detail = host + "productshopdetail_lemuji.php";
    public static String product_list = host + "productlist_lemuji.php";
    public static String mallad_lemuji = host + "mallad_lemuji.php";
    public static String advertise = host + "mallstartad_lemuji.php";
    public static String product_danpin_detail_attr = host + "product_danpin_detail_attr.php";
    public static String product_taocan_detail_list = host + "product_taocan_detail_list.php";
    public static String findpassword = host + "findpassword.php";
    public static String product_order = host + "product_order.php";
    public static String mallcart = host + "mallcart.php";
    /**
     * Appends a query string to the bare base rather than a file path, giving B/?Appversion.
     */
    public static String version_update = url + "?Appversion";
    /**
     * Same address as banks.
     */
    public static String bank = host + "bank.php";
    public static String real_name = host + "Renzheng.php";
    public static String product_yongjin = host + "product_yongjin.php";
    public static String mycenter = host + "mycenter.php";
    public static String edituserinfo_res = host + "edituserinfo_res.php";
    public static String feedback = host + "getyijian.php";
    public static String user_tixian = host + "user_tixian.php";

    public static String addorder = host+"addorder.php";/*生成订单*/

	public static String product_order_delete = host+"product_order_delete.php";
	public static String zhuanzhang = host+"zhuanzhang.php";
	public static String addproject = host+"addproject.php";

	public static String project = host+"project.php";
	public static String projectdetail = host+"projectdetail.php";
	public static String erweimaVerify = host+"erweimaVerify.php";
    public static String zhangdan = host + "zhangdan.php";
    public static String wallet = host + "wallet.php";
    public static String banks = host + "bank.php";

    public static String code = host + "code.php";
    public static String projectedit = host + "projectedit.php";

    public static String chengyuanadd = host + "chengyuanadd.php";
    public static String gongshitongji = host + "gongshitongji.php";

    public static String shuju = host + "shuju.php";
    public static String chengyuandetail = host + "chengyuandetail.php";

    public static String chengyuandelete = host + "chengyuandelete.php";
    public static String gongshibuda = host + "gongshibuda.php";
    public static String gongshiedit = host + "gongshiedit.php";
    public static String checktoken = host + "checktoken.php";
    public static String updateToken = host + "updateToken.php";


    public static String getcitylist = host + "getcitylist.php";
    public static String youhuiquan_list = host + "youhuiquan_list.php";
    public static String addcart = host + "addcart.php";
    public static String verifycart = host + "verifycart.php";
    public static String sharetuangougoods = host + "sharetuangougoods.php";

    public static String newindex_lemuji = host + "newindex_lemuji.php";
    public static String mallbuy = host + "mallbuy.php";

    public static String goods_pic = host + "goods_pic.php";
    public static String getalluserinfo = host + "getalluserinfo.php";

    public static String getorder = host + "getorder.php";
    public static String shareorder = host + "shareorder.php";

    public static String express = host + "express.php";
    /**
     * Served from the mobile/ folder rather than the API folder.
     */
    public static String hothuodong = url + "mobile/hothuodong.php";
    public static String youhuiquan_detail = host + "youhuiquan_detail.php";
    public static String share = host + "share.php";
    public static String homeapppage_lemuji = host + "newindex_08.php";
    public static String myapppage_lemuji = host + "myapppage_lemuji.php";
    public static String sharegetquan = host + "sharegetquan.php";
    /**
     * Ends with an open pageid parameter, so callers must append the page id; for id 5 the request
     * becomes B/mobile/api/getapppage.php?pageid=5.
     */
    public static String getapppage = host + "getapppage.php?pageid=";
    public static String aboutshare = host + "aboutshare.php";


    public static String user_credit_apply = host + "user_credit_apply.php";     //用户提交资料数据
    public static String user_bill_list = host +"user_bill_list.php";            //用户账单列表数据
    public static String user_distributor=host+"user_distributor.php";           //获取分销商列表接口
    public static String user_recharge= host+"user_recharge.php";                 //用户充值
    public static String user_balance=host+"user_balance.php";                     //用户余额
    public static String user_bill_detail=host+"user_bill_detail.php";              //用户账单明细
    public static String editprice=host+"editprice.php";                            //更改价格
    public static String myproduct_xiajia=host+"myproduct_xiajia.php";                //下架商品
    public static String  today_fangwen=host+"today_fangwen.php";                      //今日访问
    public static String all_shouyi=host+"all_shouyi.php";                              //总收益
    public static String myorderlistinfo=host+"myorderlistinfo.php";                    //订单
    public static String myproductlist=host+"myproductlist.php";                        //我的商品列表
    public static String myproduct_wenanlist=host+"myproduct_wenanlist.php";            //商品价格文案
    public static String wenan=host+"wenan.php";

    public static String user_invite_doc=host+"user_invite_doc.php";                    //邀请指南
    public static String productlist_tuijian=host+ "productlist_tuijian.php";				//推荐商品
    public static String addmyproduct=host+ "addmyproduct.php";							//添加我的商品
    public static String today_shouyi=host+ "today_shouyi.php";                            //今日收益

   public static String user_pay_password = host + "user_pay_password.php";         //支付密码
    public static String user_unbind_bank = host + "user_unbind_bank.php";         //解绑银行卡

    public static String history_fangwen=host+"history_fangwen.php";
    public static String zhifubao=host+"zhifubao.php";
    public static String help=host+"help.php";
    public static String tmp_productlist="zhifubao.php";					//临时列表
/* *************************个人************************************/


    public static String user_info=host+"user_info.php";	//用户信息
    public static String sign_in=host+"sign_in.php";	//签到
    public static String shiyong=host+"tryproduct.php";	//试用
    public static String tuangou=host+"group_buy.php";	//团购

    /**
     * Same address as trylist.
     */
    public static String shiyongjilu=host+"trylist.php";
    public static String shoucang=host+"goods_collection.php";	//收藏
    public static String jifen=host+"my_point_list.php";


    public static String my_income_list=host+"my_income_list.php";	//获取单品收益明细
    public static String single_product_all_shouyi=host+"my_product_statistics.php";	//单品总收益
    public static String my_product_record=host+"my_product_record.php";	//单品收益记录

    public static String comment=host+"comment.php";	//评论
    public static String trylist=host+"trylist.php";	//试用记录列表
    public static String yunfeiguanli = host + "yunfeiguanli.php"; //运费管理
    /**
     * Built from h5, so it resolves to B/mobile/tiaokuan.php, outside the API folder.
     */
    public static String tiaokuan=h5+"tiaokuan.php";

    public static String sharegoods = host+"sharegoods.php";
}
