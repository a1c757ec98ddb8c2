/*
 * A ViewPager that shows one image per page from a list of URLs, using the PicAdapter declared
 * here, which FocusMap and ProductMap2 also use. Click and page-change events are forwarded
 * through this class's own listener interfaces.
 */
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

	public FirstAdvMap(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ArrayList<String> list) {
		// The wrapper reads mOnItemClickListener at click time. The listener can therefore be set
		// before or after setAdapter, and clicks are ignored while it is null.
		setAdapter(new PicAdapter(list, new OnItemClickListener() {
			@Override
			public void onItemClick(int position, Object obj) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(position, obj);
				}
			}
		}));
	}

	public int getCount() {
		// Needs an adapter to have been set first.
		return getAdapter().getCount();
	}

	/**
	 * Overloads ViewPager's method. Only page selection is forwarded; scroll and state events are
	 * dropped.
	 */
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
	 * 图片页（FocusMap、ProductMap2 也用），点击时报告位置和整个图片地址列表
	 */
	static class PicAdapter extends PagerAdapter {
		/**
		 * The URL list is kept by reference, not copied.
		 */
		private List<String> mUrls;
		private OnItemClickListener mListener;

		PicAdapter(List<String> urls, OnItemClickListener listener) {
			mUrls = urls;
			mListener = listener;
		}

		@Override
		public int getCount() {
			return mUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// instantiateItem returns the page view itself as its key, so comparing identities is
			// enough.
			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// A new ImageView is made for each page, and the loader fills it from the URL.
			ImageView iv = new ImageView(container.getContext());
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoader.getInstance().displayImage(mUrls.get(position), iv);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The whole URL list is passed as obj, not just the clicked URL.
					mListener.onItemClick(position, mUrls);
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
