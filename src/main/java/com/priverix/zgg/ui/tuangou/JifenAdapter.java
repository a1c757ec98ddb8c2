/*
 * Turns a list of string maps, one per points record, into rows built from the jifen_item layout,
 * showing a picture, name, time, type text and a signed point count. getView reuses recycled rows
 * through a ViewHolder stored as the row's tag. It also keeps the last loaded image URL on the
 * image view's tag, so a row bound again to the same URL does not reload its picture.
 */
package com.priverix.zgg.ui.tuangou;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.zgg.R;
import com.priverix.zgg.model.Product;

import java.util.List;
import java.util.Map;

public class JifenAdapter extends BaseAdapter {
	private List<Map<String, String>> myList;

	/** 渲染器 */
	private LayoutInflater mInflater;
	int type;// 0正在进行 2失败，1成功
	int red = Color.parseColor("#FC6156");

	public JifenAdapter(Context context, int type, List<Map<String, String>> list) {
		myList = list;
		this.type = type;
		mInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public Product getItem(int position) {
		// Returns the element at position cast to Product.
		return (Product) myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Map<String, String> map = myList.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.jifen_item, null);
			holder = new ViewHolder();
			holder.iv_picurl = (ImageView) convertView.findViewById(R.id.iv_picurl);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			// The tag starts as a non-null empty string so the equals check below has a receiver
			// the first time a new row is bound.
			holder.iv_picurl.setTag("");

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// The map key "img" holds the picture URL; the tag comparison skips the load when this row
		// already shows that URL.
		String url = map.get("img");
		// set image
		if (holder.iv_picurl.getTag().equals(url)) {

		} else {
			// Only runs for a new URL: record it, blank the view so a recycled row does not keep
			// the previous record's picture while loading, then start the asynchronous load.
			holder.iv_picurl.setTag(url);
			holder.iv_picurl.setImageResource(R.color.transparent);
			ImageLoader.getInstance().displayImage(url, holder.iv_picurl);
		}
		holder.tv_name.setText(map.get("goods_name"));
		holder.tv_time.setText(map.get("time_txt"));
		holder.tv_type.setText(map.get("point_type_txt"));
		// The point value is parsed as a decimal and cast to int, which truncates toward zero, so
		// "12.7" shows as "+12"; a missing or non-numeric value throws here.
		int tmp=(int) Double.parseDouble(map.get("point"));
		holder.tv_count.setText("+"+tmp);

		return convertView;
	}

	/**
	 * Holds the five child views found once per inflated row, so rebinding a recycled row skips
	 * findViewById.
	 */
	class ViewHolder {
		private ImageView iv_picurl;
		private TextView tv_name;
		private TextView tv_time;
		private TextView tv_type;
		private TextView tv_count;
	}
}
