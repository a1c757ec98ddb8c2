/*
 * Shows one product's detail screen: it reads the product id from the launching intent, loads the
 * product and its images through ProductPresenter, and fills the text views, image carousel,
 * picture list and a lazily built spec dialog. The spec dialog reports the chosen attribute id and
 * quantity back into the goods_attr_id and productcount fields, which the add-to-cart and checkout
 * paths then read. The cart badge count is fetched on resume and after a successful add, and its
 * text watcher animates the badge on changes after the first one. Favourite toggling, cart adds
 * and checkout first require a loaded product (mProduct non-null), and the cart and checkout paths
 * also require a logged-in session; otherwise they send the user to LoginActivity and resume in
 * onActivityResult.
 */
package com.priverix.zgg.ui.product;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.priverix.zgg.R;
import com.priverix.zgg.Session;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.common.widget.ProductMap2;
import com.priverix.zgg.model.Product;
import com.priverix.zgg.presenter.Function;
import com.priverix.zgg.presenter.GetUpdateInfoPresenter;
import com.priverix.zgg.presenter.ProductPresenter;
import com.priverix.zgg.ui.login.LoginActivity;
import com.priverix.zgg.ui.shoppingcar.SureOrderActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetail2 extends BaseActivity implements View.OnClickListener,
        ProductMap2.OnItemClickListener {

    ProductMap2 advMap;
    TextView tv_name, tv_price, tv_market_price, tv_oldprice, tv_salecount,
            tv_buycount, tv_shoppingcar_cont, tv_addcar, tv_description;
    ImageView iv_collection;
    View btn_shoppingcar;
    ListView borrow_contents;
    Product mProduct;
    /**
     * Animation gate for the cart badge: 0 means the next text change is the initial fill and must
     * not animate, any other value means later changes animate.
     */
    int carCountChanged = 0;
    /**
     * Label of the pending favourite action, set in onClick before the request and extended with a
     * success or failure suffix in the collection callback when the server sends no info text.
     */
    String info = "";
    Dialog shareDialog;
    private Animation animation;
    private IWXAPI api;
    ArrayList<String> mImgArrayList;
    ProductSpecDialog SpecDialog;

    /**
     * Product id taken from the intent extra "aid" in getData and reused by the cart and checkout
     * requests.
     */
    String aid = new String();
    /**
     * Attribute selection reported by the spec dialog; it stays empty until the user picks
     * something, which the cart and checkout checks treat as no spec chosen.
     */
    String goods_attr_id = new String();
    /**
     * Quantity from the spec dialog, defaulting to 1 when the dialog never reports a change.
     */
    int productcount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_detail2);

        tv_shoppingcar_cont = (TextView) findViewById(R.id.tv_shoppingcar_cont);
        animation = AnimationUtils.loadAnimation(mContext, R.anim.shrink);
        tv_shoppingcar_cont.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Example: onResume resets the flag to 0, getCarCont sets the badge to "3" and
                // this call skips the animation but sets the flag; a later add that changes it to
                // "4" plays the shrink animation. Clearing the text to "" also counts as a change.
                if (carCountChanged != 0)
                    tv_shoppingcar_cont.startAnimation(animation);
                carCountChanged = 1;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        iv_collection = (ImageView) findViewById(R.id.iv_collection);
        iv_collection.setOnClickListener(this);

        btn_shoppingcar = findViewById(R.id.ft_shoppingcar);
        tv_description = (TextView) findViewById(R.id.tv_description);
        tv_description.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                String description = tv_description.getText().toString();
                // Blank or whitespace-only descriptions are not copied, so the clipboard and toast
                // are only touched when there is text.
                if (!description.trim().equals("")) {
                    ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    c.setPrimaryClip(ClipData.newPlainText("description",
                            description));
                    Utils.showCustomToast(mContext, "已复制到剪贴板");
                }
                // Returning false reports the long press as not consumed, so the view's own
                // long-click handling still runs after the copy.
                return false;
            }
        });
        btn_shoppingcar.setOnClickListener(this);
        findViewById(R.id.tv_addcar).setOnClickListener(this);
        findViewById(R.id.tv_spec_look).setOnClickListener(this);
        findViewById(R.id.tv_buynow).setOnClickListener(this);
        findViewById(R.id.ll_spec).setOnClickListener(this);
        init();
    }

    private void init() {
        // Creates and registers the WeChat API handle that share() later hands to the share
        // dialog.
        api = WXAPIFactory.createWXAPI(mContext, "YOUR_WEIXIN_APP_ID");
        api.registerApp("YOUR_WEIXIN_APP_ID");
        borrow_contents = (ListView) findViewById(R.id.borrow_contents);
        borrow_contents.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                intent.setClass(mContext, LookupBigPicActivity.class);
                intent.putExtra("current", position);
                // The big-picture screen receives the whole image list plus the tapped index, so
                // mImgArrayList must already be set by the load callback before a row can be
                // tapped.
                intent.putStringArrayListExtra("piclist", mImgArrayList);
                startActivity(intent);
            }
        });
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_market_price = (TextView) findViewById(R.id.tv_market_price);
        tv_oldprice = (TextView) findViewById(R.id.tv_oldprice);

        // setFlags replaces the paint's flags rather than adding to them, so anti-aliasing is
        // listed again alongside the strike-through.
        tv_market_price.getPaint().setFlags(
                Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);

        tv_oldprice.getPaint().setFlags(
                Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);

        tv_salecount = (TextView) findViewById(R.id.tv_salecount);
        tv_buycount = (TextView) findViewById(R.id.tv_buycount);

        advMap = (ProductMap2) findViewById(R.id.productMap);
        advMap.setOnItemClickListener(this);
        advMap.setTextHide();
        // Loading starts only after every view is bound, because the success callback writes into
        // all of them.
        getData();
    }

    private void getData() {
        this.showLoadingDialog("请稍候");
        // A missing "aid" extra leaves aid null, and that null is passed on to the detail request
        // and later to the cart and checkout requests.
        aid = getIntent().getStringExtra("aid");
        ProductPresenter.GetProductDetail2(mContext, aid,
                new Function.ProductRequest2() {

                    @Override
                    public void onSuccess(int code, Product product,
                                          ArrayList<String> imgs) {
                        // The same image list feeds both the list adapter and the big-picture
                        // viewer opened from it.
                        mImgArrayList = imgs;
                        dismissLoadingDialog();
                        mProduct = product;
                        tv_name.setText(product.Name);
                        tv_price.setText(Utils.getPrice1(product.Price.doubleValue()));
                        tv_market_price.setText("商城价："
                                + Utils.getPrice1(product.MarketPrice));
                        tv_oldprice.setText("参考价："
                                + Utils.getPrice1(product.oldprice));
                        tv_salecount.setText(product.sell_num + "人正在卖");
                        tv_buycount.setText(product.buy_num + "人已购买");
                        tv_description.setText(Html.fromHtml(product.Description));
                        advMap.setAdapter(product.Picurls);
                        // Only the collected case changes the icon here, so a product that is not
                        // collected keeps whatever icon the layout sets.
                        if (product.is_collected)
                            iv_collection
                                    .setImageResource(R.drawable.icon_collection_red);

                        borrow_contents.setAdapter(new ImgsAdapter(imgs,
                                mContext));

                        // The dialog is built once; if this callback runs again, the existing
                        // dialog keeps the product it was first built with.
                        if (SpecDialog == null)
                            SpecDialog = new ProductSpecDialog(mContext,
                                    product, new ProductSpecDialog.onProductSpecListener() {

                                @Override
                                public void onNumChange(String idString,
                                                        int num) {
                                    // These two assignments are the only way the selected spec and
                                    // quantity reach AddCart and buyNow1.
                                    goods_attr_id = idString;
                                    productcount = num;
                                }

                                @Override
                                public void OpenCar() {
                                    goShoppingCar();
                                }

                                @Override
                                public void AddCar(Product product,
                                                   String idString, int num) {
                                    // The product, id and count passed in are ignored; AddCart
                                    // reads the fields already updated through onNumChange.
                                    AddCart();
                                }

                                @Override
                                public void BuyNow(String id, String shopid) {
                                    addmyproduct(id, shopid);
                                }
                            }, false);
                        // Seeds the dialog with the badge text shown at load time; later counts
                        // reach it only through getCarCont(1).
                        SpecDialog.upDateCarCont(tv_shoppingcar_cont.getText()
                                .toString());
                    }

                    @Override
                    public void onFailure(int code) {
                        dismissLoadingDialog();
                        Utils.showCustomToast(mContext, "失败");
                    }
                });
    }

    private void buyNow1() {
        if (mProduct != null) {
            if (!Session.get(mContext).isLogin()) {
                startActivityForResult(new Intent(mContext, LoginActivity.class), 22);
            } else {
                // Selection counts as incomplete when the id string is empty or contains "-1"
                // anywhere; it only blocks checkout when the product actually has specs, in which
                // case the dialog is reopened for the user to choose.
                if (goods_attr_id.equals("") || goods_attr_id.indexOf("-1") != -1) {
                    if (mProduct.Spec.length() != 0) {
                        Utils.showCustomToast(mContext, "请选择规格");
                        if (SpecDialog != null)
                            SpecDialog.show();
                        return;
                    }
                }
                // Example: aid "88", quantity 2 and attribute id "5" give
                // "aid=88||2&goods_attr_id=5", which is passed to the order screen under "id".
                String param = "aid=" + aid + "||" + productcount
                        + "&goods_attr_id=" + goods_attr_id;
                Intent intent = new Intent();
                intent.setClass(mContext, SureOrderActivity.class);
                intent.putExtra("id", param);
                intent.putExtra("from", 2);
                intent.putExtra("aid", aid);
                intent.putExtra("goods_attr_id", goods_attr_id);
                startActivity(intent);
            }
        }
    }

    /**
     * Fetches the cart total and mirrors it on the badge; a non-zero refreshSpec also pushes the
     * new count into the spec dialog, which the add path needs and onResume skips.
     */
    private void getCarCont(final int refreshSpec) {
        GetUpdateInfoPresenter.getCarCont(mContext, new Function.AmountChange() {

            @Override
            public void onChange(int Amount) {
                // A zero total hides the badge and clears its text so the next non-zero count is
                // shown again as new.
                if (Amount != 0) {
                    tv_shoppingcar_cont.setVisibility(View.VISIBLE);
                    tv_shoppingcar_cont.setText(Amount + "");
                } else {
                    tv_shoppingcar_cont.setVisibility(View.GONE);
                    tv_shoppingcar_cont.setText("");
                }
                if (refreshSpec != 0 && SpecDialog != null)
                    SpecDialog.upDateCarCont(tv_shoppingcar_cont.getText()
                            .toString());
            }
        });

    }

    private void AddCart() {
        if (mProduct != null) {
            if (!Session.get(mContext).isLogin()) {
                // Request code 21 marks a login started from this method, so onActivityResult can
                // retry the add once the user signs in.
                startActivityForResult(new Intent(mContext, LoginActivity.class), 21);
            } else {
                if (goods_attr_id.equals("") || goods_attr_id.indexOf("-1") != -1) {
                    if (mProduct.Spec.length() != 0) {
                        Utils.showCustomToast(mContext, "请选择规格");
                        if (SpecDialog != null)
                            SpecDialog.show();
                        return;
                    }
                }
                ProductPresenter.AddCart(mContext, aid, goods_attr_id,
                        productcount, new Function.StateRequest() {

                            @Override
                            public void onComplete(int code, String info) {
                                // Only code 1 counts as success; the badge refresh with
                                // refreshSpec 1 keeps the dialog's count in step with the cart.
                                if (code == 1) {
                                    showCustomToast("添加成功");
                                    getCarCont(1);
                                } else {
                                    showCustomToast("添加失败");
                                }
                            }
                        });
            }
        }
    }

    private void addmyproduct(String id, String shop_id) {
        // Sends the product and shop id as a form-encoded string and shows whatever info text the
        // server returns.
        QHttpClient.PostConnection(mContext, Qurl.addmyproduct, "aid=" + id
                + "&shopid=" + shop_id, new QHttpClient.ConnectionHandler() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    Utils.showCustomToast(mContext,
                            jsonObject.getString("info"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Utils.showCustomToast(mContext, "网络连接失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_collection:
                // product details not loaded yet
                if (mProduct == null)
                    break;
                // The request type depends on the current state: an uncollected product sends
                // "collection", a collected one sends "cancel", both with the same goods id and
                // come_way value.
                RequestParams params = QHttpClient.getRequestParams(mContext);if (!mProduct.is_collected) {
                params.addBodyParameter("type", "collection");
                params.addBodyParameter("come_way", "1");
                params.addBodyParameter("goods_id", mProduct.Pid);
                info = "收藏";
            } else {
                params.addBodyParameter("type", "cancel");
                params.addBodyParameter("goods_id", mProduct.Pid);
                params.addBodyParameter("come_way", "1");
                info = "取消收藏";
            }
                // The shown state is not flipped here; the callback flips it only after the server
                // confirms.
                collection(params);
                break;
            case R.id.ft_shoppingcar:
                goShoppingCar();
                break;
            case R.id.tv_addcar:
                AddCart();
                break;
            case R.id.tv_buynow:
                // Checkout from this button posts the product and shop ids directly and does
                // nothing until the product has loaded.
                if (mProduct != null)
                    addmyproduct(mProduct.Pid, mProduct.shop_id);
                break;
            case R.id.ll_spec:
                if (SpecDialog != null)
                    SpecDialog.show();
                break;
        }
    }

    private void collection(RequestParams params) {
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Qurl.shoucang, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        System.out.println("responseInfo.result "
                                + responseInfo.result);
                        // The success flag is read from "is_success" when present and otherwise
                        // from "status"; only the string "1" counts as success.
                        String status = QHttpClient.getVal(responseInfo.result,
                                "is_success") != null ? QHttpClient.getVal(
                                responseInfo.result, "is_success")
                                : QHttpClient.getVal(responseInfo.result,
                                "status");
                        if ("1".equals(status)) {
                            // Flipping the flag before choosing the icon means the red icon shows
                            // after a successful collect and the grey one after a successful
                            // cancel.
                            mProduct.is_collected = !mProduct.is_collected;
                            // The server's info text takes priority; otherwise the label stored in
                            // onClick gets a success suffix, and the failure branch below does the
                            // same with a failure suffix.
                            info = QHttpClient.getVal(responseInfo.result,
                                    "info") != null ? QHttpClient.getVal(
                                    responseInfo.result, "info") : info + "成功";
                            if (mProduct.is_collected)
                                iv_collection
                                        .setImageResource(R.drawable.icon_collection_red);
                            else
                                iv_collection
                                        .setImageResource(R.drawable.icon_collection_grey);
                        } else {
                            info = QHttpClient.getVal(responseInfo.result,
                                    "info") != null ? QHttpClient.getVal(
                                    responseInfo.result, "info") : info + "失败";
                        }
                        Toast.makeText(mContext, info, Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Network failures leave is_collected and the icon unchanged, so the user
                        // can simply tap again.
                        Toast.makeText(mContext, "加载异常，请重试",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cart count is refreshed only for a logged-in session; resetting the gate first keeps
        // the refreshed value from animating.
        if (mSession.isLogin()) {
            carCountChanged = 0;
            getCarCont(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 from the login screen is taken as a completed login; request 21 retries
        // the cart add, request 22 posts the product via addmyproduct.
        if (requestCode == 21 && resultCode == 1) {
            AddCart();
        }
        if (requestCode == 22 && resultCode == 1) {
            if (mProduct != null)
                addmyproduct(mProduct.Pid, mProduct.shop_id);
        }
        // The superclass is called after the retries so its handling still runs for every request
        // code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(int position, Object object) {
        // The carousel passes its image list as a plain Object, so this unchecked cast throws if
        // anything other than an ArrayList is delivered.
        ArrayList<String> mArrayList = (ArrayList<String>) object;
        Intent intent = new Intent();
        intent.setClass(mContext, LookupBigPicActivity.class);
        intent.putExtra("current", position);
        intent.putStringArrayListExtra("piclist", mArrayList);
        startActivity(intent);
    }

    private void share() {
        // Reads mProduct.Pid, so the product must already be loaded when this runs.
        QHttpClient.PostConnection(mContext, Qurl.sharegoods, "goods_id="
                + mProduct.Pid, new QHttpClient.ConnectionHandler() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // The share text, picture and link come from the server response; if any of
                    // the three keys is missing, the JSONException branch shows a busy message
                    // instead of a dialog.
                    ProductShareDialog dialog = new ProductShareDialog(mContext,
                            api,
                            mProduct.Name, jsonObject.getString("content"),
                            jsonObject.getString("picurl"),jsonObject.getString("link"));
                    dialog.show();
                } catch (JSONException e) {
                    Toast.makeText(mContext, "系统繁忙，请稍候再试", Toast.LENGTH_SHORT)
                            .show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                // Transport failures get their own message, separate from the malformed-response
                // case above.
                Toast.makeText(mContext, "网路连接错误，请稍候再试", Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }
}
