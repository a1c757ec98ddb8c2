/*
 * Binds shop entries to shop_select_item rows, marks the row whose contact id matches the selected
 * one, and forwards taps to an OnFinish listener. getView reuses rows through a ViewHolder kept in
 * the view tag. It also stores each row's shop in the tags of its clickable views, so onClick can
 * recover the tapped shop without a position. add replaces the data and the selection together and
 * refreshes the list.
 */
package com.priverix.zgg.ui.shoppingcar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.zgg.R;

import java.util.ArrayList;

public class ShopSelectAdapter extends BaseAdapter implements
		android.view.View.OnClickListener {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<ShopSelectItemInfo> list;
	/**
	 * Empty until add sets it, so no row is marked as selected at first.
	 */
	private String contact_id = new String();
	private OnFinish finish;

	public ShopSelectAdapter(Context context, ArrayList<ShopSelectItemInfo> list) {
		// A null list is replaced by an empty one, so getCount and getItem keep working.
		if (list == null) {
			this.list = new ArrayList<ShopSelectItemInfo>();
		} else {
			this.list = list;
		}
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ShopSelectItemInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShopSelectItemInfo shopSelectItemInfo = getItem(position);
		ViewHolder holder = null;
		// Child views are looked up only for a new row; recycled rows reuse the cached holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shop_select_item, null);
			holder = new ViewHolder();
			holder.liner_selectshop = (LinearLayout) convertView
					.findViewById(R.id.liner_selectshop);
			holder.tv_isdefault = (TextView) convertView
					.findViewById(R.id.tv_default);
			holder.address = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.describle = (TextView) convertView
					.findViewById(R.id.tv_describle);
			holder.img_ischeck = (ImageView) convertView
					.findViewById(R.id.img_ischeck);
			holder.img_shop = (ImageView) convertView
					.findViewById(R.id.img_shop);
			holder.phone_num = (TextView) convertView
					.findViewById(R.id.tv_phone_num);
			holder.shop_lord = (TextView) convertView
					.findViewById(R.id.tv_shop_lord);
			holder.img_gowhere = (ImageView) convertView
					.findViewById(R.id.img_gowhere);
			holder.img_shopselected = (ImageView) convertView
					.findViewById(R.id.img_shopselected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.address.setText(shopSelectItemInfo.getAddress()
				+ shopSelectItemInfo.getTitle());
		holder.describle.setText(shopSelectItemInfo.getDescrible());
		// Only rows whose contact id equals the selected one show the mark; every other row is set
		// back to GONE, which clears marks left on recycled views.
		if (shopSelectItemInfo.getContact_id().equals(contact_id)) {
			holder.img_shopselected.setVisibility(View.VISIBLE);
		} else {
			holder.img_shopselected.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(
				shopSelectItemInfo.getShop_img_url(), holder.img_shop);
		// Tags are set on every bind, so a recycled view reports the shop it now shows rather than
		// an earlier one.
		holder.img_gowhere.setTag(shopSelectItemInfo);
		holder.img_gowhere.setOnClickListener(this);
		holder.img_shop.setTag(shopSelectItemInfo);
		holder.img_shop.setOnClickListener(this);
		holder.liner_selectshop.setTag(shopSelectItemInfo);
		holder.liner_selectshop.setOnClickListener(this);
		holder.phone_num.setText(shopSelectItemInfo.getPhone_num());
		holder.shop_lord.setText(shopSelectItemInfo.getShop_lord());
		return convertView;
	}

	public void add(ArrayList<ShopSelectItemInfo> list, String contact_id) {
		this.contact_id = contact_id;
		this.list.clear();
		// From here the adapter holds the passed list itself; data and selection both change
		// before the single refresh below.
		this.list = list;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView address, describle;
		TextView shop_lord, phone_num, tv_isdefault;
		ImageView img_ischeck, img_shop, img_gowhere, img_shopselected;
		LinearLayout liner_selectshop;
	}

	public interface OnFinish {
		void onFinish(ShopSelectItemInfo info);
	}

	@Override
	public void onClick(View v) {
		// Taps on the shop image and on the row body both report the tagged shop. img_gowhere also
		// has this listener, but its id falls to default, so it reports nothing.
		switch (v.getId()) {
		case R.id.img_shop:
			finish.onFinish((ShopSelectItemInfo) v.getTag());
			break;
		case R.id.liner_selectshop:
			finish.onFinish((ShopSelectItemInfo) v.getTag());
			break;
		default:
			break;
		}
	}

	public void setOnFinish(OnFinish finish) {
		this.finish = finish;
	}
}
