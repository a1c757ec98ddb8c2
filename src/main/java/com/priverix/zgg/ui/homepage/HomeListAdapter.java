/*
 * Supplies product cells for a list or grid. Each cell shows a product's image, name, formatted
 * price and two counts, and cells are recycled through a ViewHolder kept in the view's tag.
 * Products arrive in batches through add, which appends and refreshes, while clear empties the
 * list without refreshing. goShoppingCar opens the shopping cart when the session is logged in and
 * the login screen otherwise.
 */
package com.priverix.zgg.ui.homepage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.zgg.R;
import com.priverix.zgg.Session;
import com.priverix.zgg.common.FlippingLoadingDialog;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.model.Product;
import com.priverix.zgg.ui.CarContListener;
import com.priverix.zgg.ui.login.LoginActivity;
import com.priverix.zgg.ui.shoppingcar.ShoppingCarActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter extends BaseAdapter {
	private List<Product> myList;
	protected FlippingLoadingDialog mLoadingDialog;
	private Context mContext;
	private LayoutInflater mInflater;
	public HomeListAdapter(Context context, CarContListener carContListener) {
		this.mLoadingDialog = new FlippingLoadingDialog(context, "请求提交中");
		this.mContext = context;
		// Starts empty, so getCount is 0 until add is called.
		this.myList=new ArrayList<Product>();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return myList.size();
	}

	public Product getItem(int position) {
		return myList.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across clear and add.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.product_item_gridview, null);
			// 创建一个ViewHolder
			viewHolder = new ViewHolder();

			// 得到各个控件的对象
			viewHolder.iv_picurl = (ImageView) convertView.findViewById(R.id.iv_picurl);
			// The empty tag makes the first bind see a different URL and always start loading, and
			// it gives the equals check below a non-null tag.
			viewHolder.iv_picurl.setTag("");
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_supply = (TextView) convertView.findViewById(R.id.tv_supply);
			viewHolder.tv_salecount = (TextView) convertView.findViewById(R.id.tv_salecount);
			viewHolder.tv_buycount = (TextView) convertView.findViewById(R.id.tv_buycount);
			convertView.setTag(viewHolder); // 绑定ViewHolder对象
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Product item = getItem(position);
		// 图片地址变化时才重新加载
		if(!viewHolder.iv_picurl.getTag().equals(item.Picurl)){
			viewHolder.iv_picurl.setTag(item.Picurl);
			// Clearing first stops a recycled cell from showing the previous product's picture
			// while the new one loads.
			viewHolder.iv_picurl.setImageResource(R.color.transparent);
			ImageLoader.getInstance().displayImage(item.Picurl, viewHolder.iv_picurl);
		}
		viewHolder.tv_name.setText(item.Name);
		viewHolder.tv_supply.setText(Utils.getPrice1(item.Price));
		// For example, sell_num 12 shows 12人在卖 and buy_num 30 shows 销量30.
		viewHolder.tv_salecount.setText(item.sell_num + "人在卖");
		viewHolder.tv_buycount.setText("销量"+item.buy_num);
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_picurl;
		private TextView tv_name;
		private TextView tv_supply;
		private TextView tv_salecount;
		private TextView tv_buycount;
	}
	
	/**
	 * Appends to the existing list rather than replacing it, then notifies once; for example, 20
	 * shown items plus a batch of 10 give 30.
	 */
	public void add(ArrayList<Product> Lo){
		for (int i = 0; i < Lo.size(); i++) {
			myList.add(Lo.get(i));
		}
		notifyDataSetChanged();
	}
	
	// 清空
	public void clear(){
		// No notifyDataSetChanged here, so the view keeps showing the old rows until the next add
		// or notify.
		myList.clear();
	}
	public void goShoppingCar() {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, ShoppingCarActivity.class);
		// Login state is checked at call time; when logged out, the prepared cart intent is not
		// used and the login screen opens instead.
		if(Session.get(mContext).isLogin()){
			mContext.startActivity(mIntent);
		} else {
			mContext.startActivity(new Intent(mContext, LoginActivity.class));
		}
	}
}
