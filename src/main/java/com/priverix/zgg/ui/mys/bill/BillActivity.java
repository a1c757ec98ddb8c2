/*
 * Hosts the bill screen: a ViewPager with three fragments (this month, three months, all) under
 * three tab labels and a sliding cursor one third of the screen wide. Tapping a label switches the
 * page. Each page change recolors the labels and animates the cursor from the previous tab's
 * offset, tracked in currIndex, to the new one. The title-bar right button opens a date dialog,
 * and the chosen date is passed on to BillFilterActivity. The cursor must be sized before any page
 * change, because the animations read mWidth.
 */
package com.priverix.zgg.ui.mys.bill;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseFragmentActivity;
import com.priverix.zgg.common.MyFragmentPagerAdapter;
import com.priverix.zgg.common.widget.DateSelectionDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单模块
 */
public class BillActivity extends BaseFragmentActivity {

	private ViewPager viewPager;
	private TextView tv_this_month, tv_three_month, tv_all;
	private View cursor;
	/**
	 * Index of the page the cursor sits on. It starts at 0 to match the first page and is the
	 * start position of each cursor animation.
	 */
	private int currIndex = 0;
	/**
	 * Width of one tab in pixels; tab i's cursor offset is i * mWidth.
	 */
	private int mWidth;

	/**
	 * ARGB text colors for the selected and unselected tab labels.
	 */
	private final static int TEXT_COLOR_CHECK = 0xfffc554c;
	private final static int TEXT_COLOR_UNCHECK = 0xffa9a9a9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill);
		init();
		InitCursorView();

		// The order of this list fixes page indexes 0, 1 and 2, which the tab listeners and
		// onPageSelected both assume.
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new BillThisMonthFragment());
		fragments.add(new BillThreeMonthFragment());
		fragments.add(new BillAllFragment());
		FragmentPagerAdapter adapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setCurrentItem(0);
		showLoadingDialog("请稍后");
	}

	private void init() {
		((TextView)findViewById(R.id.tv_title)).setText("账单");
		((TextView)findViewById(R.id.tv_right)).setText("筛选");
		
		tv_this_month = (TextView) findViewById(R.id.tv_this_month);
		tv_this_month.setOnClickListener(new MyOnClickListener(0));
		tv_three_month = (TextView) findViewById(R.id.tv_three_month);
		tv_three_month.setOnClickListener(new MyOnClickListener(1));
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_all.setOnClickListener(new MyOnClickListener(2));
		findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The dialog is built on the first tap and reused afterwards.
				if(timedialog == null) {
					timedialog = new DateSelectionDialog(mContext, new DateSelectionDialog.OnDateTimeSetListener() {
						@Override
						public void onDateTimeSet(int year, int monthInRealValues, int day) {
							// These extras keys are the ones BillFilterActivity reads back.
							Intent intent = new Intent(mContext, BillFilterActivity.class);
							intent.putExtra("year", year);
							intent.putExtra("month", monthInRealValues);
							intent.putExtra("day", day);
							startActivity(intent);
						}
					});
				}
				 timedialog.show();
			
			}
		});
			
	
	}
Dialog timedialog;

	/**
	 * 头标点击监听
	 * 
	 * @ClassName: MyOnClickListener
	 */
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Page index this label selects; the three listeners are built with 0, 1 and 2.
		 */
		private int index;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}

	/**
	 * 初始化滑动游标
	 */
	private void InitCursorView() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);

		// Integer division: a 1080-pixel-wide screen gives mWidth 360, so the tab offsets are 0,
		// 360 and 720.
		mWidth = metric.widthPixels / 3;

		cursor = (View) findViewById(R.id.cursor);
		ViewGroup.LayoutParams cursor_Parames = cursor.getLayoutParams();
		cursor_Parames.width = mWidth;
		cursor.setLayoutParams(cursor_Parames);
	}

	/**
	 * ViewPager监听
	 * 
	 * @ClassName: MyOnPageChangeListener
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			Animation animation = null;
			// The translation is relative to the cursor's laid-out position at tab 0, so each
			// animation runs from currIndex * mWidth to index * mWidth. For example, going from
			// tab 2 to tab 0 with mWidth 360 animates from 720 (mWidth << 1) to 0. Selecting the
			// tab that is already current leaves animation null, and the cursor does not move.
			switch (index) {
			case 0:
				tv_this_month.setTextColor(TEXT_COLOR_CHECK);
				tv_three_month.setTextColor(TEXT_COLOR_UNCHECK);
				tv_all.setTextColor(TEXT_COLOR_UNCHECK);

				if (currIndex == 1) {
					animation = new TranslateAnimation(mWidth, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(mWidth << 1, 0, 0, 0);
				}
				break;
			case 1:
				tv_this_month.setTextColor(TEXT_COLOR_UNCHECK);
				tv_three_month.setTextColor(TEXT_COLOR_CHECK);
				tv_all.setTextColor(TEXT_COLOR_UNCHECK);

				if (currIndex == 0) {
					animation = new TranslateAnimation(0, mWidth, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(mWidth << 1, mWidth, 0, 0);
				}
				break;
			case 2:
				tv_this_month.setTextColor(TEXT_COLOR_UNCHECK);
				tv_three_month.setTextColor(TEXT_COLOR_UNCHECK);
				tv_all.setTextColor(TEXT_COLOR_CHECK);

				if (currIndex == 0) {
					animation = new TranslateAnimation(0, mWidth << 1, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(mWidth,
							mWidth << 1, 0, 0);
				}
				break;
			}
			// Updated before animating so that the next selection starts from this tab.
			currIndex = index;
			if (animation != null) {
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(300);
				cursor.startAnimation(animation);
			}
		}

	}
}
