/*
 * Presents a bottom sheet where the user picks one option per specification group and a quantity
 * for a product, then forwards add-to-cart, buy-now and open-cart actions to an
 * onProductSpecListener. showAttributeDialog builds one FlowRadioGroup per group from
 * product.Spec. Each check change rebuilds goods_attr_id and attrPrice from all groups, refreshes
 * the unit and total prices and up to three option labels, requests a matching picture, and
 * reports the selection with the current quantity. The quantity listener and the add-to-cart
 * buttons read the goods_attr_id and attrPrice left by the last check change, so these are empty
 * and zero until an option is picked.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductSpecDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private onProductSpecListener mProductSpecListener;
	Product product;
	/**
	 * Sum of attr_price over the checked option in each group; it is added to product.Price to
	 * form the unit price.
	 */
	private double attrPrice;
	AddAndSubView addAndSubView;
	TextView tv_allprice;
	View tv_shoppingcar,ft_three_button;
	TextView tv_num;
	TextView tv_price;
	ImageView img_product,chacha;
	TextView[] tv_rule;
	/**
	 * Chooses between the single cart button and the three-button footer.
	 */
	boolean isOneButton;
	TextView shoppingcar_cont;
	private Animation animation;
    /**
     * Stays 0 until the first text change on shoppingcar_cont, so the first count is set without
     * animation.
     */
    int t = 0;
	public ProductSpecDialog(Context context, Product pro,
			onProductSpecListener listener,boolean isOneButton) {
		super(context, R.style.CustomDialog);
		mContext = context;
		this.isOneButton=isOneButton;
		mProductSpecListener = listener;
		product = pro;
		View layout = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_product_spec, null);
		// Asks for more width than any screen has, so the sheet fills the window's full width.
		layout.setMinimumWidth(5000);
        setContentView(layout);	
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		w.setWindowAnimations( R.style.mDialogAnimation);
		lp.gravity = Gravity.BOTTOM;
		onWindowAttributesChanged(lp);
		setCanceledOnTouchOutside(true);
		
		addAndSubView = (AddAndSubView) findViewById(R.id.add_sub_view);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(product.Name);
		tv_shoppingcar=findViewById(R.id.tv_shoppingcar);
		ft_three_button=findViewById(R.id.ft_three_button);
		if(isOneButton){
			tv_shoppingcar.setVisibility(View.VISIBLE);
			ft_three_button.setVisibility(View.GONE);
		}else{
			tv_shoppingcar.setVisibility(View.GONE);
			ft_three_button.setVisibility(View.VISIBLE);	
		}
		
		tv_allprice=(TextView)findViewById(R.id.tv_allprice);
		tv_allprice.setText(Utils.getPrice1(product.Price));
		tv_price=(TextView)findViewById(R.id.tv_price);
		tv_price.setText("单价:" + Utils.getPrice1(product.Price));
		tv_num = (TextView) findViewById(R.id.tv_num);
		shoppingcar_cont = (TextView) findViewById(R.id.shoppingcar_cont);
		animation = AnimationUtils.loadAnimation(mContext,
				R.anim.shrink);
		shoppingcar_cont.addTextChangedListener(new TextWatcher() {
			// 配合购物车数量变化的动画：监听文字变化，首次设置之后的每次变化都播放动画
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
					Utils.E(t+"");
					if (t != 0)
						shoppingcar_cont.startAnimation(animation);
					t = 1;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		tv_rule=new TextView[3];
		tv_rule[0] = (TextView) findViewById(R.id.tv_rule_1);
		tv_rule[0].getPaint().setAntiAlias(true);
		tv_rule[1] = (TextView) findViewById(R.id.tv_rule_2);
		tv_rule[1].getPaint().setAntiAlias(true);
		tv_rule[2] = (TextView) findViewById(R.id.tv_rule_3);
		tv_rule[2].getPaint().setAntiAlias(true);
		
		img_product=(ImageView)findViewById(R.id.img_product);
		chacha=(ImageView)findViewById(R.id.chacha);
		ImageLoader.getInstance().displayImage(product.Picurl, img_product);

		tv_shoppingcar.setOnClickListener(this);
		findViewById(R.id.ft_shoppingcar).setOnClickListener(this);
		findViewById(R.id.tv_addcar).setOnClickListener(this);
		findViewById(R.id.tv_buynow).setOnClickListener(this);
		findViewById(R.id.layout_dismiss).setOnClickListener(this);
		chacha.setOnClickListener(this);
		// A quantity change reuses the selection from the last check change, or an empty id string
		// if nothing is picked yet.
		addAndSubView.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
			@Override
			public void onNumChange(View view, int num) {
				tv_num.setText(num+"");
				mProductSpecListener.onNumChange(goods_attr_id,num);
				// The unit price times the count: with Price 10, attrPrice 2.5 and num 3 the total
				// is 37.5 before Utils.getPrice1 formats it.
				tv_allprice.setText(Utils.getPrice1((product.Price+attrPrice)*num));
			}
		});
		
		// A malformed Spec stops the build at the failing group; groups added before it stay in
		// the sheet.
		try {
			showAttributeDialog(product.Spec);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * cont must be non-null; "" and "0" hide the badge, but the text is still set.
	 */
	public void upDateCarCont(String cont) {
		if(!cont.equals("")&&!cont.equals("0"))
		shoppingcar_cont.setVisibility(View.VISIBLE);
		else shoppingcar_cont.setVisibility(View.GONE);
		shoppingcar_cont.setText(cont);
	}
	/**
	 * Holds the groups in Spec order, which fixes the position of each id within goods_attr_id.
	 */
	List<FlowRadioGroup> GroupList ;
	/**
	 * Expects an array of objects, each with a "name" and a "data" array whose entries carry "id",
	 * "attr_price" and "name"; GroupList is recreated on every call.
	 */
	public void showAttributeDialog(JSONArray mDatas) throws JSONException {
		GroupList = new ArrayList<FlowRadioGroup>();
		LinearLayout view = (LinearLayout) findViewById(R.id.selectlt);
		for (int i = 0; i < mDatas.length(); i++) {
			View itemView = LayoutInflater.from(mContext).inflate(
					R.layout.inflater_radiogroup_item, null);
			FlowRadioGroup group = (FlowRadioGroup) itemView
					.findViewById(R.id.group);
			View line=itemView
					.findViewById(R.id.line);
			// The divider under the last group is hidden.
			if(i==mDatas.length()-1){line.setVisibility(View.GONE);}
			TextView textView = (TextView) itemView.findViewById(R.id.text);
			textView.setTextColor(0xff4d4d4d);
			JSONArray array = mDatas.getJSONObject(i)
					.getJSONArray("data");
			textView.setText(mDatas.getJSONObject(i).getString("name"));

			for (int j = 0; j < array.length(); j++) {
				JSONObject jsonObject = array.getJSONObject(j);
				RadioButton tempButton = (RadioButton) LayoutInflater.from(
						mContext).inflate(R.layout.inflater_radiobutton, null);
				Attr attr = new Attr();
				attr.attr_id = jsonObject.getString("id");
				attr.price = jsonObject.getDouble("attr_price");
				attr.name = jsonObject.getString("name");
				
				tempButton.setText(attr.name);
				tempButton.setTextColor(Color.parseColor("#A9A9A9"));
				// The Attr tag carries id, price and name so the check listener can read them back
				// from the checked button.
				tempButton.setTag(attr);
				RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
						RadioGroup.LayoutParams.MATCH_PARENT,
						RadioGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(10, 5, 10, 5);
				group.addView(tempButton, layoutParams);
			}
			group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Every button in the group is greyed first, then only the checked one is made
					// black.
					for(int j=0;j<group.getChildCount();j++){
						RadioButton rb=(RadioButton)group.getChildAt(j);
						rb.setTextColor(Color.parseColor("#A9A9A9"));
					}
					RadioButton b = (RadioButton) findViewById(checkedId);
					b.setTextColor(Color.BLACK);
					// Rebuilt from every group, not only the one that changed, so choices already
					// made in other groups are kept.
					goods_attr_id = new String();
					attrPrice=0;
					String name= new String();
					// 未选择的规格组以 -1 占位
					for (int i = 0; i < GroupList.size(); i++) {
						int id = GroupList.get(i).getCheckedRadioButtonId();
						if (id == -1) {
							goods_attr_id = goods_attr_id+"-1,";
						} else {
							RadioButton button = (RadioButton) findViewById(id);
							Attr attr = (Attr) button.getTag();
							goods_attr_id = goods_attr_id + attr.attr_id+",";
							attrPrice = attrPrice + attr.price;
							name=name+attr.name+",";
						}
					}
					
					UpadteRule(name);
					// Must receive the string before the trailing comma is cut: getGoodsPic
					// removes each "-1," and then the last character, so "5,-1,9," becomes "5,9",
					// whereas "5,-1,9" would become "5,".
					getGoodsPic(goods_attr_id);
					// The trailing comma is removed before the ids are shown to the listener,
					// giving "5,-1,9".
					if(goods_attr_id.length()>0) goods_attr_id = goods_attr_id.substring(0, goods_attr_id.length() - 1);
					tv_price.setText("单价:"+Utils.getPrice1(product.Price+attrPrice));
					tv_allprice.setText(Utils.getPrice1((product.Price+attrPrice)*addAndSubView.getNum()));
					mProductSpecListener.onNumChange(goods_attr_id,addAndSubView.getNum());
				}
				});
			GroupList.add(group);
			view.addView(itemView);
		}
		
	}
	/**
	 * split drops the trailing empty piece, so "A,C," fills two labels; the first gets the "已选"
	 * prefix, and labels beyond the number of names keep their earlier text.
	 */
	private void UpadteRule(String string) {
		String[] name = string.split(",");
		for(int i=0;i<name.length;i++){
			if(i==0)tv_rule[i].setText("已选:\"" + name[i]+ "\"");
			else tv_rule[i].setText("\"" + name[i]+ "\"");
			// Stops after the third label, since tv_rule holds only three views.
			if(i>=2)break;
		}
	}
	class Attr {
		String attr_id;
		String name;
		Double price;
	}

	/**
	 * Calls through only while showing, so repeated dismiss calls from either close view do
	 * nothing.
	 */
	@Override
	public void dismiss() {
		if (isShowing()) {
			super.dismiss();
		}
	}
	public interface onProductSpecListener {
		void AddCar(Product product, String goods_attr_id,
				int num);

		void onNumChange(String goods_attr_id,int num);

		void BuyNow(String Pid, String shopId);

		void OpenCar();
	}
	/**
	 * Comma-joined option ids with -1 for unchecked groups and no trailing comma; empty until the
	 * first check change.
	 */
	String goods_attr_id=new String();
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_dismiss:
			dismiss();
			break;
		case R.id.chacha:
			dismiss();
			break;
		// Both cart buttons add with the current selection and quantity; the dialog is not
		// dismissed here.
		case R.id.tv_addcar: 
		case R.id.tv_shoppingcar:
			mProductSpecListener.AddCar(product, goods_attr_id,addAndSubView.getNum());
			break;
		case R.id.ft_shoppingcar:
			mProductSpecListener.OpenCar();
			break;
		case R.id.tv_buynow:
			// Only the product and shop ids are passed, not the selected options or quantity.
			mProductSpecListener.BuyNow(product.Pid, product.shop_id);
			break;
		default:
			break;
		}

	}

	/**
	 * Sends only the checked ids, in group order, and shows the returned picture in img_product.
	 */
	private void getGoodsPic(String selectid) {
		// 去掉未选择的占位项和末尾的逗号
		String msg = selectid.replaceAll("-1,", "");
		// Skipped when no group has a choice, because the string is then empty after removing the
		// placeholders.
		if (msg.length() > 0) {	
		String id=	msg.substring(0, msg.length() - 1);
			ProductPresenter.getGoodsPic(mContext, product.Pid,
					id, new Function.PicRequest() {
						
						@Override
						public void onSuccess(String imgurl) {
							ImageLoader.getInstance().displayImage(imgurl, img_product);
						}
					});
		}
	}
}
