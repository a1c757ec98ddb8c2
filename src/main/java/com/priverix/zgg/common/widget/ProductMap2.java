package com.priverix.zgg.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品图片轮播：可左右滑动的图片页，底部一行文字（如团购倒计时）。
 * 点击图片时把位置和整个图片列表（ArrayList<String>）交给监听者。
 */
public class ProductMap2 extends FrameLayout {
	public interface OnItemClickListener {
		void onItemClick(int position, Object object);
	}

	private ViewPager pager;
	private TextView tv_text;
	private ArrayList<String> mList = new ArrayList<String>();
	private OnItemClickListener listener;

	public ProductMap2(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		tv_text = new TextView(context);
		tv_text.setTextColor(Color.WHITE);
		tv_text.setBackgroundColor(0x80000000);
		tv_text.setPadding(10, 5, 10, 5);
		addView(tv_text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public void setText(String text) {
		tv_text.setVisibility(VISIBLE);
		tv_text.setText(text);
	}

	public void setTextHide() {
		tv_text.setVisibility(GONE);
	}

	public void setCurrentItem(int position) {
		pager.setCurrentItem(position);
	}

	public void setAdapter(List<String> list) {
		mList = new ArrayList<String>(list);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView iv = new ImageView(getContext());
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageLoader.getInstance().displayImage(mList.get(position), iv);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null)
							listener.onItemClick(position, mList);
					}
				});
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
