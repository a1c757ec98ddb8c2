/*
 * Adapts a list of BillInfo date groups, each holding BillDetailInfo rows, to an
 * ExpandableListView. The groups list is the only data store: clear empties it, and add merges
 * incoming groups into it by date, then notifies the view. Group rows show the date and an arrow
 * that reflects the expanded state. Child rows show amount, direction, time and remark, and
 * tapping one opens BillDetailActivity with that entry's id.
 */
package com.priverix.zgg.ui.mys.bill;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priverix.zgg.R;

import java.util.ArrayList;

@SuppressLint("UseSparseArrays")
public class NewCommonAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private ArrayList<BillInfo> groups;
	OnHandlerListener mHandlerListener;

	public NewCommonAdapter(Context com, OnHandlerListener listener) {
		this.mContext = com;
		groups = new ArrayList<BillInfo>();
		this.mHandlerListener = listener;
	}

	@Override
	public BillDetailInfo getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).billDetailInfos.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions and hasStableIds returns false, so an id carries no identity
		// across data changes.
		return childPosition;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;

		final BillDetailInfo info = getChild(groupPosition, childPosition);

		// Rows are inflated once and then recycled, and the ViewHolder kept in the tag avoids
		// repeated findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.common_instead_pay_item, null);
			holder.lt_bill = convertView.findViewById(R.id.lt_bill);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.img_isout = (ImageView) convertView.findViewById(R.id.img_isout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The entry is stored on the clickable layout on every bind because a recycled row may now
		// show a different entry; itemClickListener reads it back.
		holder.lt_bill.setTag(info);
		holder.lt_bill.setOnClickListener(itemClickListener);
		
		// Any minus sign marks an outgoing amount: "-12.50" gets the transfer-out label and icon,
		// while "30" gets the incoming ones.
		if(info.money.indexOf("-") != -1){
			holder.tv_type.setText("转出");
			holder.img_isout.setImageResource(R.drawable.icon_transfer_out);
		}else{
			holder.tv_type.setText("入账");
			holder.img_isout.setImageResource(R.drawable.icon_transfer_in);
		}
		
		// Every hyphen is removed, so "-12.50" displays as "¥12.50" and the direction shows only
		// through the label and icon.
		holder.tv_money.setText("¥"+info.money.replaceAll("-", ""));
		holder.tv_time.setText(info.create_time);
		holder.tv_title.setText(info.remark);

		return convertView;

	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).billDetailInfos.size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return groups.get(groupPosition).date;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder1 holder;

		final String info = getGroup(groupPosition);

		if (convertView == null) {
			holder = new ViewHolder1();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.bill_group_item, null);
			holder.expand_lv_groups = convertView
					.findViewById(R.id.expand_lv_groups);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.img_expand_arrow = (ImageView) convertView
					.findViewById(R.id.img_expand_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder1) convertView.getTag();
		}

		// The arrow is set on every bind because a recycled group row may still carry the other
		// state's image.
		if (isExpanded) {
			holder.img_expand_arrow.setImageResource(R.drawable.left_arrow_icon2);
		} else {
			holder.img_expand_arrow.setImageResource(R.drawable.left_arrow_icon1);
		}
		holder.tv_title.setText(info);
		return convertView;

	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable, so taps are handled by the click listener on lt_bill
		// instead.
		return false;
	}

	class ViewHolder {
		private TextView tv_money;
		private TextView tv_time;
		private TextView tv_title;
		private TextView tv_type;
		private ImageView img_isout;
		private View lt_bill;
	}

	class ViewHolder1 {
		TextView tv_title;
		ImageView img_expand_arrow;
		View expand_lv_groups;
	}

	View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the BillDetailInfo set in getChildView, and only its id is passed on to
			// the detail screen.
			BillDetailInfo info = (BillDetailInfo) v.getTag();
			Intent intent = new Intent();
			intent.putExtra("id", info.id);
			intent.setClass(mContext, BillDetailActivity.class);
			mContext.startActivity(intent);
		}
	};

	public void clear() {
		groups.clear();
	}

	/**
	 * All incoming groups are merged before a single notifyDataSetChanged, so the list redraws
	 * once per page.
	 */
	public void add(ArrayList<BillInfo> newlist) {
		for (int i = 0; i < newlist.size(); i++) {
			BillInfo info = newlist.get(i);
			Insert(info);
		}
		notifyDataSetChanged();
	}

	// Merge into an existing group with the same date, otherwise append a new group
	private void Insert(BillInfo info) {
		// This is a linear search by date string. For example, if page 2 starts with a date
		// already shown from page 1, its rows are appended under that header in arrival order
		// rather than creating a duplicate group.
		for (int i = 0; i < groups.size(); i++) {
			if (info.date.equals(groups.get(i).date)) {
				for (int j = 0; j < info.billDetailInfos.size(); j++) {
					groups.get(i).billDetailInfos
							.add(info.billDetailInfos.get(j));
				}
				return;
			}
		}

		groups.add(info);
	}

	/**
	 * This is the callback type the constructor takes; its Complete method has no arguments.
	 */
	public interface OnHandlerListener {
		public void Complete();
	}
}
