/*
 * Backs the bank-choice grid: each cell inflates bank_grid_item and shows the bank name, with its
 * logo loaded from the image URL through the Universal Image Loader singleton. The constructor
 * turns a null list into an empty one, and resetList swaps in a new list and redraws.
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
import com.priverix.zgg.ui.mys.info.BankGridViewInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择银行的网格，每格显示银行图标和名称
 */
public class BankGridViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<BankGridViewInfo> list;

	public BankGridViewAdapter(Context context, List<BankGridViewInfo> list) {
		// Replacing null here keeps getCount from failing when no list is passed in.
		this.list = list == null ? new ArrayList<BankGridViewInfo>() : list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BankGridViewInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the grid supplies layout params; recycled cells keep
			// their views, and only the text and image are rebound.
			convertView = inflater.inflate(R.layout.bank_grid_item, null);
		}
		BankGridViewInfo info = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_bank_name)).setText(info.getBank_name());
		ImageLoader.getInstance().displayImage(info.getBank_img_url(),
				(ImageView) convertView.findViewById(R.id.iv_bank_logo));
		return convertView;
	}

	/**
	 * 用新列表替换当前内容
	 */
	public void resetList(List<BankGridViewInfo> list) {
		// The given list is held directly, not copied, so later changes to it show on the next
		// redraw.
		this.list = list;
		notifyDataSetChanged();
	}
}
