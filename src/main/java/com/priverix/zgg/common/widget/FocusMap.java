/*
 * An ad carousel whose height is half its width and which can move on one page every 4 seconds.
 * setAdapter turns the Advert list into a PicAdapter, and a click opens the clicked ad's link.
 */
package com.priverix.zgg.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.priverix.zgg.base.BaseAppPagerAcitivity;
import com.priverix.zgg.model.Advert;

import java.util.ArrayList;

/**
 * 轮播广告，高为宽的一半；点击打开广告的链接
 */
public class FocusMap extends ViewPager {
	/**
	 * Remembered so that onAttachedToWindow can restart the timer.
	 */
	private boolean mSliding;
	private Runnable mNext = new Runnable() {
		@Override
		public void run() {
			if (getAdapter().getCount() > 1) {
				// Wraps back to the first page: with 3 pages, page 2 goes to 0.
				setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
			}
			// Reposts itself even when there is only one page, so the loop runs until its
			// callbacks are removed.
			postDelayed(this, 4000);
		}
	};

	public FocusMap(Context context) {
		super(context);
	}

	public void setAdapter(final ArrayList<Advert> ads) {
		ArrayList<String> urls = new ArrayList<String>();
		for (Advert ad : ads) {
			urls.add(ad.picurl);
		}
		setAdapter(new FirstAdvMap.PicAdapter(urls, new FirstAdvMap.OnItemClickListener() {
			@Override
			public void onItemClick(int position, Object obj) {
				Advert ad = ads.get(position);
				BaseAppPagerAcitivity.openLink(getContext(), ad.link_type, ad.link_value, null);
			}
		}));
		setVisibility(ads.size() == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * 自动翻页
	 */
	public void setAutomaticsliding(boolean sliding) {
		mSliding = sliding;
		// Removing first means repeated calls never queue two runnables.
		removeCallbacks(mNext);
		if (sliding) {
			postDelayed(mNext, 4000);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setAutomaticsliding(mSliding);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the loop while the view is off the window.
		removeCallbacks(mNext);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// A 720 px wide view is exactly 360 px high.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width / 2, MeasureSpec.EXACTLY));
	}
}
