package com.priverix.zgg.common.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动广告：整屏翻页的图片
 */
public class FirstAdvMap extends ViewPager {
	private OnItemClickListener mOnItemClickListener;

	public interface OnPageChangeListener {
		void onPageSelected(int position);
	}

	public interface OnItemClickListener {
		void onItemClick(int position, Object obj);
	}

	public FirstAdvMap(Context context) {
		super(context);
	}

	public FirstAdvMap(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ArrayList<String> list) {
		setAdapter(new PicAdapter(list, list, new OnItemClickListener() {
			@Override
			public void onItemClick(int position, Object obj) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(position, obj);
				}
			}
		}));
	}

	public int getCount() {
		return getAdapter() == null ? 0 : getAdapter().getCount();
	}

	public void setOnPageChangeListener(final OnPageChangeListener listener) {
		setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				listener.onPageSelected(position);
			}
		});
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/**
	 * 图片页，点击时报告位置和该页的数据
	 */
	static class PicAdapter extends PagerAdapter {
		private List<String> mUrls;
		private List<?> mItems;
		private OnItemClickListener mListener;

		PicAdapter(List<String> urls, List<?> items, OnItemClickListener listener) {
			mUrls = urls;
			mItems = items;
			mListener = listener;
		}

		@Override
		public int getCount() {
			return mUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView iv = new ImageView(container.getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(mUrls.get(position), iv);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.onItemClick(position, mItems.get(position));
				}
			});
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			container.removeView((View) obj);
		}
	}
}
