/*
 * Binds ReturnGoodsInfo records to rows of the order_item layout for a ListView. getView reuses
 * recycled rows through a ViewHolder kept in each row's tag, then fills in the image, subject,
 * item count, total, status, date and, unless is_seller is 1, the customer contact number. add
 * appends and notifies, while clear only empties the list, so a clear is normally followed by add
 * to redraw.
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
import com.priverix.zgg.ui.order.info.ReturnGoodsInfo;

import java.util.ArrayList;
import java.util.List;

public class ReturnGoodsAdapter extends BaseAdapter {

	private List<ReturnGoodsInfo> list;
	private LayoutInflater inflater;
	private int is_seller;

	public ReturnGoodsAdapter(Context context, List<ReturnGoodsInfo> list,
			int is_seller) {
		this.is_seller = is_seller;
		// A null list becomes an empty ArrayList so getCount returns 0; a non-null list is kept by
		// reference, so add and clear change the caller's list too.
		if (list == null) {
			this.list = new ArrayList<ReturnGoodsInfo>();
		} else {
			this.list = list;
		}
		inflater = LayoutInflater.from(context);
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
		// The row id is simply the position.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ReturnGoodsInfo info = list.get(position);
		ViewHolder holder = null;
		// A new row is inflated once and its child lookups are cached in a ViewHolder stored as
		// the tag; recycled rows read the holder back and skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.order_item, null);
			holder = new ViewHolder();
			holder.tv_contact_num = (TextView) convertView
					.findViewById(R.id.tv_contact_num);
			holder.ivGoodsImg = (ImageView) convertView
					.findViewById(R.id.iv_goods_img);
			holder.tvGoodsName = (TextView) convertView
					.findViewById(R.id.tv_goods_name);
			holder.tvGoodsNumber = (TextView) convertView
					.findViewById(R.id.tv_goods_number);
			holder.tvGoodsSumPrice = (TextView) convertView
					.findViewById(R.id.tv_goods_sum_price);
			holder.tvGoodsStatus = (TextView) convertView
					.findViewById(R.id.tv_goods_status);
			holder.tvGoodsStatusAnother1 = (TextView) convertView
					.findViewById(R.id.tv_goods_status_another_1);
			holder.tvGoodsDate = (TextView) convertView
					.findViewById(R.id.tv_goods_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(info.getPicurl(),
				holder.ivGoodsImg);
		holder.tvGoodsName.setText(info.getSubject());
		// A count of exactly "1" clears the text, and any other value such as "3" becomes 等3件.
		// Clearing matters because a recycled row may still show an earlier count.
		if (info.getNum().equals("1")) {
			holder.tvGoodsNumber.setText(null);
		} else {
			holder.tvGoodsNumber.setText("等" + info.getNum() + "件");
		}
		holder.tvGoodsSumPrice.setText("总额：¥" + info.getActual_pay_money());
		// Only the exact status text 退货中 uses the second, underlined view. Both views are switched
		// on every bind because a recycled row keeps the visibility left by its previous item.
		if (info.getIs_pay_change().equals("退货中")) {
			holder.tvGoodsStatus.setVisibility(View.GONE);
			holder.tvGoodsStatusAnother1.setVisibility(View.VISIBLE);
			holder.tvGoodsStatusAnother1.setText(info.getIs_pay_change());
			// The underline flag is OR-ed onto the current paint flags, so the other flags are
			// kept.
			holder.tvGoodsStatusAnother1.getPaint().setFlags(
					holder.tvGoodsStatusAnother1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		} else {
			holder.tvGoodsStatusAnother1.setVisibility(View.GONE);
			holder.tvGoodsStatus.setVisibility(View.VISIBLE);
			holder.tvGoodsStatus.setText(info.getIs_pay_change());
		}
		holder.tvGoodsDate.setText(info.getCreate_time());
		// is_seller 1 hides the contact line, and any other value shows it with the 顾客： prefix.
		// Visibility is set both ways for the same reason as the status views.
		if (is_seller == 1) {
			holder.tv_contact_num.setVisibility(View.GONE);
		} else {
			holder.tv_contact_num.setText("顾客：" + info.getContact_num());
			holder.tv_contact_num.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Appends the items one by one and then sends a single change notification, so the list
	 * redraws once per batch.
	 */
	public void add(List<ReturnGoodsInfo> alist) {
		for (int i = 0; i < alist.size(); i++) {
			list.add(alist.get(i));
		}
		notifyDataSetChanged();
	}

	/**
	 * Empties the list without notifying; the view catches up on the next notifyDataSetChanged,
	 * for example from add.
	 */
	public void clear() {
		this.list.clear();
	}

	public class ViewHolder {
		private ImageView ivGoodsImg;
		private TextView tvGoodsName;
		private TextView tvGoodsNumber;
		private TextView tvGoodsSumPrice;
		private TextView tvGoodsStatus;
		private TextView tvGoodsStatusAnother1;
		private TextView tvGoodsDate;
		private TextView tv_contact_num;
	}
}
