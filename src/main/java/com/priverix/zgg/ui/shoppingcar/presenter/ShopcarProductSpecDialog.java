/*
 * A bottom-anchored dialog shows a product's specification groups as radio rows plus a quantity
 * stepper, and reports the chosen attribute ids and quantity through onShopProductSpecListener.
 * The constructor inflates the layout and uses isvisible to pick an editable mode (rule labels,
 * quantity row, confirm button) or a read-only mode (underlined details link, untappable options).
 * Either init overload resets the selection state and calls showAttributeDialog, which builds one
 * FlowRadioGroup per spec group from JSON. goods_attr_id and attrPrice are shared state, rebuilt
 * on every selection change and read by the quantity listener and the confirm button, so init must
 * set product before the quantity changes.
 */
package com.priverix.zgg.ui.shoppingcar.presenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.zgg.R;
import com.priverix.zgg.common.AddAndSubView;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.common.widget.FlowRadioGroup;
import com.priverix.zgg.model.Product;
import com.priverix.zgg.presenter.Function;
import com.priverix.zgg.presenter.ProductPresenter;
import com.priverix.zgg.ui.product.ProductDetail2;
import com.priverix.zgg.ui.shoppingcar.ShoppingCarInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopcarProductSpecDialog extends Dialog implements
		android.view.View.OnClickListener {

	/**
	 * Callback for the confirm button: it receives the comma-joined attribute ids, the stepper
	 * quantity, and the cart id and aid taken from carInfo.
	 */
	public interface onShopProductSpecListener {
		void sure(String goods_attr_id,int num, String cart_id, String aid);
	}
	/**
	 * True selects the editable mode; it is also stored as the stepper's tag so the quantity
	 * listener can pick its label format.
	 */
	private boolean isvisible=true;
	
	/**
	 * One option of a spec group, set as its RadioButton's tag so the change listener can read its
	 * id, name and price without parsing the JSON again.
	 */
	class Attr {
		String attr_id;
		String name;
		Double price;
	}

	/**
	 * Sum of attr_price over the checked option of every group; it is added to product.Price to
	 * get the unit price.
	 */
	private double attrPrice; // 记录选择的价格

	/**
	 * Ids of the checked options in group order, with "-1" for a group that has no choice, e.g.
	 * "12,-1" once the trailing comma is cut.
	 */
	String goods_attr_id;

	/**
	 * Radio groups in the same order as the spec array, so the joined ids follow that order.
	 */
	List<FlowRadioGroup> GroupList;
	
	ShoppingCarInfo carInfo;
	Product product;
	
	private onShopProductSpecListener mProductSpecListener;
	private Context mContext;
	private View liner_details;
	AddAndSubView addAndSubView;
	TextView tv_allprice,tv_title,tv_price,tv_num;
	private TextView tv_describle;
	ImageView img_product, img_chacha;
	Button btn_sure;
	private RelativeLayout liner_add_sub_view;
	TextView[] tv_rule;
	public ShopcarProductSpecDialog(Context context, onShopProductSpecListener productSpecListener, boolean isvisible) {
		super(context, R.style.CustomDialog);
		this.isvisible=isvisible;
		mContext = context;
		mProductSpecListener = productSpecListener;
		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(
				R.layout.shopcardialog_product_spec, null);
		// A minimum width far above screen size pushes the content to the full width the window
		// allows.
		view.setMinimumWidth(5000);
		setContentView(view);
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		window.setWindowAnimations(R.style.mDialogAnimation); // 添加动画
		wl.gravity = Gravity.BOTTOM;

		// Pushes the bottom gravity to the window; the edited attributes only take effect once
		// applied.
		onWindowAttributesChanged(wl);
		setCanceledOnTouchOutside(true);

		// 以下都是findViewById

		liner_details = findViewById(R.id.liner_details);

		addAndSubView = (AddAndSubView) findViewById(R.id.add_sub_view);
		addAndSubView.setTag(isvisible);
		tv_allprice = (TextView) findViewById(R.id.tv_allprice);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_describle = (TextView) findViewById(R.id.tv_describle);

		img_product = (ImageView) findViewById(R.id.img_product);
		img_chacha = (ImageView) findViewById(R.id.img_chacha);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);

		img_chacha.setOnClickListener(this);
		liner_add_sub_view = (RelativeLayout) findViewById(R.id.liner_add_sub_view);
		
		if (isvisible) {
			// Four slots but only indices 0 to 2 are filled; UpadteRule never writes past index 2.
			tv_rule = new TextView[4];
			tv_rule[0] = (TextView) findViewById(R.id.tv_rule_1);
			tv_rule[0].setVisibility(View.VISIBLE);
			tv_rule[0].getPaint().setAntiAlias(true);
			tv_rule[1] = (TextView) findViewById(R.id.tv_rule_2);
			tv_rule[1].setVisibility(View.VISIBLE);
			tv_rule[1].getPaint().setAntiAlias(true);
			tv_rule[2] = (TextView) findViewById(R.id.tv_rule_3);
			tv_rule[2].setVisibility(View.VISIBLE);
			tv_rule[2].getPaint().setAntiAlias(true);
			liner_add_sub_view.setVisibility(View.VISIBLE);
			
			btn_sure.setVisibility(View.VISIBLE);
		}else {
			tv_describle.setVisibility(View.VISIBLE);
			tv_describle.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			tv_describle.getPaint().setAntiAlias(true);
			liner_details.setOnClickListener(this);
			btn_sure.setVisibility(View.GONE);
			liner_add_sub_view.setVisibility(View.GONE);
		}

		findViewById(R.id.layout_dismiss).setOnClickListener(this);
		addAndSubView
				.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
					@Override
					public void onNumChange(View view, int num) {
						// Editable mode shows the bare number, read-only mode prefixes "数量".
						boolean isfromCar = (Boolean) view.getTag();
						if (isfromCar) {
							tv_num.setText(num + "");
						}else {
							tv_num.setText("数量"+num);
							tv_num.setBackgroundColor(Color.parseColor("#ffffff"));
						}
						// Total is the unit price times quantity, e.g. Price 10, attrPrice 2.5,
						// num 3 gives 37.5 before getPrice1 formats it.
						tv_allprice.setText(Utils.getPrice1((product.Price + attrPrice) * num)
								+ "");
					}
				});
		
	}

	/**
	 * 初始化数据
	 *
	 * @param carInfo
	 */

	public void init(Product pro, ShoppingCarInfo carInfo) {
		// Selection state is reset here so ids and prices from an earlier product don't leak in; a
		// JSONException in showAttributeDialog is only printed, leaving the groups built before
		// the failure.
		product = pro;
		this.carInfo = carInfo;

		goods_attr_id = new String();
		attrPrice = 0;
		
		if (isvisible) {
			tv_rule[0].setText("");
			tv_rule[1].setText("");
			tv_rule[2].setText("");
			
		}else {
			tv_describle.setText("点击查看商品详情");
		}

		tv_title.setText(product.Name);
		tv_allprice.setText(Utils.getPrice1(product.Price) + "");
		tv_price.setText(Utils.getPrice1(product.Price) +"");
		addAndSubView.setNum(carInfo.getNum());
		ImageLoader.getInstance().displayImage(product.Picurl, img_product);
		try {
			showAttributeDialog(product.Spec);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a Product from loose values when there is no cart entry; invalid guige JSON falls
	 * back to an empty array, so no groups appear. carInfo is null, so the details link uses
	 * product.Pid, and Amount must parse as an int or Integer.valueOf throws.
	 */
	public void init(String aid, String Name, String Picurl,
			double Price, String Amount, String guige) {
		JSONArray array;
		try {
			array=new JSONArray(guige);
		} catch (JSONException e1) {
			e1.printStackTrace();
			array=new JSONArray();
		}
		product = new Product();
		product.Pid = aid;
		product.Name = Name;
		product.Price = Price;
		product.Spec = array;
		carInfo = null;
		goods_attr_id = new String();
		attrPrice = 0;
		
		if (isvisible) {
			tv_rule[0].setText("");
			tv_rule[1].setText("");
			tv_rule[2].setText("");
			
		}else {
			tv_describle.setText("点击查看商品详情");
		}

		tv_title.setText(product.Name);
		tv_allprice.setText(Utils.getPrice1(product.Price) + "");
		tv_price.setText(Utils.getPrice1(product.Price) +"");
		addAndSubView.setNum(Integer.valueOf(Amount));
		ImageLoader.getInstance().displayImage(Picurl, img_product);
		try {
			showAttributeDialog(product.Spec);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/***
	 * 行为说明：规格的实现
	 *
	 * @param mDatas
	 * @throws JSONException
	 */
	public void showAttributeDialog(JSONArray mDatas) throws JSONException {

		// Each element needs a "name" and a "data" array whose options carry "id", "attr_price",
		// "name" and "select"; a missing key throws JSONException out of the loop.
		GroupList = new ArrayList<FlowRadioGroup>();
		LinearLayout view = (LinearLayout) ShopcarProductSpecDialog.this
				.findViewById(R.id.selectlt);
		// Clears rows from a previous init so groups don't stack up.
		view.removeAllViews();
		String name = new String();
		for (int i = 0; i < mDatas.length(); i++) {
			View arg1 = LayoutInflater.from(mContext).inflate(
					R.layout.inflater_radiogroup_item, null);

			FlowRadioGroup group = (FlowRadioGroup) arg1
					.findViewById(R.id.group);

			TextView textView = (TextView) arg1.findViewById(R.id.text);
			textView.setTextColor(0xff4d4d4d);

			JSONArray array = mDatas.getJSONObject(i).getJSONArray("data");
			boolean hasSelect = false;
			textView.setText(mDatas.getJSONObject(i).getString("name"));
			for (int j = 0; j < array.length(); j++) {
				JSONObject jsonObject = array.getJSONObject(j);
				RadioButton tempButton;
				// The two option layouts give the editable and read-only looks.
				if (isvisible) {
					tempButton = (RadioButton) LayoutInflater.from(
							mContext)
							.inflate(R.layout.inflater_radiobutton, null);
				}else {
					tempButton = (RadioButton) LayoutInflater.from(
							mContext)
							.inflate(R.layout.inflater_radiobutton2, null);
				}
				Attr attr = new Attr();
				attr.attr_id = jsonObject.getString("id");
				attr.price = jsonObject.getDouble("attr_price");
				attr.name = jsonObject.getString("name");
				tempButton.setText(attr.name);
				tempButton.setTag(attr);
				tempButton.setTextColor(Color.parseColor("#A9A9A9"));
				RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
						RadioGroup.LayoutParams.MATCH_PARENT,
						RadioGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(10, 5, 10, 5);
				group.addView(tempButton, layoutParams);
				// 设置默认选选中的项
				if (jsonObject.getInt("select") == 1) {
					tempButton.setChecked(true);
					// Ids are joined with a trailing comma, which is trimmed once all groups are
					// built. Default selections add to the id list and to attrPrice here.
					goods_attr_id += attr.attr_id + ",";
					attrPrice += attr.price;
					hasSelect = true;
					name += attr.name+",";
					tempButton.setTextColor(Color.BLACK);
				}
				if (!isvisible) {
					// In read-only mode the options can't be tapped, so only the defaults from
					// "select" stay checked.
					tempButton.setClickable(false);
				}
			}
			// The placeholder keeps each group's slot, and any "-1" makes the confirm button
			// refuse.
			if (!hasSelect) {
				goods_attr_id += "-1,";
			}
			// On any change the listener rebuilds the ids, price and names from every group in
			// GroupList, not just this one, so the state always matches all rows.
			group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					for (int j = 0; j < group.getChildCount(); j++) {
						RadioButton cb = (RadioButton) group.getChildAt(j);
						// Resets every option to grey before the checked one turns black.
						cb.setTextColor(Color.parseColor("#A9A9A9"));
					}
					// 获取选中狀態的RadioButton
					RadioButton checkedRadioButton = (RadioButton) findViewById(checkedId);
					checkedRadioButton.setTextColor(Color.BLACK);

					goods_attr_id = new String();
					attrPrice = 0;
					String name = new String();
					// 汇总每组选中的规格
					for (int i = 0; i < GroupList.size(); i++) {

						int id = GroupList.get(i)
								.getCheckedRadioButtonId();
						if (id == -1) {

							// A group still without a choice keeps its "-1" slot.
							goods_attr_id += "-1,";
						} else {
							RadioButton rb = (RadioButton) findViewById(id);
							Attr attr = (Attr) rb.getTag();
							goods_attr_id += attr.attr_id + ",";
							attrPrice += attr.price;
							System.out.println();
							name += attr.name+",";
						}
					}
					// 更新名字
					UpadteRule(name);
					// Cuts the trailing comma, e.g. "12,-1," becomes "12,-1".
					if (goods_attr_id.length() > 0) {
						goods_attr_id = goods_attr_id.substring(0,
								goods_attr_id.length() - 1);
					}

					// Fetches the picture for the new combination.
					getGoodsPic(goods_attr_id);
					tv_price.setText(Utils.getPrice1(product.Price + attrPrice));
					tv_allprice.setText(Utils.getPrice1((product.Price + attrPrice)
							* addAndSubView.getNum()));
				}

			});

			GroupList.add(group);
			view.addView(arg1);
		}

		// With an empty spec array goods_attr_id stays empty, so this block is skipped and the
		// labels keep the base price set by init.
		if (goods_attr_id.length() > 0) {
			goods_attr_id = goods_attr_id.substring(0,
					goods_attr_id.length() - 1);
			// 更新名字
			if (name.length() > 0) {
				UpadteRule(name);
			}
			tv_price.setText(Utils.getPrice1(product.Price + attrPrice));
			tv_allprice.setText(Utils.getPrice1((product.Price + attrPrice)
					* addAndSubView.getNum()));

		}
		// Logs the initial id list.
		Utils.E("goods_attr_id=" + goods_attr_id);
	}

	/**
	 * Splits the comma list and fills at most three labels, the first prefixed with "已选：";
	 * "Red,XL," splits to Red and XL, because split drops trailing empty strings. Labels past the
	 * name count keep their previous text.
	 */
	private void UpadteRule(String nameString) {
		if (isvisible) {
			String[] name = nameString.split(",");
			for (int i = 0; i < name.length; i++) {
				if (i==0) {
					tv_rule[i].setText("已选："+"\""+name[i]+"\"");
				}else {
					tv_rule[i].setText("\""+name[i]+"\"");
				}
				// Stops after index 2, the last filled label slot.
				if (i>=2) {
					break;
				}
			}
		}else {
			tv_describle.setText("点击查看商品详情");
		}
		
	}

	@Override
	public void dismiss() {
		// Makes dismiss a no-op when the dialog is not showing.
		if (isShowing()) {
			super.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_dismiss:
			dismiss();
			break;
		case R.id.liner_details:
			Intent intent=new Intent(mContext, ProductDetail2.class);
			// The cart entry's aid is preferred; without a cart entry the product's Pid is used.
			if (carInfo != null) {
				intent.putExtra("aid", carInfo.getAid());
			}else {
				intent.putExtra("aid", product.Pid);
			}
			mContext.startActivity(intent);
			break;
		case R.id.img_chacha:
			dismiss();
			break;
		case R.id.btn_sure:
			if (product != null) {
				// Because && binds tighter than ||, confirm goes through when the ids are
				// non-empty with no "-1" placeholder, or when the product has no spec groups;
				// "12,-1" fails and shows a toast.
				if (!goods_attr_id.equals("")
						&& goods_attr_id.indexOf("-1") == -1 || product.Spec.length()== 0) { // 说明已经完成了选择
					mProductSpecListener.sure(goods_attr_id,addAndSubView.getNum(), carInfo.getCart_id(), carInfo.getAid());
				} else {
					Utils.showCustomToast(mContext, "请选择规格");
				}
			}
			break;
		}
	}
	
	// 获取商品某一属性对应的图片
	private void getGoodsPic(String Spec) {
		// Queries with the product Pid and the current goods_attr_id, and on success swaps in the
		// returned image URL.
		ProductPresenter.getGoodsPic(mContext,product.Pid, goods_attr_id, new Function.PicRequest() {
			
			@Override
			public void onSuccess(String imgurl) {
				ImageLoader.getInstance().displayImage(imgurl, img_product);
			}
		});
	}


}
