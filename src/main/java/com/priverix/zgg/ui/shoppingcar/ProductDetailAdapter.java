/*
 * Shows each item of a shopping-cart list as a row inflated from product_details_item, with its
 * picture, title, specs joined by spaces, unit price and an "X" before the quantity. Rows are
 * recycled through a ViewHolder stored in the view's tag, so findViewById runs once per inflated
 * row. Prices are formatted by Utils.getPrice1 and images loaded by Universal Image Loader.
 */
package com.priverix.zgg.ui.shoppingcar;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.zgg.R;
import com.priverix.zgg.common.FlippingLoadingDialog;
import com.priverix.zgg.common.Utils;

import java.util.ArrayList;

/**
 * 确认订单的商品清单：图片、名称、规格、单价和数量。
 */
public class ProductDetailAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<ShoppingCarInfo> list;

	/**
	 * Only the context and the list are kept; a null list becomes an empty one, so getCount
	 * returns 0 instead of throwing.
	 */
	public ProductDetailAdapter(Context context, ArrayList<ShoppingCarInfo> list,
			FlippingLoadingDialog loadingDialog, String idparams) {
		mInflater = LayoutInflater.from(context);
		this.list = list == null ? new ArrayList<ShoppingCarInfo>() : list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ShoppingCarInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so any layout params on the item's root are ignored and
			// the list view supplies its own.
			convertView = mInflater.inflate(R.layout.product_details_item, null);
			holder = new ViewHolder();
			holder.img_product = (ImageView) convertView.findViewById(R.id.img_product);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_rule = (TextView) convertView.findViewById(R.id.tv_rule);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShoppingCarInfo info = getItem(position);
		ImageLoader.getInstance().displayImage(info.getProductImgUrl(), holder.img_product);
		holder.tv_title.setText(info.getTitle());
		// Specs are joined with single spaces, e.g. ["红色", "XL"] shows "红色 XL"; getAttr must not
		// return null here.
		holder.tv_rule.setText(TextUtils.join(" ", info.getAttr()));
		holder.tv_price.setText(Utils.getPrice1(info.getSingel_price()));
		// The quantity shows as "X2" for two items.
		holder.tv_num.setText("X" + info.getNum());
		return convertView;
	}

	class ViewHolder {
		ImageView img_product;
		TextView tv_title, tv_rule, tv_price, tv_num;
	}
}
