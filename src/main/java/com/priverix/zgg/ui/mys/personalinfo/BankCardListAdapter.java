/*
 * Backs the bank card ListView. It inflates bank_card_list_item rows and fills each with the bank
 * name, the tail number and a logo loaded through ImageLoader. Rows are recycled through a
 * ViewHolder kept in each view's tag, and add swaps in a whole new list.
 */
package com.priverix.zgg.ui.mys.personalinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.zgg.R;

import java.util.ArrayList;
import java.util.List;

public class BankCardListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<BankCardListInfo> list;

	public BankCardListAdapter(Context context, List<BankCardListInfo> list) {
		// A null list is replaced by an empty one so that getCount and getItem always have a list
		// to read.
		if (list == null)
			this.list = new ArrayList<BankCardListInfo>();
		else
			this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BankCardListInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just row positions; no id is taken from the card data.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BankCardListInfo info = getItem(position);
		ViewHolder viewHolder;
		// Only a freshly inflated row looks up its child views; a recycled row takes them from its
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bank_card_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ivBankLogo = (ImageView) convertView
					.findViewById(R.id.iv_bank_logo);
			viewHolder.tvBankName = (TextView) convertView
					.findViewById(R.id.tv_bank_name);
			viewHolder.tvBankWeihao = (TextView) convertView
					.findViewById(R.id.tv_bank_weihao);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvBankName.setText("中国" + info.getBankName());
		viewHolder.tvBankWeihao.setText("尾号" + info.getBankWeihao());
		ImageLoader.getInstance()
		.displayImage(info.getImgUrl(), viewHolder.ivBankLogo);
		return convertView;
	}

	public class ViewHolder {
		TextView tvBankName;
		TextView tvBankWeihao;
		ImageView ivBankLogo;
	}

	public void add(ArrayList<BankCardListInfo> arrayList) {
		// The old list is cleared before the field points at the new one, and notifyDataSetChanged
		// makes the ListView redraw from it.
		list.clear();
		list = arrayList;
		notifyDataSetChanged();
	}
}
