/*
 * Backs the shopping-cart list: each row binds one ShoppingCarInfo to a checkbox, image, title,
 * unit price, subtotal and either an underlined spec text or a quantity stepper, depending on the
 * item's type. One shared click handler reads the item from view tags. Tapping the count switches
 * a row to the stepper; the finish button, stepper changes and spec-dialog confirmation each send
 * a type=5 update through CarListPresenter.setProductDetail. Tapping the spec first fetches
 * details with type=4. Every update response ends in onSure so the owner can reload, and checkbox
 * changes report through onPriceListense, so the owner must register both listeners before rows
 * are bound or used.
 */
package com.priverix.zgg.ui.shoppingcar;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.zgg.R;
import com.priverix.zgg.common.FlippingLoadingDialog;
import com.priverix.zgg.common.ListAddAndSubView;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.model.Product;
import com.priverix.zgg.presenter.Function;
import com.priverix.zgg.ui.product.ProductDetail2;
import com.priverix.zgg.ui.shoppingcar.presenter.CarListInterface;
import com.priverix.zgg.ui.shoppingcar.presenter.CarListPresenter;
import com.priverix.zgg.ui.shoppingcar.presenter.ShopcarProductSpecDialog;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCarAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener, View.OnClickListener,ListAddAndSubView.OnNumChangeListener{
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Told after every checkbox change whether all items are now checked; the owner uses this to
	 * refresh its total from calculate().
	 */
	private onPriceListense onPrice;
	private ArrayList<ShoppingCarInfo> myList;
	/**
	 * Called after every update request returns, on success or failure, so the screen can reload
	 * the cart.
	 */
	private OnSure onSure;
	/**
	 * Created lazily on the first spec click and reused for every later item.
	 */
	ShopcarProductSpecDialog SpecDialog ;
	protected FlippingLoadingDialog mLoadingDialog;

	public interface OnSure{
		public void onSure();
	}

	/**
	 * A null list is replaced by an empty one, so getCount and the loops below never meet null.
	 */
	public ShoppingCarAdapter(Context context, ArrayList<ShoppingCarInfo> myList) {
		mLoadingDialog = new FlippingLoadingDialog(context, "请求提交中");
		if (myList == null) {
			this.myList = new ArrayList<ShoppingCarInfo>();
		} else {
			this.myList = myList;
		}
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public ShoppingCarInfo getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,
			final ViewGroup parent) {
		ViewHolder holder;
		final ShoppingCarInfo info = myList.get(position);
		// Standard holder reuse: views are looked up once per inflated row and cached in the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shopping_car_item, null);
			holder = new ViewHolder();
			holder.add_sub_view = (ListAddAndSubView) convertView
					.findViewById(R.id.add_sub_view);
			holder.img_checkbox = (CheckBox) convertView
					.findViewById(R.id.img_checkbox);
			holder.productImg = (ImageView) convertView
					.findViewById(R.id.img_product);
			holder.layout_changenum=(LinearLayout)convertView.findViewById(R.id.layout_changenum);
			holder.layout_rule=(LinearLayout)convertView.findViewById(R.id.layout_rule);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.single_allprice=(TextView) convertView.findViewById(R.id.single_allprice);
			holder.num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.rule=(TextView)convertView.findViewById(R.id.tv_rule);
			holder.finish=(TextView)convertView.findViewById(R.id.tv_finish);
			holder.view=convertView.findViewById(R.id.view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Type 0 shows the spec text and hides the stepper; any other type does the reverse. A tap
		// on the count sets type 1.
		if(info.getType()==0)
		{
			holder.num.setTag(info);			
			holder.layout_rule.setVisibility(View.VISIBLE);
			holder.layout_changenum.setVisibility(View.GONE);
		}else{
			
			// The finish button carries two keyed tags, the item and its stepper, so onClick can
			// read the count the user picked.
			holder.finish.setTag(R.id.tag_first,info);
			holder.finish.setTag(R.id.tag_second, holder.add_sub_view);
			holder.layout_rule.setVisibility(View.GONE);
			holder.layout_changenum.setVisibility(View.VISIBLE);
		}
		holder.add_sub_view.setTag(info);
		holder.rule.setTag(info);
		
		holder.add_sub_view.setOnNumChangeListener(this);
		holder.add_sub_view.setNum(info.getNum());
		holder.finish.setOnClickListener(this);
		holder.num.setOnClickListener(this);
		holder.rule.setOnClickListener(this);
		// The position tag and listener are set before setChecked. On a recycled row, a state
		// change then fires onCheckedChanged for this position, not the old one.
		holder.img_checkbox.setTag(position);
		holder.img_checkbox.setOnCheckedChangeListener(this);
		holder.img_checkbox.setChecked(info.isCheck());
		// img_url starts as an empty string, so the first bind always loads. A recycled row that
		// already shows the same URL skips the reload.
		if (!holder.img_url
				.equals(info.getProductImgUrl())) {
			holder.img_url = info.getProductImgUrl() ;
			ImageLoader.getInstance().displayImage(holder.img_url, holder.productImg);
		}
		// Hides the divider under the last row only.
		if(position==getCount()-1)
		{
			holder.view.setVisibility(View.GONE);
		}else{
			holder.view.setVisibility(View.VISIBLE);
		}
		holder.title.setText(info.getTitle());
		holder.price.setText(Utils.getPrice1(info.getSingel_price()));
		// Subtotal is unit price times count, e.g. 12.5 × 3 = 37.5, before formatting.
		holder.single_allprice.setText("小计"+Utils.getPrice1(info.getSingel_price()*info.getNum()));
		holder.num.setText(info.getNum() + "");
		holder.rule.setText(rule2(info.getAttr()));
		holder.productImg.setTag(info.getAid());
		holder.productImg.setOnClickListener(this);
		return convertView;
	}
	//规格
	private String rule(ArrayList<String> strList)
	{
		// Joins the specs with commas, e.g. ["red","XL"] gives "red,XL". An empty list gives "".
		StringBuffer str=new StringBuffer();
		for(int i=0;i<strList.size();i++)
		{
			str.append(strList.get(i));
			if(i!=strList.size()-1)
			{
				str.append(",");
			}
		}
		return str.toString();
		
	}
	//显示带下划线的带空格的规格数据
	private SpannableStringBuilder rule2(ArrayList<String> strList)
	{
		// Builds a space-separated spec string and underlines each spec separately. For
		// ["red","XL"], str is "red XL" and the offsets are [0,4,6]. Span 0..3 covers "red"
		// without the space, and the last span 4..6 covers "XL". An empty list gives "" and no
		// spans.
		String str="";
		List<Integer> list=new ArrayList<Integer>();
		list.add(0);
		for(int i=0;i<strList.size();i++)
		{
			str+=strList.get(i);
			if(i!=strList.size()-1)
			{
				str+=" ";
			}
			list.add(str.length());
		}
		SpannableStringBuilder spannable=new SpannableStringBuilder(str);
		for(int i=1;i<list.size();i++)
		{
			CharacterStyle span=new UnderlineSpan();
			if(i!=list.size()-1)
			{
				spannable.setSpan(span,list.get(i-1),list.get(i)-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 给指定位置文字加下划线
			}else{
				spannable.setSpan(span,list.get(i-1),list.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 给指定位置文字加下划线
			}
		}
		return spannable;
		
	}
	@Override
	public void onClick(View v) {
		// Only switches the row into stepper mode and redraws; nothing is sent until finish or a
		// stepper change.
		if(v.getId()==R.id.tv_num)
		{
			ShoppingCarInfo info=(ShoppingCarInfo)v.getTag();
			info.setType(1);
			notifyDataSetChanged();
			
		}else if(v.getId()==R.id.tv_finish)
		{
			
			// The count comes from the stepper tagged in getView, not from the item, which still
			// holds the old count.
			ShoppingCarInfo info=(ShoppingCarInfo)v.getTag(R.id.tag_first);
			int num=((ListAddAndSubView)v.getTag(R.id.tag_second)).getNum();
			String params="type=5&cart_id="+info.getCart_id()+"&aid="+info.getAid()+"&count="+num;
			setAttrInfo(params);
			
		}else if(v.getId()==R.id.tv_rule)
		{
			// Loads the product's specs for this cart line, then opens the spec dialog.
			final ShoppingCarInfo info=(ShoppingCarInfo)v.getTag();
			getAttrInfo(info);
		}else if(v.getId()==R.id.img_product)
		{
			// The image's tag is the product aid set in getView.
			String aid=(String)v.getTag();
			Intent intent=new Intent(mContext,ProductDetail2.class);
			intent.putExtra("aid",aid);
			intent.putExtra("fromCar", true);
			mContext.startActivity(intent);
		}
	}

	//修改规格
	private void getAttrInfo(final ShoppingCarInfo carInfo)
	{
		// The loading dialog is dismissed on both outcomes. A null product just closes it without
		// opening the spec dialog.
		showLoadingDialog("请稍候");
		String params="type=4&cart_id="+carInfo.getCart_id()+"&aid="+carInfo.getAid();
		CarListPresenter.GetProductDetail(mContext, params, new Function.ProductRequest() {
			
			@Override
			public void onSuccess(int code, Product product) {
				dismissLoadingDialog();
				if(product!=null)
				{
					showdialog(product,carInfo);
					
					
				}
			}
			
			@Override
			public void onFailure(int code) {
				dismissLoadingDialog();
			}
		});
	}
	
	/**
	 * Shared by the finish button, the stepper and the spec dialog. Only params differ, and both
	 * outcomes end in onSure.
	 */
	private void setAttrInfo(String params)
	{
		CarListPresenter.setProductDetail(mContext, params, new CarListInterface.CarListRequest() {
			
			@Override
			public void onSuccess(int code, Object... shoppingCarInfos) {
				// Closes the spec dialog if one was ever created, whichever path sent the update.
				if(SpecDialog!=null)
				{
					SpecDialog.dismiss();
				}
				onSure.onSure();
			}
			
			@Override
			public void onFailure(int code, String info) {
				Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
				onSure.onSure();
				
			}
			
			// Nothing runs here; all work happens in onSuccess and onFailure.
			@Override
			public void onComplete() {
				
			}
		});
	}
	//对话框
	void showdialog(final Product pro,final ShoppingCarInfo carInfo)
	{
	    
	    // The listener does not capture carInfo; it uses the cart_id and aid the dialog passes
	    // back. That is why one dialog can be reused, with init rebinding it to the new product
	    // and item each time.
	    if(SpecDialog==null)
	    {
	    	SpecDialog=new ShopcarProductSpecDialog(mContext, new ShopcarProductSpecDialog.onShopProductSpecListener() {
				
				@Override
				public void sure(String goods_attr_id, int num,String cart_id,String aid) {
					String params="type=5&cart_id="+cart_id+"&aid="+aid+"&count="+num+"&goods_attr_id="+goods_attr_id;
					setAttrInfo(params);
				}
			},true);
	    }
	    SpecDialog.init(pro,carInfo);
	    SpecDialog.show();
	
	}
	
	class ViewHolder {
		private ImageView productImg;
		private CheckBox img_checkbox;
		private TextView title;
		private TextView single_allprice;
		private TextView price;
		private TextView num;
		private ListAddAndSubView add_sub_view;
		/**
		 * Empty rather than null, so the equals check in getView works on first bind.
		 */
		private String img_url = new String();
		private LinearLayout layout_changenum;
		private LinearLayout layout_rule;
		private TextView rule,finish;
		private View view;
	}

	/**
	 * Builds "cart_info=<cart_id>||<aid>||<num>", e.g. cart 7, aid 42, count 2 gives
	 * "cart_info=7||42||2".
	 */
	protected String params(ShoppingCarInfo info, int num) {
		StringBuffer cart_info = new StringBuffer();
		cart_info.append("cart_info=");
		cart_info.append(info.getCart_id() + "||");
		cart_info.append(info.getAid() + "||");
		cart_info.append(num);
		return cart_info.toString();
	}

	/**
	 * Sums unit price × count over checked items only. For 10.0×2 checked and 5.0×1 unchecked, the
	 * result is 20.0.
	 */
	protected double calculate() {
		double total = 0;
		for (int i = 0; i < myList.size(); i++) {
			if (myList.get(i).isCheck()) {
				total += myList.get(i).getSingel_price()
						* myList.get(i).getNum();
			}
		}
		return total;
	}
	/**
	 * Removes by object; since ShoppingCarInfo keeps Object.equals, this is the exact item at that
	 * position.
	 */
	public void delete(int position) {
		myList.remove(getItem(position));
		notifyDataSetChanged();
	}

	public void setOnpriceListense(onPriceListense onPrice) {
		this.onPrice = onPrice;
	}

	// 价格监听
	public interface onPriceListense {
		public void onCalculatorPrice(boolean isAllChecked);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The tag is the row position set in getView, so it indexes myList directly.
		int position = (Integer) buttonView.getTag();
		getItem(position).setCheck(isChecked);
		onPrice.onCalculatorPrice(ischeck(isChecked));
	}

	/**
	 * 全选或全反选
	 */
	protected void changeStatus() {
		// If any item is unchecked, all become checked; if every item was checked, all become
		// unchecked. E.g. 2 of 3 checked leads to all 3 checked.
		if (myList.size() != 0) {
			int count = 0;
			for (int i = 0; i < myList.size(); i++) {
				if (myList.get(i).isCheck()) {
					count++;
				}
			}
			for (int i = 0; i < myList.size(); i++) {
				if (count != myList.size()) {
					myList.get(i).setCheck(true);
				} else {
					myList.get(i).setCheck(false);
				}
			}
			notifyDataSetChanged();
		} else {
			Toast.makeText(mContext, "购物车为空", 300).show();
		}
	}

	/**
	 * Returns false at once when the box was just unchecked and the list is non-empty. Otherwise
	 * it is true only if every item is checked, and an empty list gives true.
	 */
	private boolean ischeck(boolean isChecked) {
		int count = 0;
		for (int i = 0; i < myList.size(); i++) {
			if (!isChecked) {
				return false;
			} else if (myList.get(i).isCheck()) {
				count++;
			}
		}
		return count == myList.size() ? true : false;
	}
	//获取当前选中的订单列表
	public ArrayList<ShoppingCarInfo> getCheckList()
	{
		// Returns the same item objects in list order; edits to them change the cart rows too.
		ArrayList<ShoppingCarInfo> orderList=new ArrayList<ShoppingCarInfo>();
		for(int i=0;i<myList.size();i++)
		{
			ShoppingCarInfo info=myList.get(i);
			if(info.isCheck())
			{
				orderList.add(info);
			}
		}
		return orderList;
	}
	public void addAll(ArrayList<ShoppingCarInfo> arraylist) {
		myList.addAll(arraylist);
		notifyDataSetChanged();
	}

	/**
	 * Swaps in the caller's list itself, so later changes to that list show up here.
	 */
	public void reValue(ArrayList<ShoppingCarInfo> arraylist) {
		myList=arraylist;
		notifyDataSetChanged();
	}
	@Override
	public void onNumChange(View view, int num) {
		// The stepper's tag is the item set in getView.
		ShoppingCarInfo info=(ShoppingCarInfo)((ListAddAndSubView)view).getTag();
		
		// The local count and the redraw happen before the request is sent. The failure callback
		// shows the error and calls onSure so the cart is loaded again.
		info.setNum(num);
		notifyDataSetChanged();
		String params="type=5&cart_id="+info.getCart_id()+"&aid="+info.getAid()+"&count="+num;
		setAttrInfo(params);
		
	}
	public void setonSure(OnSure onSure)
	{
		this.onSure=onSure;
	}
	/**
	 * A null text keeps whatever text the dialog last showed.
	 */
	protected void showLoadingDialog(String text) {
		if (text != null) {
			mLoadingDialog.setText(text);
		}
		mLoadingDialog.show();
	}

	/**
	 * Only dismisses if showing, so it is harmless to call on every callback.
	 */
	protected void dismissLoadingDialog() {
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}
}
