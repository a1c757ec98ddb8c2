/*
 * Shows a bottom-anchored product dialog where the user picks one option per spec group and a
 * quantity, then adds to cart, buys or opens the cart through onProductSpecListener. The
 * constructor picks the footer mode (one red button chosen by type, or the three-button footer),
 * wires clicks and quantity changes, then builds one radio group per entry of product.Spec. Each
 * selection rebuilds goods_attr_id and attrPrice from every group, refreshes the rule labels, unit
 * and total price, requests a spec picture and reports to the listener. The quantity listener and
 * click handlers read the goods_attr_id and attrPrice left by the last selection.
 */
package com.priverix.zgg.ui.product;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.zgg.R;
import com.priverix.zgg.common.AddAndSubView;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.common.widget.FlowRadioGroup;
import com.priverix.zgg.model.Product;
import com.priverix.zgg.presenter.Function;
import com.priverix.zgg.presenter.ProductPresenter;
import com.priverix.zgg.ui.tuangou.TuangouDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品选择规格
 */
public class ProductSpecDialog2 extends Dialog implements View.OnClickListener{
    /**
     * Shrink animation played on the cart count badge when its text changes after the first time.
     */
    private Animation animation;
    private onProductSpecListener mProductSpecListener;
    private Context mContext;
    ImageView img_product;
    /**
     * Holds one group per spec entry in product.Spec order; the checked listener walks them in
     * this order to build goods_attr_id.
     */
    List<FlowRadioGroup> GroupList; //存放FlowRadioGroup的List
    TextView[] tv_rule;
    AddAndSubView addAndSubView;
    /**
     * Recomputed from zero on each selection; stays 0 until one, so prices start at the product's
     * base price.
     */
    private double attrPrice;    //所选规格的附加价格
    TextView tv_shoppingcar,tv_allprice,tv_price,tv_num,shoppingcar_cont;
    View ft_three_button;
    /**
     * Stays 0 until the badge text first changes, so the first setText skips the animation and
     * later ones play it.
     */
    int textChangeCount = 0;
    ImageView chacha;
    Product product;

    /**
     * 2=立即抢购
     * 3=设置提醒
     * 4=团购已结束
     * 其他=立即预约
     */
    int tuan_type=-1;
    /**
     * True shows only tv_shoppingcar; false shows the three-button footer instead.
     */
    boolean isOneButton;
    /**
     * Comma-separated attr_id per group in group order, with -1 for a group with nothing checked,
     * e.g. "12,-1"; empty until the first selection.
     */
    String goods_attr_id = new String();
    public interface onProductSpecListener{
         void onNumChange(String goods_attr_id,int num);
         void AddCar(Product product,final String goods_attr_id,final int num);
         void BuyNow(final String prod_id,String shop_id);
         void OpenCar();
    }

    /**
     * Badge is hidden for "" or "0" but its text is set either way; cont must be non-null since
     * equals is called on it.
     */
    public void upDateCarCont(String cont){
        if(!cont.equals("") && !cont.equals("0")){
            shoppingcar_cont.setVisibility(View.VISIBLE);
        }else{
            shoppingcar_cont.setVisibility(View.GONE);
        }
        shoppingcar_cont.setText(cont);

    }

    /**
     * type is stored only when isOneButton is true; otherwise tuan_type stays -1 and the
     * one-button switch is unreachable.
     */
    public ProductSpecDialog2(Context context, Product pro, int type, onProductSpecListener listener,boolean isOneButton){
        super(context, R.style.CustomDialog);
        mContext = context;
        this.isOneButton = isOneButton;
        mProductSpecListener = listener;
        product = pro;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_product_spec, null);
        layout.setMinimumWidth(5000);
        setContentView(layout);
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        w.setWindowAnimations(R.style.mDialogAnimation);
        // Anchors the dialog to the bottom of the screen; the change is applied through
        // onWindowAttributesChanged.
        lp.gravity = Gravity.BOTTOM;
        onWindowAttributesChanged(lp);
        setCanceledOnTouchOutside(true);
        addAndSubView = (AddAndSubView) findViewById(R.id.add_sub_view);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(product.Name);
        tv_shoppingcar = (TextView) findViewById(R.id.tv_shoppingcar);
        ft_three_button = findViewById(R.id.ft_three_button);
        //如果只有一个按钮时

        if(isOneButton){
            // tuan_type picks both the label here and the action in onClick, using the codes
            // documented on the field.
            tuan_type = type;
            switch (type) {
                case 2:
                    tv_shoppingcar.setText("立即抢购");
                    break;
                case 3:
                    tv_shoppingcar.setText("设置提醒");
                    break;
                case 4:
                    tv_shoppingcar.setText("团购已结束");
                    break;
                default:
                    tv_shoppingcar.setText("立即预约");
                    break;
            }

            tv_shoppingcar.setTextSize(15);
            tv_shoppingcar.setBackgroundColor(mContext.getResources().getColor(R.color.custom_red));
            tv_shoppingcar.setVisibility(View.VISIBLE);
            ft_three_button.setVisibility(View.GONE);
        }else{
            tv_shoppingcar.setVisibility(View.GONE);
            ft_three_button.setVisibility(View.VISIBLE);
        }



        tv_allprice = (TextView) findViewById(R.id.tv_allprice);
        // Until the quantity or a spec changes, the total shows the base price alone.
        tv_allprice.setText(Utils.getPrice1(product.Price.doubleValue()));
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_price.setText("单价:"+Utils.getPrice1(product.Price.doubleValue()));
        tv_num = (TextView) findViewById(R.id.tv_num);
        shoppingcar_cont = (TextView) findViewById(R.id.shoppingcar_cont);
        animation = AnimationUtils.loadAnimation(mContext, R.anim.shrink);
        shoppingcar_cont.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        Utils.E(textChangeCount+"");
                        // Skips the animation on the first text change only.
                        if(textChangeCount != 0){
                            shoppingcar_cont.startAnimation(animation);
                        }
                        textChangeCount = 1;
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                }
        );

        // Exactly three labels; UpadteRule writes to at most three of them.
        tv_rule = new TextView[3];
        tv_rule[0] = (TextView) findViewById(R.id.tv_rule_1);
        tv_rule[0].getPaint().setAntiAlias(true);
        tv_rule[1] = (TextView) findViewById(R.id.tv_rule_2);
        tv_rule[1].getPaint().setAntiAlias(true);
        tv_rule[2] = (TextView) findViewById(R.id.tv_rule_3);
        tv_rule[2].getPaint().setAntiAlias(true);

        img_product = (ImageView) findViewById(R.id.img_product);
        chacha = (ImageView)findViewById(R.id.chacha);
        ImageLoader.getInstance().displayImage(product.Picurl, img_product);
        tv_shoppingcar.setOnClickListener(this);
        findViewById(R.id.ft_shoppingcar).setOnClickListener(this);
        findViewById(R.id.tv_addcar).setOnClickListener(this);
        findViewById(R.id.tv_buynow).setOnClickListener(this);
        findViewById(R.id.layout_dismiss).setOnClickListener(this);
        chacha.setOnClickListener(this);
        // Total is (base + attrPrice) * num, e.g. base 10, attrPrice 2.5, num 3 gives 37.5; the
        // listener gets the current goods_attr_id with the new count.
        addAndSubView.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
            @Override
            public void onNumChange(View view, int num) {
                tv_num.setText(String.valueOf(num));
                mProductSpecListener.onNumChange(goods_attr_id, num);
                tv_allprice.setText(Utils.getPrice1((product.Price.doubleValue() + attrPrice) * num));
            }
        });


        // A malformed spec is printed and swallowed; groups parsed before the bad entry stay on
        // screen.
        try {
            showAttributeDialog(product.Spec);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each entry needs a "name" and a "data" array of objects with attr_id, attr_price and
     * attr_name; any missing key throws JSONException to the caller.
     */
    public   void showAttributeDialog(JSONArray mDatas) throws JSONException {
        GroupList = new ArrayList<FlowRadioGroup>();
        final LinearLayout view = (LinearLayout) findViewById(R.id.selectlt);
        for (int i = 0; i < mDatas.length(); i++) {
            View item = LayoutInflater.from(mContext).inflate(R.layout.inflater_radiogroup_item, null);
            FlowRadioGroup group = (FlowRadioGroup) item.findViewById(R.id.group);
            View line = item.findViewById(R.id.line);
            // The last group hides its separator line.
            if (i==mDatas.length()-1) {
                line.setVisibility(View.GONE);
            }
            TextView textView = (TextView) item.findViewById(R.id.text);
            textView.setTextColor(0xff4d4d4d);
            JSONArray array = mDatas.getJSONObject(i).getJSONArray("data");
            textView.setText(mDatas.getJSONObject(i).getString("name"));
            for (int j=0;j<array.length();j++) {
                JSONObject jsonObject = array.getJSONObject(j);
                RadioButton tempButton = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.inflater_radiobutton, null);
                Attr attr = new Attr();
                attr.attr_id = jsonObject.getString("attr_id");
                attr.price = jsonObject.getDouble("attr_price");
                attr.name = jsonObject.getString("attr_name");
                tempButton.setText(attr.name);
                tempButton.setTextColor(Color.parseColor("#A9A9A9"));
                // The Attr tag lets the checked listener read id, price and name back from
                // whichever button is checked.
                tempButton.setTag(attr);
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(10, 5, 10, 5);
                group.addView(tempButton, layoutParams);
            }
            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Greys every option in this group, then blacks out only the newly checked
                    // one.
                    for (int j=0;j<group.getChildCount();j++) {
                        RadioButton radioButton = ((RadioButton)group.getChildAt(j));
                        radioButton.setTextColor(Color.parseColor("#A9A9A9"));
                    }
                    ((RadioButton)findViewById(checkedId)).setTextColor(Color.BLACK);
                    // Rebuilds from every group, not just the changed one, so picks made in other
                    // groups are kept.
                    goods_attr_id = new String();
                    attrPrice = 0;
                    String name = new String();
                    for (int i=0;i<GroupList.size();i++) {
                        FlowRadioGroup temp = GroupList.get(i);
                        int groupId = temp.getCheckedRadioButtonId();
                        // -1 marks a group with no checked option so positions in goods_attr_id
                        // still line up with the groups.
                        if (groupId==-1) {
                            goods_attr_id = goods_attr_id + "-1,";
                        } else {
                            Attr attr = (Attr) findViewById(groupId).getTag();
                            goods_attr_id = goods_attr_id + attr.attr_id + ",";
                            attrPrice += attr.price;
                            name = name + attr.name + ",";
                        }
                    }
                    // name ends with a trailing comma, which split drops, so only picked names
                    // reach the labels.
                    UpadteRule(name);
                    // Receives the string still ending in a comma; getGoodsPic strips the -1
                    // entries and the final comma itself.
                    getGoodsPic(goods_attr_id);
                    // Drops the trailing comma, e.g. "12,-1," becomes "12,-1".
                    if(goods_attr_id.length()>0)
                        goods_attr_id = goods_attr_id.substring(0,goods_attr_id.length()-1);
                    tv_price.setText("单价:"+Utils.getPrice1(product.Price.doubleValue()+attrPrice));
                    tv_allprice.setText(Utils.getPrice1((product.Price.doubleValue() + attrPrice) * addAndSubView.getNum()));
                    mProductSpecListener.onNumChange(goods_attr_id, addAndSubView.getNum());
                }
            });
            GroupList.add(group);
            view.addView(item);
        }
    }

    //更新选择规则
    private void  UpadteRule(String nameString) {
        // split drops trailing empty strings, so "Red,XL," gives ["Red","XL"]; labels past the
        // count keep their old text, and an empty string gives one empty quoted name.
        String[] name = nameString.split(",");
        for (int i=0;i<name.length;i++) {
            if (i==0) {
                tv_rule[i].setText("已选:"+"\""+name[i]+"\"");
            } else {
                tv_rule[i].setText("\""+name[i]+"\"");
            }
            // Stops after the third name to stay within the three tv_rule labels.
            if (i>=2) {
                break;
            }
        }
    }

    @Override
    public void dismiss() {
        // Skips super.dismiss when the dialog is not showing.
        if (isShowing()) super.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.layout_dismiss:
            case R.id.chacha:
                dismiss();
                break;


            // goods_attr_id is still empty here if no spec was ever selected.
            case R.id.tv_addcar:    //添加购物车
                mProductSpecListener.AddCar(product,goods_attr_id, addAndSubView.getNum());
                break;
            // Only reachable in one-button mode, where tv_shoppingcar is the visible footer.
            case R.id.tv_shoppingcar:
                // Code 2 buys and adds to cart, 3 and the default post through
                // TuangouDetail.instance and add to cart, and 4 does nothing;
                // TuangouDetail.instance must be non-null for 3 and the default.
                switch (tuan_type) {
                    case 2:
                        mProductSpecListener.BuyNow(product.Pid,product.shop_id);
                        mProductSpecListener.AddCar(product,goods_attr_id, addAndSubView.getNum());

                        break;
                    case 3:
                        tv_shoppingcar.setText("设置提醒");
                        TuangouDetail.instance.postdata();
                        mProductSpecListener.AddCar(product,goods_attr_id, addAndSubView.getNum());
                        break;
                    case 4:
                        break;
                    default:
                        tv_shoppingcar.setText("立即预约");
                        TuangouDetail.instance.postdata();
                        mProductSpecListener.AddCar(product,goods_attr_id, addAndSubView.getNum());
                        break;
                }
                break;
            case R.id.tv_buynow:
                mProductSpecListener.BuyNow(product.Pid,product.shop_id);
                break;
            case R.id.ft_shoppingcar://购物车
                mProductSpecListener.OpenCar();
                break;
        }
    }

    /**
     * Per-option data from one element of a spec group's "data" array, kept as the radio button's
     * tag.
     */
    class Attr {
        String attr_id;
        String name;
        Double price;

    }

    /**
     * Removes every "-1," entry and the final comma, e.g. "12,-1,34," becomes "12,34", then asks
     * for that combination's picture.
     */
    private void getGoodsPic(String attr) {
        String s = attr.replaceAll("-1,", "");
        // Nothing is requested when no group has a checked option.
        if(s.length()>0) {
            String s1 = s.substring(0, s.length() - 1);
            ProductPresenter.getGoodsPic(mContext, product.Pid, s1, new Function.PicRequest() {

                @Override
                public void onSuccess(String imgurl) {
                    // The returned image replaces the main product picture loaded in the
                    // constructor.
                    ImageLoader.getInstance().displayImage(imgurl,img_product);
                }
            });
        }
    }
}
