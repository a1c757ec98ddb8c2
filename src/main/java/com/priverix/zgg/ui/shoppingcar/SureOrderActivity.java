/*
 * Drives the order-confirmation screen for either a whole cart (from == 1) or a single product
 * bought directly (any other from value). onCreate picks the layout, init binds views and calls
 * getCheckList, whose success callback fills prices, the default address and product images and
 * then calls getCouponsList to refresh the coupon row and the payable total. The address and
 * coupon pickers report back through onActivityResult, and the quantity stepper reports through
 * onNumChange; each recomputes the amounts and re-queries coupons. Pressing pay validates the
 * form, allparams builds the order string, check adds the payment method, and gerateOrder submits
 * it. payWay or PaySuccess then finishes through Alipay, WeChat Pay or a server-side success.
 */
package com.priverix.zgg.ui.shoppingcar;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.zgg.R;
import com.priverix.zgg.alipay.AliPayUtil;
import com.priverix.zgg.common.AddAndSubView;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.common.util.DialogUtil;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.ui.address.AddressActivity;
import com.priverix.zgg.ui.coupons.CouponsActivity;
import com.priverix.zgg.ui.coupons.CouponsInfo;
import com.priverix.zgg.ui.coupons.presenter.CouponsListInterface;
import com.priverix.zgg.ui.coupons.presenter.CouponsListPresenter;
import com.priverix.zgg.ui.login.EditPayPasswordActivity;
import com.priverix.zgg.ui.pay.FailPayActivity;
import com.priverix.zgg.ui.pay.FinishPayActivity;
import com.priverix.zgg.ui.pay.PayInfo;
import com.priverix.zgg.ui.shoppingcar.presenter.CarListInterface;
import com.priverix.zgg.ui.shoppingcar.presenter.CarListPresenter;
import com.priverix.zgg.wxapi.WxPayActivity;

import java.util.ArrayList;

/**
 * 购物车支付
 */
public class SureOrderActivity extends WxPayActivity implements
        View.OnClickListener, AddAndSubView.OnNumChangeListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Mode read from the "from" extra: 1 is cart checkout, anything else is direct buy. It picks
     * the layout, which views exist, and how prices and order ids are formed.
     */
    private int from;
    private TextView tv_title, tv_count, tv_coupons_value2, tv_goods_count, tv_all_price, tv_sure_price,
            tv_contact_name_address, tv_postmoney, tv_phone_num__address, tv_single_price, tv_contact_address_address, tv_coupons_min, tv_coupons_describle, tv_use_deadline;
    private TextView tv_conpons_cont, radiotv_remain_pay, tv, tv_zhifubaopay_left, tv_wxpay_left, tv_coupons_value1;
    private CheckBox cbx_invoice, cbx_phoneImei;
    private RadioButton radio_remain_pay, radio_wx_pay, radio_zifubao_pay;
    private RelativeLayout layout_normaladdress1, layout_normaladdress2, relayout_modifyconpons, relayout_useconpons;
    private LinearLayout liner_imgview, layout_remain_pay2, layout_invoice, layout_phoneImei, linear;
    private ImageView img_normal;
    private EditText edit_invoice_title, edit_contract_num;
    private AddAndSubView add_sub_view;
    private Button btn_pay;
    /**
     * Side length in pixels of each cart thumbnail, one fifth of the screen width, for example 216
     * on a 1080-pixel-wide screen.
     */
    private int imageSize;

    /**
     * Cart items from the first payload element in cart mode; never assigned in buy mode. The
     * whole list is passed to ProductDetailActivity.
     */
    private ArrayList<ShoppingCarInfo> lists;
    /**
     * Order id from the intent. In cart mode it is appended verbatim to the order params as "&" +
     * id, so it must already be in key=value form.
     */
    private String id = new String();
    /**
     * Returned by the order query and forwarded to AddressActivity inside the "transport_id"
     * extra.
     */
    private String transport_id = new String();
    private View layout_wx_pay;
    private View layout_zifubao_pay;
    private String type = "address";// 改变地址的标志
    /**
     * Total including freight but before the coupon. The coupon is subtracted only for display in
     * tv_sure_price; allparams sends this value unchanged.
     */
    double all_price = 0.00;
    /**
     * Amount of the applied coupon, zero when none is applied.
     */
    double coupons_value;
    /**
     * Goods total in cart mode, but the unit price in buy mode, where goodsPrice and onNumChange
     * multiply it by the count.
     */
    double order_price;
    double postMoney = 0.00;
    /**
     * Account balance from the order query; the pay button rejects balance payment only when this
     * is exactly zero.
     */
    double remain_money = 0.00;
    /**
     * Token returned by the order query and echoed back unencoded as the last order parameter.
     */
    private String verify_order = new String();
    private String contact_id = "";
    private String address = "";
    private String area_name = "";
    private String area_id = "";
    private String city_id = "";
    private String phone_num = "";
    private String contact_name = "";
    /**
     * Selected coupon id, empty when none is selected. It is sent in the order params, passed to
     * CouponsActivity, and cleared whenever the refreshed coupon list no longer contains it.
     */
    private String dijiaquan_id = "";
    private String useStatus = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 1, so the screen then behaves as cart checkout.
        from = getIntent().getIntExtra("from", 1);
        if (from == 1) {
            // init looks up many ids without null checks, so both layouts must contain every id it
            // binds unconditionally.
            LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.shoppingcar_sure_order_activity, null);
            setContentView(layout);
        } else {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.payright_sure_order_activity, null);
            setContentView(layout);
        }
        // init runs after setContentView because every findViewById call depends on the inflated
        // layout.
        init(from);
    }

    /**
     * Shows the filled address card and hides the empty prompt. Names longer than four characters
     * are cut to four plus "...", so a six-character name shows its first four and the ellipsis.
     */
    private void initDefaultAddress() {
        layout_normaladdress1.setVisibility(View.GONE);
        layout_normaladdress2.setVisibility(View.VISIBLE);
        img_normal.setAlpha(1f);
        if (contact_name.length() > 4) {
            tv_contact_name_address.setText("收货人：" + contact_name.substring(0, 4) + "...");
        } else {
            tv_contact_name_address.setText("收货人：" + contact_name);
        }
        // btn_pay treats an address as chosen only when these two text views are non-empty, so
        // this display is also the validation source.
        tv_phone_num__address.setText(phone_num);
        tv_contact_address_address.setText(area_name + address);
    }

    /**
     * Binds the views and listeners shared by both layouts, then those specific to the mode, then
     * measures the screen and starts the order query.
     */
    private void init(int from) {
        tv_conpons_cont = (TextView) findViewById(R.id.tv_conpons_cont);
        tv_use_deadline = (TextView) findViewById(R.id.tv_use_deadline);
        tv_coupons_describle = (TextView) findViewById(R.id.tv_coupons_describle);
        tv_coupons_min = (TextView) findViewById(R.id.tv_coupons_min);
        relayout_modifyconpons = (RelativeLayout) findViewById(R.id.relayout_modifyconpons);
        relayout_modifyconpons.setOnClickListener(this);
        relayout_useconpons = (RelativeLayout) findViewById(R.id.relayout_useconpons);
        relayout_useconpons.setOnClickListener(this);
        tv_coupons_value1 = (TextView) findViewById(R.id.tv_coupons_value1);
        tv_coupons_value2 = (TextView) findViewById(R.id.tv_coupons_value2);
        linear = (LinearLayout) findViewById(R.id.linear);
        tv = (TextView) findViewById(R.id.tv);
        radiotv_remain_pay = (TextView) findViewById(R.id.radiotv_remain_pay);
        tv_zhifubaopay_left = (TextView) findViewById(R.id.tv_zhifubaopay_left);
        tv_wxpay_left = (TextView) findViewById(R.id.tv_wxpay_left);
        edit_contract_num = (EditText) findViewById(R.id.edit_contract_num);
        cbx_phoneImei = (CheckBox) findViewById(R.id.cbx_phoneImei);
        layout_invoice = (LinearLayout) findViewById(R.id.layout_invoice);
        layout_invoice.setOnClickListener(this);
        layout_phoneImei = (LinearLayout) findViewById(R.id.layout_phoneImei);
        layout_phoneImei.setOnClickListener(this);
        layout_wx_pay = findViewById(R.id.layout_wx_pay);
        layout_zifubao_pay = findViewById(R.id.layout_zifubao_pay);
        layout_remain_pay2 = (LinearLayout) findViewById(R.id.layout_remain_pay2);
        layout_remain_pay2.setOnClickListener(this);
        radio_remain_pay = (RadioButton) findViewById(R.id.radio_remain_pay);
        radio_remain_pay.setOnCheckedChangeListener(this);
        layout_wx_pay.setOnClickListener(this);
        layout_zifubao_pay.setOnClickListener(this);
        radio_wx_pay = (RadioButton) findViewById(R.id.radio_wx_pay);
        radio_wx_pay.setOnCheckedChangeListener(this);
        radio_zifubao_pay = (RadioButton) findViewById(R.id.radio_zifubao_pay);
        radio_zifubao_pay.setOnCheckedChangeListener(this);
        tv_goods_count = (TextView) findViewById(R.id.tv_goods_count);
        tv_sure_price = (TextView) findViewById(R.id.tv_sure_price);
        tv_all_price = (TextView) findViewById(R.id.all_price);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);
        tv_postmoney = (TextView) findViewById(R.id.tv_postmoney);
        liner_imgview = (LinearLayout) findViewById(R.id.liner_imgview);
        layout_normaladdress1 = (RelativeLayout) findViewById(R.id.layout_normaladdress1);
        layout_normaladdress1.setOnClickListener(this);
        layout_normaladdress2 = (RelativeLayout) findViewById(R.id.layout_normaladdress2);
        layout_normaladdress2.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("确认订单");
        // layout_detail exists only in cart mode, and add_sub_view and tv_count exist only in buy
        // mode. In cart mode add_sub_view stays null, which is why goodsPrice and allparams test
        // the mode before calling getNum.
        if (from == 1) {
            findViewById(R.id.layout_detail).setOnClickListener(this);
        } else {
            add_sub_view = (AddAndSubView) findViewById(R.id.add_sub_view);
            add_sub_view.setOnNumChangeListener(this);
            tv_count = (TextView) add_sub_view.findViewById(R.id.tv_count);

        }
        id = getIntent().getStringExtra("id");
        // The address views and cbx_invoice are bound here, before getCheckList can call
        // initDefaultAddress.
        initview();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // imageSize must be set before getCheckList, because its success callback sizes the
        // thumbnails with it.
        imageSize = dm.widthPixels / 5;
        getCheckList(id, from);
    }

    /**
     * Binds the address card views and the invoice checkbox. Checking the invoice box toggles the
     * `linear` section in onCheckedChanged, and init binds `linear` before this runs.
     */
    private void initview() {
        img_normal = (ImageView) findViewById(R.id.img_normal);
        tv_contact_name_address = (TextView) findViewById(R.id.tv_contact_name_address);
        tv_phone_num__address = (TextView) findViewById(R.id.tv_phone_num__address);
        tv_contact_address_address = (TextView) findViewById(R.id.tv_contact_address_address);
        edit_invoice_title = (EditText) findViewById(R.id.edit_invoice_title);
        cbx_invoice = (CheckBox) findViewById(R.id.cbx_invoice);
        cbx_invoice.setOnCheckedChangeListener(this);
    }

    /**
     * 读取预付订单信息
     */
    private void getCheckList(String id, final int from) {
        // Loads the pre-order summary. The loading dialog is dismissed in onComplete, on both
        // success and failure.
        showLoadingDialog("请稍后...");
        CarListPresenter.getOrderList(mContext, id, from, new CarListInterface.CarListRequest() {

            @Override
            public void onSuccess(int code, Object... shoppingCarInfos) {
                // Resets the amounts before the payload is read, so a response that skips a branch
                // does not reuse old values.
                all_price = 0;
                remain_money = 0;
                postMoney = 0;
                if (from == 1) {// 购物车
                    // Cart payload: element 0 is the item list, and element 1 is a summary
                    // ShoppingCarInfo holding the totals and the default address.
                    lists = (ArrayList<ShoppingCarInfo>) shoppingCarInfos[0];
                    // Clearing first keeps a repeated load from stacking duplicate thumbnails.
                    liner_imgview.removeAllViews();
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            imageSize, imageSize);
                    layoutParams.setMargins(0, 0, 10, 0);
                    for (int i = 0; i < lists.size(); i++) {
                        ShoppingCarInfo info = lists.get(i);
                        // Only the first three items get thumbnails, and `tv` becomes visible once
                        // a fourth item is reached. With five items, three images are shown and tv
                        // is visible; with three or fewer, tv ends gone.
                        if (i < 3) {
                            ImageView imgView = new ImageView(mContext);
                            liner_imgview.addView(imgView, layoutParams);
                            ImageLoader.getInstance().displayImage(lists.get(i).getProductImgUrl(), imgView);
                            setGone(tv);
                        } else {

                            setVisible(tv);
                        }
                    }

                    ShoppingCarInfo fewinfo = (ShoppingCarInfo) shoppingCarInfos[1];
                    transport_id = fewinfo.getTransport_id();
                    all_price = fewinfo.getAll_price();
                    remain_money = fewinfo.getRemain_money();
                    postMoney = fewinfo.getPostMoney();
                    order_price = fewinfo.getOrder_price();
                    System.out.println("postMoney " + postMoney);
                    verify_order = fewinfo.getVerify_order();
                    // A server-side default address fills the fields that allparams sends; without
                    // one, the empty prompt stays and the user must pick an address via
                    // AddressActivity.
                    if (fewinfo.isExitDefaultAddress()) {
                        address = fewinfo.getDefalut_address();
                        area_name = fewinfo.getDefault_area_name();
                        area_id = fewinfo.getDefault_area_id();
                        city_id = fewinfo.getDefault_city_id();
                        phone_num = fewinfo.getDefault_phone_num();
                        contact_name = fewinfo.getDefault_contact_name();
                        initDefaultAddress();
                    } else {
                        layout_normaladdress1.setVisibility(View.VISIBLE);
                        layout_normaladdress2.setVisibility(View.GONE);
                    }
                    tv_goods_count.setText("共" + fewinfo.getAll_num() + "件");
                    // In cart mode the goods total shown is order_price itself, with freight shown
                    // separately.
                    tv_all_price.setText(Utils.getPrice1(order_price) + "");
                    tv_postmoney.setText(Utils.getPrice1(postMoney) + "");
                    ShowOrHide();

                } else { //购买
                    // Buy payload: a single ShoppingCarInfo at element 0, whose unit price becomes
                    // order_price.
                    ShoppingCarInfo info = (ShoppingCarInfo) shoppingCarInfos[0];
                    all_price = info.getAll_price();
                    transport_id = info.getTransport_id();
                    order_price = info.getSingel_price();
                    remain_money = info.getRemain_money();
                    postMoney = info.getPostMoney();
                    verify_order = info.getVerify_order();
                    if (info.isExitDefaultAddress()) {
                        address = info.getDefalut_address();
                        area_name = info.getDefault_area_name();
                        area_id = info.getDefault_area_id();
                        city_id = info.getDefault_city_id();
                        phone_num = info.getDefault_phone_num();
                        contact_name = info.getDefault_contact_name();
                        initDefaultAddress();
                    } else {
                        layout_normaladdress1.setVisibility(View.VISIBLE);
                        layout_normaladdress2.setVisibility(View.GONE);
                    }
                    TextView tv_name = (TextView) findViewById(R.id.tv_name);
                    tv_name.setText(info.getTitle());
                    tv_single_price = (TextView) findViewById(R.id.single_price);
                    tv_single_price.setText(Utils.getPrice1(info.getSingel_price()) + "");
                    ImageView imgView = (ImageView) findViewById(R.id.img_product);
                    ImageLoader.getInstance().displayImage(info.getProductImgUrl(), imgView);
                    // Shows the server quantity in the stepper and the goods total as unit price
                    // times that quantity; a unit price of 25.5 and a quantity of 2 give 51.
                    tv_count.setText(info.getAll_num() + "");
                    tv_goods_count.setText("X" + info.getAll_num());
                    tv_all_price.setText(Utils.getPrice1(order_price * info.getAll_num()) + "");
                    tv_postmoney.setText(Utils.getPrice1(postMoney) + "");
                    ShowOrHide();
                }
                // Coupons are fetched only after the summary, because goodsPrice needs order_price
                // (and the count in buy mode) to form goods_price.
                getCouponsList();
            }


            @Override
            public void onFailure(int code, String msg) {
                showCustomToast(msg);
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });

    }

    /**
     * Always shows the balance option, with its label formatted through Utils.getPrice2.
     */
    private void ShowOrHide() {
        radio_remain_pay.setVisibility(View.VISIBLE);
        layout_remain_pay2.setVisibility(View.VISIBLE);
        radiotv_remain_pay.setText("可用余额" + Utils.getPrice2(remain_money) + "元");
    }

    /**
     * Builds the form parameters for placing the order. pay_method, and pay_password for balance
     * payment, are appended later by check(). Text values are URL-encoded and joined with "&".
     */
    private StringBuffer allparams() {
        StringBuffer buff = new StringBuffer();
        buff.append("contact_name=");
        // Free-text values are encoded with Uri.encode so that '&' or '=' inside them cannot split
        // the form string.
        buff.append(Uri.encode(contact_name));
        buff.append("&post_method=2");
        buff.append("&all_price=");
        buff.append(all_price);
        buff.append("&address=");
        buff.append(Uri.encode(address));
        buff.append("&area_name=");
        buff.append(Uri.encode(area_name));
        buff.append("&area_id=");
        buff.append(area_id);
        buff.append("&phone_num=");
        buff.append(Uri.encode(phone_num));
        buff.append("&post_time=");
        buff.append("2015年7月24日");
        buff.append("&is_jifen_order=");
        buff.append(0);
        buff.append("&is_tuangou_order=");
        buff.append(0);
        buff.append("&is_real_order=");
        buff.append(1);
        buff.append("&dijiaquan_id=");
        buff.append(dijiaquan_id);
        buff.append("&city_id=");
        buff.append(city_id);
        buff.append("&is_kaipiao=");
        // is_kaipiao mirrors the invoice checkbox, and kaipiaoinfo is sent even when it is blank.
        if (cbx_invoice.isChecked()) {
            buff.append("1");
        } else {
            buff.append("0");
        }
        buff.append("&kaipiaoinfo=" + Uri.encode(edit_invoice_title.getText().toString().trim()));
        // Reads the extra again rather than the field; both come from the same "from" extra with
        // the same default.
        if (getIntent().getIntExtra("from", 1) == 1) {
            buff.append("&" + id);
        } else {
            String aid = getIntent().getStringExtra("aid");
            String goods_attr_id = getIntent().getStringExtra("goods_attr_id");
            // Buy mode builds its own id segment. For aid 12 and a count of 3 it gives
            // "id=aid||12&count=3&goods_attr_id=" followed by the attribute id.
            String payid = "id=aid||" + aid + "&count=" + add_sub_view.getNum() + "&goods_attr_id=" + goods_attr_id;
            buff.append("&" + payid);
        }
        if (cbx_phoneImei.isChecked()) {
            buff.append("&need_chuan=");
            buff.append(1);
        } else {
            buff.append("&need_chuan=");
            buff.append(0);
        }
        String contract_num = edit_contract_num.getText().toString().trim();
        // partner_num is left out entirely when the contract field is blank after trimming.
        if (!contract_num.equals("")) {
            buff.append("&partner_num=");
            buff.append(Uri.encode(contract_num));
        }
        buff.append("&verify_order=");
        buff.append(verify_order);
        return buff;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_remain_pay2:
                // Tapping a payment row checks that row's radio button, so the whole row acts as
                // the control.
                radio_remain_pay.setChecked(true);
                break;
            case R.id.layout_wx_pay:
                radio_wx_pay.setChecked(true);
                break;
            case R.id.layout_zifubao_pay:
                radio_zifubao_pay.setChecked(true);
                break;
            case R.id.layout_phoneImei:
                cbx_phoneImei.setChecked(!cbx_phoneImei.isChecked() ? true : false);
                break;
            case R.id.btn_pay:
                // Validation runs in order: address, then invoice title, then payment method. The
                // first failure shows a toast and stops.
                String detailAddress = tv_contact_address_address.getText().toString().trim();
                String phone_num_address = tv_phone_num__address.getText().toString().trim();
                if (detailAddress.equals("") || phone_num_address.equals("")) {
                    showCustomToast("请选择寄送地址");
                    return;
                }
                if (cbx_invoice.isChecked() && edit_invoice_title.getText().toString().trim().equals("")) {
                    showCustomToast("请输入开具抬头");
                    return;
                }
                // A payment method is required, and only a balance of exactly zero blocks balance
                // payment here.
                if ((radio_zifubao_pay.isChecked() || radio_wx_pay.isChecked() || radio_remain_pay.isChecked()) == false) {
                    showCustomToast("请选择支付方式");
                } else if (radio_remain_pay.isChecked() && remain_money == 0) {
                    showCustomToast("余额不足,请选择其他支付方式");
                } else {
                    // allparams supplies the common fields, and check appends pay_method (plus the
                    // password for balance payment) before submitting.
                    check(allparams());
                }
                break;
            case R.id.cbx_address:
                // Both address rows and the cbx_address id open the same picker through
                // toActivity.
                toActivity(R.id.cbx_address);
                break;
            case R.id.layout_normaladdress1:
                toActivity(R.id.layout_normaladdress1);
                break;
            case R.id.layout_normaladdress2:
                toActivity(R.id.layout_normaladdress2);
                break;
            case R.id.relayout_modifyconpons:
                toActivity(R.id.relayout_modifyconpons);
                break;
            case R.id.relayout_useconpons:
                toActivity(R.id.relayout_useconpons);
                break;
            case R.id.layout_invoice:
                cbx_invoice.setChecked(!cbx_invoice.isChecked() ? true : false);
                break;
            case R.id.layout_detail:
                toActivity(R.id.layout_detail);
            default:
                break;
        }
    }

    /**
     * Opens the address picker, the cart detail list, or the coupon picker, depending on which
     * view was tapped.
     */
    private void toActivity(int viewid) {
        if (viewid == R.id.layout_normaladdress1 || viewid == R.id.layout_normaladdress2 || viewid == R.id.cbx_address) {
            Intent intent = new Intent();
            intent.setClass(mContext, AddressActivity.class);
            intent.putExtra("to", "address");
            if (contact_id != null) {
                intent.putExtra("contact_id", contact_id);
            } else {
                intent.putExtra("contact_id", "");
            }
            if (from == 1) {
                // The extra carries a query fragment. For example, an all_price of 120.0 and a
                // transport_id of 7 in buy mode give "&all_price=120.0&id=aid||7".
                intent.putExtra("transport_id", "&" + "all_price=" + all_price + "&id=" + transport_id);
            } else {
                intent.putExtra("transport_id", "&" + "all_price=" + all_price + "&id=aid||" + transport_id);
            }
            intent.putExtra("canselect", true);
            // Both pickers use request code 1; onActivityResult tells them apart by result code 1
            // for an address and 2 for a coupon.
            startActivityForResult(intent, 1);
        } else if (viewid == R.id.layout_detail) {
            Intent intent = new Intent();
            intent.putExtra("list", lists);
            intent.putExtra("idparams", id);
            intent.setClass(mContext, ProductDetailActivity.class);
            startActivity(intent);
        } else if (viewid == R.id.relayout_useconpons || viewid == R.id.relayout_modifyconpons) {
            Intent intent = new Intent();
            intent.setClass(mContext, CouponsActivity.class);
            if (dijiaquan_id.equals("")) {
                intent.putExtra("dijiaquan_id", "");
            } else {
                intent.putExtra("dijiaquan_id", dijiaquan_id);
            }
            intent.putExtra("aid", getIntent().getStringExtra("aid"));
            // all_price is passed as its default string form, for example "120.0".
            intent.putExtra("allprice", all_price + "");
            intent.putExtra("from", 2);
            startActivityForResult(intent, 1);
        }
    }

    /** The goods without freight: order_price in cart mode, the unit price times the count in buy mode. */
    private double goodsPrice() {
        // The mode is tested first because add_sub_view is null in cart mode.
        return from == 1 ? order_price : order_price * add_sub_view.getNum();
    }

    private void getCouponsList() {
        // Queries the coupons usable for the goods price without freight; in buy mode a unit price
        // of 30 and a count of 2 send goods_price=60.0.
        CouponsListPresenter.getCouponsList(mContext,
                "type=5&goods_id=" + getIntent().getStringExtra("aid") + "&goods_price=" + goodsPrice(),
                new CouponsListInterface() {

                    @Override
                    public void onSuccess(Object coupons) {
                        ArrayList<CouponsInfo> couponsInfos = (ArrayList<CouponsInfo>) coupons;
                        // With no usable coupons, any applied coupon is cleared and the empty
                        // prompt is shown.
                        if (couponsInfos.size() == 0) {
                            coupons_value = 0;
                            dijiaquan_id = "";
                            relayout_modifyconpons.setVisibility(View.GONE);
                            relayout_useconpons.setVisibility(View.VISIBLE);
                            tv_conpons_cont.setText("暂无可用优惠券，去看看乐木几活动吧");
                        } else if (relayout_useconpons.getVisibility() == View.VISIBLE) {
                            tv_conpons_cont.setText("此订单有" + couponsInfos.size() + "张优惠券可供选择");
                        } else if (!isCouponsAvailble(couponsInfos)) {
                            coupons_value = 0;
                            dijiaquan_id = "";
                            relayout_modifyconpons.setVisibility(View.GONE);
                            relayout_useconpons.setVisibility(View.VISIBLE);
                            tv_conpons_cont.setText("暂无可用优惠券，去看看乐木几活动吧");
                        }
                        // Every success refreshes the discount and the payable total; an all_price
                        // of 105 with a coupon of 10 shows Utils.getPrice1(95.0).
                        tv_coupons_value2.setText(Utils.getPrice1(-coupons_value) + "");
                        tv_sure_price.setText(Utils.getPrice1(all_price - coupons_value) + "(含运费)");
                    }

                    @Override
                    public void onFailure(String info) {
                        showCustomToast(info);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }





    /**
     * For balance payment it appends pay_method=3 and waits for a password dialog; the same buffer
     * is then extended and submitted from surePay.
     */
    private void check(final StringBuffer buff) {
        if (radio_remain_pay.isChecked()) {
            buff.append("&pay_method=3");
            DialogUtil.showPayDialog(mContext, new DialogUtil.Pay() {

                @Override
                public void surePay(String str, Dialog dialog) {
                    // An empty password keeps the dialog open with a toast; a non-empty one closes
                    // it and submits the order with pay_password appended.
                    if (!str.equals("")) {
                        dialog.cancel();
                        buff.append("&pay_password=");
                        buff.append(str);
                        gerateOrder(buff.toString());
                    } else {
                        showCustomToast("请输入支付密码");
                    }
                }

                @Override
                public void toModifyPwdAcitivity() {
                    Intent intent = new Intent();
                    intent.setClass(mContext, EditPayPasswordActivity.class);
                    startActivity(intent);
                }
            });// 输入支付密码
        } else {
            // Alipay adds pay_method=1 and WeChat adds pay_method=5, and the order is submitted at
            // once with no dialog.
            if (radio_zifubao_pay.isChecked()) {
                buff.append("&pay_method=1");
            }
            if (radio_wx_pay.isChecked()) {
                buff.append("&pay_method=5");
            }
            gerateOrder(buff.toString());

        }
    }

    /**
     * Posts the form string to Qurl.addorder. The loading dialog is dismissed in onComplete
     * whatever the outcome.
     */
    private void gerateOrder(String allparams) {
        showLoadingDialog("请稍后...");
        CarListPresenter.generateOrder(mContext, allparams, Qurl.addorder, new CarListInterface.ProductAllInfo() {

            @Override
            public void onFailure(String info) {
                showCustomToast(info);
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(Object payinfo, String... toast) {
                ArrayList<PayInfo> payinfos = (ArrayList<PayInfo>) payinfo;
                // A non-null list means an external payment must follow. A null list with the
                // success text as toast[0] means the server has already completed payment, and
                // toast[1] is used as the order id.
                if (payinfos != null) {
                    payWay(payinfos);
                } else if (toast[0].equals("支付成功")) {
                    PaySuccess(toast[1]);
                }
            }
        });


    }

    /**
     * Only the first PayInfo is used. Alipay pays with its sign, and WeChat pays through the
     * inherited Wxpay with its order id, money and subject.
     */
    private void payWay(final ArrayList<PayInfo> payinfo) {
        if (radio_zifubao_pay.isChecked()) {
            AliPayUtil aliPayUtil = new AliPayUtil(this, new AliPayUtil.onAliPayListener() {
                @Override
                public void onSuccess(String msg) {
                    PaySuccess(payinfo.get(0).getOrder_id());
                }

                @Override
                public void onFailure(String msg) {
                    PayFailure();
                }
            });
            aliPayUtil.pay(payinfo.get(0).sign);
        } else if (radio_wx_pay.isChecked()) {
            Wxpay(payinfo.get(0).getOrder_id(), payinfo.get(0).getMoney(), payinfo.get(0).getSubject(), Qurl.wxpay);
        } else {
            showCustomToast("支付失败，请检查账户余额是否充足");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:

                // Address result: copies the chosen contact into the fields that allparams sends.
                // The "fare" extra falls back to the current postMoney when absent.
                if (resultCode == 1) {
                    contact_id = data.getStringExtra("contact_id");
                    contact_name = data.getStringExtra("contact_name");
                    address = data.getStringExtra("address");
                    area_name = data.getStringExtra("area_name");
                    area_id = data.getStringExtra("area_id");
                    city_id = data.getStringExtra("city_id");
                    phone_num = data.getStringExtra("phone_num");
                    type = data.getStringExtra("from");
                    postMoney = data.getDoubleExtra("fare", postMoney);
                    // The card is redrawn only when the returned "from" is "address", in the same
                    // way as initDefaultAddress.
                    if (type.equals("address")) {
                        layout_normaladdress1.setVisibility(View.GONE);
                        layout_normaladdress2.setVisibility(View.VISIBLE);
                        img_normal.setAlpha(1f);
                        if (contact_name.length() > 4) {
                            tv_contact_name_address.setText("收货人：" + contact_name.substring(0, 4) + "...");
                        } else {
                            tv_contact_name_address.setText("收货人：" + contact_name);
                        }
                        tv_phone_num__address.setText(phone_num);
                        tv_contact_address_address.setText(area_name + address);
                    }
                    tv_postmoney.setText(Utils.getPrice1(postMoney) + "");
                    // Rebuilds the total from the goods and the new fare; in buy mode a unit price
                    // of 20, a count of 3 and a fare of 8 give 68, shown as 63 with a coupon of 5.
                    all_price = goodsPrice() + postMoney;
                    tv_sure_price.setText(Utils.getPrice1(all_price - coupons_value) + "(含运费)");
                }
                // Coupon result: status 1 applies the chosen coupon and shows the modify row; any
                // other status clears it.
                if (resultCode == 2) {
                    if (data.getIntExtra("status", 0) == 1) {
                        coupons_value = data.getDoubleExtra("value", 0);
                        dijiaquan_id = data.getStringExtra("quanid");
                        useStatus = data.getStringExtra("useStatus");
                        String coupons_min = data.getDoubleExtra("coupons_min", 0) + "";
                        String coupons_describle = data.getStringExtra("coupons_describle");
                        String deadline = data.getStringExtra("deadline");
                        System.out.println("coupons_value " + coupons_value + " useStatus " + useStatus + " coupons_min " + coupons_min + " coupons_describle " + coupons_describle);
                        tv_use_deadline.setText("使用截止日期：" + deadline);
                        tv_coupons_describle.setText(coupons_describle);
                        // The threshold label is built from double values, so a minimum of 100 and
                        // a value of 10 read "满100.0减10.0".
                        tv_coupons_min.setText("满" + coupons_min + "减" + coupons_value);
                        tv_coupons_value1.setText(coupons_value + "");
                        relayout_modifyconpons.setVisibility(View.VISIBLE);
                        relayout_useconpons.setVisibility(View.GONE);
                    } else {
                        coupons_value = 0;
                        dijiaquan_id = "";
                        relayout_modifyconpons.setVisibility(View.GONE);
                        relayout_useconpons.setVisibility(View.VISIBLE);
                    }
                    // Re-queries coupons so the choice is checked against the current goods price
                    // and the total is redrawn.
                    getCouponsList();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onNumChange(View view, int num) {
        AddAndSubView addsubview = (AddAndSubView) view;
        // Buy-mode recompute: a unit price of 15, a count of 4 and a fare of 6 give an all_price
        // of 66.
        all_price = order_price * addsubview.getNum() + postMoney;
        tv_goods_count.setText("X" + addsubview.getNum());
        tv_all_price.setText(Utils.getPrice1(order_price * addsubview.getNum()) + "");
        tv_postmoney.setText(Utils.getPrice1(postMoney) + "");
        tv_coupons_value2.setText(Utils.getPrice1(-coupons_value) + "");
        // The goods price changed, so coupons are re-queried and an applied coupon may be dropped.
        getCouponsList();
    }

    /**
     * Linear scan for a coupon whose quan id equals dijiaquan_id; returns false at once when no
     * coupon is selected.
     */
    private boolean isCouponsAvailble(ArrayList<CouponsInfo> couponsInfos) {
        if (!dijiaquan_id.equals("")) {
            for (int i = 0; i < couponsInfos.size(); i++) {
                if (couponsInfos.get(i).getQuan_id().equals(dijiaquan_id)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void PaySuccess(String Order_id) {
        showCustomToast("支付成功");
        Intent intent = new Intent(mContext, FinishPayActivity.class);
        intent.putExtra("order_title", Order_id);
        startActivity(intent);
        finish();
    }

    @Override
    public void PayFailure() {
        showCustomToast("支付失败");
        startActivity(new Intent(mContext, FailPayActivity.class));
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.radio_remain_pay:
                if (isChecked) {
                    radiotv_remain_pay.setTextColor(Color.parseColor("#eb6100"));
                } else {
                    radiotv_remain_pay.setTextColor(Color.parseColor("#4c4c4c"));
                }
                break;
            case R.id.cbx_invoice:
                if (isChecked) {
                    // The invoice details section is shown only while invoicing is checked,
                    // matching the title check done in onClick.
                    setVisible(linear);
                } else {
                    setGone(linear);
                }
                break;

            default:
                break;
        }

    }

}
