/*
 * Shows the details of one after-sale return order. On create it reads the status and seller flag
 * from the Intent, sets the status banner and the delete button, and then requests the order's
 * items. When the items load, it fills the header fields and a row of thumbnails, and then
 * requests courier tracking. A single onClick serves the cart icon, the item-list row, and the
 * delete flow. The delete flow opens a lazily built confirmation dialog whose confirm button sends
 * the delete request using the order_title read earlier in get().
 */
package com.priverix.zgg.ui.order.itemclick;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.widget.MyListView;
import com.priverix.zgg.ui.order.ExpressAdapter;
import com.priverix.zgg.ui.order.goodslist.ReturnGoodsListActivity;
import com.priverix.zgg.ui.order.info.ExpressInfo;
import com.priverix.zgg.ui.order.info.ReturnGoodsItemClickInfo;
import com.priverix.zgg.ui.order.presenter.OrderInterface;
import com.priverix.zgg.ui.order.presenter.OrderPresenter;
import com.priverix.zgg.ui.shoppingcar.ShoppingCarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the click listener for its own views and for the dialog's two buttons, so onClick
 * tells them apart by view id.
 */
public class ReturnGoodsItemClickActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvLeft;
    private ImageView ivShoppingCar;
    private ImageView ivExpress;
    private TextView tvExpressName;
    private TextView tvExpressNo;
    private TextView tvContactName;
    private TextView tvPhoneNum;
    private TextView tvAddress;
    private TextView tvTotalNumber;
    private TextView tvTotalPrice;
    private TextView tvOrderTitle;
    private TextView tvCreateTime;
    private TextView tvPayMethod;
    private TextView tvRealPay;
    private TextView tv_postmoney;
    private TextView tvTuiKuan;
    private LinearLayout linear;
    /**
     * Side length in pixels of each square thumbnail, one fifth of the screen width, e.g. 1080 px
     * wide gives 216.
     */
    private int width;
    private MyListView lvExpressInfo;
    private ExpressAdapter adapter;
    /**
     * Starts as an empty list in init and is replaced by the server result in onSuccess; onClick
     * passes whichever list is current to the item list screen.
     */
    private ArrayList<ReturnGoodsItemClickInfo> list;
    private String order;
    /**
     * Read from the Intent in get() and reused by method(), so the delete request targets the same
     * order that was loaded.
     */
    private String order_title;
    /**
     * Holds -1 when the Intent has no such extra; only 7 to 10 show the processing panel.
     */
    private int is_pay_status;
    private TextView tv_tui_huo;
    private TextView tv_order_status;
    private LinearLayout linearProcessing;
    private Button btnDelOrder;
    /**
     * Defaults to 1 when the extra is absent; only the value 1 shows the delete button.
     */
    private int is_seller;
    /**
     * Created on the first delete click and kept, so later clicks show the same instance.
     */
    private Dialog dialog;
    private TextView tv_express_info;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.return_goods_item_click);
        init();
    }

    private void init() {
        tv_express_info = (TextView) findViewById(R.id.tv_express_info);
        is_pay_status = getIntent().getIntExtra("is_pay_status", -1);
        tvLeft = (TextView) findViewById(R.id.tv_title);
        tvLeft.setText("订单详情");
        ivShoppingCar = (ImageView) findViewById(R.id.iv_shopping_car);
        ivShoppingCar.setVisibility(View.VISIBLE);
        ivShoppingCar.setOnClickListener(this);
        tv_order_status = (TextView) findViewById(R.id.tv_order_status);
        linearProcessing = (LinearLayout) findViewById(R.id.linear_processing);
        btnDelOrder = (Button) findViewById(R.id.btn_del_order);
        is_seller = getIntent().getIntExtra("is_seller", 1);
        // Each of statuses 7 to 10 shows the panel with its own label, but only 8, 9 and 10 call
        // HidenOrShow, so status 7 leaves the delete button as the layout defines it.
        if (is_pay_status == 7) {
            linearProcessing.setVisibility(View.VISIBLE);
            tv_order_status.setText("售后处理中");
        } else if (is_pay_status == 8) {
            linearProcessing.setVisibility(View.VISIBLE);
            tv_order_status.setText("退货成功");
            HidenOrShow();
        } else if (is_pay_status == 9) {
            linearProcessing.setVisibility(View.VISIBLE);
            tv_order_status.setText("售后被拒绝");
            HidenOrShow();
        } else if (is_pay_status == 10) {
            linearProcessing.setVisibility(View.VISIBLE);
            tv_order_status.setText("售后过期");
            HidenOrShow();
        } else {
            // Any other status, including the -1 default, hides both the panel and the delete
            // button.
            linearProcessing.setVisibility(View.GONE);
            btnDelOrder.setVisibility(View.GONE);
        }
        ivExpress = (ImageView) findViewById(R.id.iv_express);
        tvContactName = (TextView) findViewById(R.id.tv_contact_name);
        tvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvTotalNumber = (TextView) findViewById(R.id.tv_total_number);
        tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        tv_postmoney = (TextView) findViewById(R.id.tv_postmoney);
        tvRealPay = (TextView) findViewById(R.id.tv_real_pay);
        tvTuiKuan = (TextView) findViewById(R.id.tv_tui_kuan);
        tvOrderTitle = (TextView) findViewById(R.id.tv_order_title);
        tvCreateTime = (TextView) findViewById(R.id.tv_create_time);
        tvPayMethod = (TextView) findViewById(R.id.tv_pay_method);
        tv_tui_huo = (TextView) findViewById(R.id.tv_tui_huo);
        tvExpressName = (TextView) findViewById(R.id.tv_express_name);
        tvExpressNo = (TextView) findViewById(R.id.tv_express_no);
        linear = (LinearLayout) findViewById(R.id.linear);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Integer division, so 1079 px also gives 215.
        width = dm.widthPixels / 5;
        lvExpressInfo = (MyListView) findViewById(R.id.lv_express_info);
        list = new ArrayList<ReturnGoodsItemClickInfo>();
        adapter = new ExpressAdapter(mContext);
        lvExpressInfo.setAdapter(adapter);
        findViewById(R.id.relative).setOnClickListener(this);
        // Dismissed in get()'s onComplete, or in getExpressInfo's onFailure.
        showLoadingDialog("加载中，请稍候...");
        get();
    }

    /**
     * The click listener is attached only when the button is shown, so non-seller users cannot
     * start the delete flow from it.
     */
    private void HidenOrShow() {
        if (is_seller == 1) {
            btnDelOrder.setVisibility(View.VISIBLE);
            btnDelOrder.setOnClickListener(this);
        } else {
            btnDelOrder.setVisibility(View.GONE);
        }
    }

    private void get() {
        order_title = getIntent().getStringExtra("order_title");
        // The request is sent with 2 and the order title; the results arrive on the callbacks
        // below.
        OrderPresenter.GetReturnGoodsItemInfo(mContext, 2, order_title,
                new OrderInterface.ReturnGoodsItemClickRequest() {

                    @Override
                    public void onSuccess(int code, List<ReturnGoodsItemClickInfo> obj) {
                        // Clears the old thumbnails so that a repeated success does not append a
                        // second row.
                        linear.removeAllViews();// 清空所有的图片
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                width, width);
                        list = (ArrayList<ReturnGoodsItemClickInfo>) obj;
                        // Each item overwrites the same header fields, so the last item's contact,
                        // address, prices and order remain. Each item adds one thumbnail, so three
                        // items give three images and the header shows the third.
                        for (int i = 0; i < list.size(); i++) {
                            ReturnGoodsItemClickInfo info = list.get(i);
                            tvContactName.setText("收货人：" + info.getContact_name());
                            tvPhoneNum.setText(info.getPhone_num());
                            tvAddress.setText(info.getAddress());
                            tvTotalNumber.setText("X" + info.getTotal_number());
                            tvOrderTitle.setText("订单编号：" + info.getOrder_title());
                            tvCreateTime.setText("下单时间：" + info.getCreate_time());
                            tvPayMethod.setText("支付方式：" + info.getPay_method());
                            // Status 7 sets the text without touching visibility, so the field's
                            // visibility comes from the layout.
                            if (is_pay_status == 7) {
                                tv_tui_huo.setText("申请退货时间：" + info.getBack_create_time());
                            } else if (is_pay_status == 8) {
                                tv_tui_huo.setVisibility(View.VISIBLE);
                                tv_tui_huo.setText("成功退货时间：" + info.getBack_confirm_time());
                            } else if (is_pay_status == 9) {
                                tv_tui_huo.setVisibility(View.VISIBLE);
                                tv_tui_huo.setText("退货被拒时间：" + info.getBack_confirm_time());
                            } else {
                                tv_tui_huo.setVisibility(View.GONE);
                            }
                            // Prices are formatted to two decimals, e.g. 12.5 becomes ¥12.50.
                            double tp = Double.valueOf(info.getTotal_price());
                            tvTotalPrice.setText("¥" + String.format("%.2f", tp));//总价
                            tv_postmoney.setText("¥" + String.format("%.2f", Double.valueOf(info.getPostMoney())));//邮费
                            double rp = Double.valueOf(info.getActual_pay_money());
                            tvRealPay.setText("¥" + String.format("%.2f", rp));//实付
                            // The refund line is filled from the same actual-paid value as the
                            // line above.
                            double tk = Double.valueOf(info.getActual_pay_money());
                            tvTuiKuan.setText("¥" + String.format("%.2f", tk));//退款
                            if (i < list.size()) {
                                ImageView images = new ImageView(mContext);
                                linear.addView(images, params);
                                // Each new ImageView uses the width-by-width params, and
                                // ImageLoader fills it from the item's picture URL.
                                ImageLoader.getInstance().displayImage(info.getPicurl(), images);
                            }
                            order = info.getOrder();
                        }
                        // Tracking is requested only after the items succeed, so a failed item
                        // request leaves the courier section empty.
                        getExpressInfo();
                    }

                    @Override
                    public void onFailure(int code, String info) {
                        showCustomToast(info);
                    }

                    @Override
                    public void onComplete() {
                        // Runs after either callback and closes the loading dialog shown in init.
                        dismissLoadingDialog();
                    }
                });
    }

    private void getExpressInfo() {
        // Looked up by the "id" extra rather than the order title used for the items.
        OrderPresenter.GetExpressInfo(mContext, getIntent().getStringExtra("id"), new OrderInterface.ExpressInfoRequest() {

            @Override
            public void onSuccess(int code, Object obj) {
                // With code 1, obj is a list of ExpressInfo whose first entry supplies the carrier
                // name, waybill number and logo, and the whole list goes to the adapter. With any
                // other code, obj is a message string shown in tv_express_info.
                if (code == 1) {
                    List<ExpressInfo> list = (List<ExpressInfo>) obj;
                    ExpressInfo info = list.get(0);
                    tvExpressName.setText(info.getCom());
                    tvExpressNo.setText("运单编号：" + info.getNu());
                    ImageLoader.getInstance().displayImage(info.getExpress_picurl(), ivExpress);
                    adapter.add(list);
                } else {
                    String info = (String) obj;
                    tv_express_info.setText(info);
                }
            }

            @Override
            public void onFailure(String info) {
                // This callback set has no onComplete, so the loading dialog is also closed here.
                dismissLoadingDialog();
                showCustomToast(info);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_shopping_car:
                intent = new Intent(mContext, ShoppingCarActivity.class);
                startActivity(intent);
                break;
            case R.id.relative:
                intent = new Intent(mContext, ReturnGoodsListActivity.class);
                // Sends the list as an extra; if get() has not returned yet, it is the empty list
                // from init.
                intent.putExtra("list", list);
                startActivity(intent);
                break;
            case R.id.btn_del_order:
                // The prompt text is used only when the dialog is first built.
                delOrder("订单删除后将无法恢复");
                break;
            case R.id.btn1:
                // Confirm sends the delete request and closes the dialog at once, without waiting
                // for the reply.
                method();
                dialog.cancel();
                break;
            case R.id.btn2:
                dialog.cancel();
                break;
        }
    }

    /**
     * Builds the dialog once with a transparent background, full width and bottom gravity; both of
     * its buttons route back into onClick.
     */
    private void delOrder(String text) {
        if (dialog == null) {
            dialog = new Dialog(mContext);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(R.layout.dialog_common);
            TextView title = (TextView) dialog.findViewById(R.id.title);
            title.setText(text);
            dialog.findViewById(R.id.btn1).setOnClickListener(this);
            dialog.findViewById(R.id.btn2).setOnClickListener(this);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setAttributes(wl);
        }
        dialog.show();
    }

    /**
     * Deletes the order named by order_title with code 3. On success the activity finishes, on
     * failure the message is shown as a toast, and onComplete closes the loading dialog.
     */
    private void method() {
        OrderPresenter.DeleteReturnGoodsOrder(mContext, 3, order_title, new OrderInterface.ReturnGoodsItemClickRequest() {

            @Override
            public void onSuccess(int code, List<ReturnGoodsItemClickInfo> returnGoodsItemClickInfos) {
                finish();
            }

            @Override
            public void onFailure(int code, String info) {
                showCustomToast(info);
            }

            @Override
            public void onComplete() {
                dismissLoadingDialog();
            }
        });
    }
}
