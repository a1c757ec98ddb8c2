/*
 * Feeds a list view with one ImageView per URL in the given list, reusing rows the list hands back
 * and leaving download and caching to Universal Image Loader's shared instance. The list is held
 * by reference, not copied, so later changes to it show only after the owner notifies the adapter.
 */
package com.priverix.zgg.ui.product;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 商品详情图片列表，每行一张整宽图片。商品详情和团购详情共用。
 */
public class ImgsAdapter extends BaseAdapter {
	/**
	 * Must not be null: getCount calls size() on it directly.
	 */
	private ArrayList<String> list;
	private Context mContext;

	public ImgsAdapter(ArrayList<String> list, Context context) {
		this.list = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = (ImageView) convertView;
		// A new row fills the width and wraps its height; with adjustViewBounds the height then
		// follows the picture's aspect ratio, so tall images are not cropped.
		if (iv == null) {
			iv = new ImageView(mContext);
			iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			iv.setAdjustViewBounds(true);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		// This runs for recycled rows too, so a reused view gets the URL for its new position and
		// shows the right picture.
		ImageLoader.getInstance().displayImage(getItem(position), iv);
		return iv;
	}
}
