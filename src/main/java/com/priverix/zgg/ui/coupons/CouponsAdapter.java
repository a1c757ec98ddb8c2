/*
 * Binds CouponsInfo rows into coupon cards for a list and keeps a single-choice selection over
 * them. add replaces all rows from a server result and pre-checks a matching id. getView draws
 * each card and tags its checkbox and delete view with the row position. The shared onClick reads
 * that tag and either toggles the checkbox or forwards the position to the registered onDelete
 * listener. The chosen row is tracked both by each item's check flag and by the static
 * selectedIndex, and getSelectedIndex combines the two to return the chosen coupon.
 */
package com.priverix.zgg.ui.coupons;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.common.Utils;

import java.util.ArrayList;

public class CouponsAdapter extends BaseAdapter implements View.OnClickListener {
	ArrayList<CouponsInfo> mList = new ArrayList<CouponsInfo>();
	Context mContext;
	/**
	 * Mode passed in from the activity; a value of 1 hides the checkboxes so rows cannot be
	 * picked.
	 */
	private int index;
	private LayoutInflater mInflater;

	public CouponsAdapter(Context context, int from) {
		index = from;
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public CouponsInfo getItem(int position) {
		// -1 is the "nothing selected" value of selectedIndex and maps to null; any other position
		// outside the list makes ArrayList.get throw.
		CouponsInfo couponsInfo = null;
		if (position != -1) {
			couponsInfo = mList.get(position);
		}
		return couponsInfo;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponsInfo item = getItem(position);
		ViewHolder holder = null;
		// Rows are recycled: a view is inflated and its child views are cached in a ViewHolder tag
		// only once, and later binds reuse those cached lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.coupons_item, null);

			holder = new ViewHolder();
			holder.img_ischeck = (ImageView) convertView
					.findViewById(R.id.img_ischeck);
			holder.tv_coupons_value = (TextView) convertView
					.findViewById(R.id.tv_coupons_value);
			holder.tv_coupons_min = (TextView) convertView
					.findViewById(R.id.tv_coupons_min);
			holder.tv_coupons_describle = (TextView) convertView
					.findViewById(R.id.tv_coupons_describle);
			holder.tv_use_deadline = (TextView) convertView
					.findViewById(R.id.tv_use_deadline);
			holder.tv_coupons_status = (TextView) convertView
					.findViewById(R.id.tv_coupons_status);
			holder.front = (View) convertView.findViewById(R.id.front);
			
			holder.tv_delete = (TextView) convertView
					.findViewById(R.id.tv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (index == 1) {
			holder.img_ischeck.setVisibility(View.GONE);
		} else {
			holder.img_ischeck.setVisibility(View.VISIBLE);
			holder.img_ischeck.setOnClickListener(this);
			// The row position is stored on the view so onClick knows which item was tapped; it is
			// reset on every bind because recycled views move between positions.
			holder.img_ischeck.setTag(position);
		}

		if (item.isCheck()) {
			holder.img_ischeck.setImageResource(R.drawable.cbx_checked2);
		} else {
			holder.img_ischeck.setImageResource(R.drawable.cbx_unchecked2);
		}

		holder.tv_coupons_value.setText(Utils.getPrice1(item.getValue()));
		// Use status "1" picks the coupons_bg_1 card with a transparent status label in black
		// text; any other value gets coupons_bg_0 and a red label with white text.
		if (item.getUse_status().equals("1")) {
			holder.tv_coupons_min.setTextColor(Color.parseColor("#ffffff"));// 满100
																				// 使用

			holder.front.setBackgroundResource(R.drawable.coupons_bg_1);

			holder.tv_coupons_status.setBackgroundColor(Color
					.parseColor("#00000000"));
			holder.tv_coupons_status.setTextColor(Color.parseColor("#000000"));
		} else {
			holder.tv_coupons_min.setTextColor(Color.parseColor("#ffffff"));// 满100
																				// 使用
			holder.front.setBackgroundResource(R.drawable.coupons_bg_0);

			holder.tv_coupons_status.setBackgroundColor(Color
					.parseColor("#FC554C"));
			holder.tv_coupons_status.setTextColor(Color.parseColor("#ffffff"));

		}

		holder.tv_delete.setOnClickListener(this);
		holder.tv_delete.setTag(position);
		
		holder.tv_coupons_status.setText(item.getPay_status() + "");

		holder.tv_coupons_min.setText("满"
				+ Utils.getPrice1(item.getMinMoney()) + "使用");
		holder.tv_coupons_describle.setText(item.getDescrible());
		holder.tv_use_deadline.setText(item.getUse_deadline());
		return convertView;
	}

	/**
	 * Replaces every row with myList and resets the selection. Each item whose id equals
	 * dijiaquan_id is checked, and if several match, selectedIndex ends on the last of them.
	 */
	public void add(ArrayList<CouponsInfo> myList, String dijiaquan_id) {
		mList.clear();
		selectedIndex = -1;
		for (int i = 0; i < myList.size(); i++) {
			CouponsInfo couponsInfo = myList.get(i);
			if (dijiaquan_id.equals(couponsInfo.getQuan_id())) {
				couponsInfo.setCheck(true);
				selectedIndex = i;
			}
			mList.add(couponsInfo);
		}
		notifyDataSetChanged();
	}

	/**
	 * Static, so the value is shared by every adapter instance; add and setSingleChecked keep it
	 * in step with the check flags.
	 */
	public static int selectedIndex = -1;

	/*** 获取选中的优惠券 */
	public CouponsInfo getSelectedIndex() {
		// count only records whether any row is checked. The row actually returned is the one at
		// selectedIndex, so the two must agree or the wrong coupon, or null, comes back.
		int count = -1;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).isCheck()) {
				count++;
				break;
			}
		}
		if (count == -1) {
			return null;
		} else {
			CouponsInfo couponsInfo = getItem(selectedIndex);
			return couponsInfo;
		}
	}

	/*** 单选 */
	private void setSingleChecked(int index) {
		// Toggles the tapped row and unchecks all others. With row 1 checked, tapping row 1 clears
		// it and sets selectedIndex to -1, while tapping row 2 checks 2, clears 1 and sets
		// selectedIndex to 2.
		for (int i = 0; i < mList.size(); i++) {
			if (i == index) {
				mList.get(i).setCheck(!mList.get(i).isCheck());
				if (mList.get(i).isCheck()) {
					selectedIndex = index;
				} else {
					selectedIndex  = -1;
				}
			} else {
				mList.get(i).setCheck(false);
			}
		}
		notifyDataSetChanged();
	}

	public interface onDelete {
		/**
		 * 删除
		 * 
		 * @param index
		 */
		void onDelete(int index);
	}

	/**
	 * Must be set through setOnDelete before any delete tap, since onClick calls it without a null
	 * check.
	 */
	private onDelete ondelete;

	public void setOnDelete(onDelete ondelete) {
		this.ondelete = ondelete;
	}

	class ViewHolder {
		ImageView img_ischeck;
		TextView tv_coupons_value;
		TextView tv_coupons_min;
		TextView tv_coupons_describle;
		TextView tv_use_deadline;
		TextView tv_coupons_status;
		TextView tv_delete;
		View front;
	}

	@Override
	public void onClick(View v) {
		// Every view using this listener carries its row position as an Integer tag. Any view
		// other than the checkbox, here the delete label, is treated as a delete request.
		int pos = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.img_ischeck:
			setSingleChecked(pos);
			break;
		default:
			ondelete.onDelete(pos);
			break;
		}
	}
}
