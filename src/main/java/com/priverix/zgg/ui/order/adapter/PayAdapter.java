/*
 * Binds a list of PayInfo order records to rows of the order_item layout. The constructor keeps
 * the caller's list. getView inflates or reuses a row, caches its child views in a ViewHolder set
 * as the tag, and fills them from the item at that position. 待付款 statuses go to a separate
 * underlined view, and every other status goes to the plain status view. The customer line is
 * hidden when is_seller is 1. add appends and refreshes, while clear empties the list without
 * refreshing.
 */
package com.priverix.zgg.ui.order.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.zgg.R;
import com.priverix.zgg.ui.order.info.PayInfo;

import java.util.ArrayList;
import java.util.List;

public class PayAdapter extends BaseAdapter {

	/**
	 * This is the caller's own list, kept by reference, so add and clear change it as well.
	 */
	private List<PayInfo> list;
	private LayoutInflater inflater;
	/**
	 * A value of 1 hides the customer contact line; any other value shows it.
	 */
	private int is_seller;

	public PayAdapter(Context context,
			List<PayInfo> list, int is_sellers) {
		this.is_seller = is_sellers;
		// A null list becomes an empty one, giving a count of 0.
		if (list == null) {
			this.list = new ArrayList<PayInfo>();
		} else {
			this.list = list;
		}
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position and moves when items are inserted or removed before it.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PayInfo info = list.get(position);
		ViewHolder viewHolder;
		// Only a newly inflated row performs the lookups. The holder is stored as the tag for
		// recycled rows to fetch.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.order_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_contact_num = (TextView) convertView.findViewById(R.id.tv_contact_num);
			viewHolder.ivGoodsImg = (ImageView) convertView
					.findViewById(R.id.iv_goods_img);
			viewHolder.tvGoodsName = (TextView) convertView
					.findViewById(R.id.tv_goods_name);
			viewHolder.tvGoodsNumber = (TextView) convertView
					.findViewById(R.id.tv_goods_number);
			viewHolder.tvGoodsSumPrice = (TextView) convertView
					.findViewById(R.id.tv_goods_sum_price);
			viewHolder.tvGoodsStatus = (TextView) convertView
					.findViewById(R.id.tv_goods_status);
			viewHolder.tvGoodsStatusAnother = (TextView) convertView
					.findViewById(R.id.tv_goods_status_another);
			viewHolder.tvGoodsDate = (TextView) convertView
					.findViewById(R.id.tv_goods_date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(info.getPicurl(),
				viewHolder.ivGoodsImg);
		viewHolder.tvGoodsName.setText(info.getSubject());
		// getNum must not be null. "1" blanks the number view, and "4" shows 等4件.
		if(info.getNum().equals("1")){
			viewHolder.tvGoodsNumber.setText(null);
		}else{
			viewHolder.tvGoodsNumber.setText("等"+info.getNum()+"件");
		}
		viewHolder.tvGoodsSumPrice.setText("总额：¥" + info.getActual_pay_money());
		// Both branches set the visibility of both status views because a recycled row keeps the
		// previous item's visibility. A row reused from a 待付款 item must hide the underlined view
		// again. getIs_pay_change must not be null.
		if (info.getIs_pay_change().equals("待付款")) {

			viewHolder.tvGoodsStatus.setVisibility(View.GONE);
			viewHolder.tvGoodsStatusAnother.setVisibility(View.VISIBLE);
			viewHolder.tvGoodsStatusAnother.setText(info.getIs_pay_change());
			// OR-ing in the underline flag keeps the view's other paint flags.
			viewHolder.tvGoodsStatusAnother.getPaint().setFlags(
					viewHolder.tvGoodsStatusAnother.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		} else {
			viewHolder.tvGoodsStatusAnother.setVisibility(View.GONE);
			viewHolder.tvGoodsStatus.setVisibility(View.VISIBLE);
			viewHolder.tvGoodsStatus.setText(info.getIs_pay_change());
		}
		viewHolder.tvGoodsDate.setText(info.getCreate_time());
		// Visibility is set on both paths so a recycled row does not keep the previous state.
		if(is_seller == 1){
			viewHolder.tv_contact_num.setVisibility(View.GONE);
		}else{
			viewHolder.tv_contact_num.setVisibility(View.VISIBLE);
			viewHolder.tv_contact_num.setText("顾客："+info.getContact_num());
		}
		return convertView;
	}

	public class ViewHolder {
		private ImageView ivGoodsImg;
		private TextView tvGoodsName;
		private TextView tvGoodsNumber;
		private TextView tvGoodsSumPrice;
		private TextView tvGoodsDate;
		private TextView tvGoodsStatus;
		private TextView tvGoodsStatusAnother;
		private TextView tv_contact_num;
	}

	public void add(List<PayInfo> ads) {
		// ads must not be null. notifyDataSetChanged fires once, after all items are appended.
		for (int i = 0; i < ads.size(); i++) {
			list.add(ads.get(i));
		}
		notifyDataSetChanged();
	}

	/**
	 * No refresh is triggered here. The list view updates only on the next notifyDataSetChanged,
	 * for example from add.
	 */
	public void clear() {
		list.clear();
	}
}
