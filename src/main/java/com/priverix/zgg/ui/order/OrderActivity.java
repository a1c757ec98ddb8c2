/*
 * Shows the user's orders as swipeable fragment pages under a row of tab labels, in one of two
 * modes chosen by the is_seller intent extra. onCreate runs init, which wires the labels, sizes
 * the sliding cursor to one tab slot and builds the fragment list. is_seller decides whether a
 * fifth page and its tab row appear and how two tabs are labelled. Tab taps and swipes both lead
 * to onPageSelected, which recolours the labels and slides the cursor from the slot held in
 * current. The title popup switches modes by relaunching the activity, and tv_right opens a date
 * picker that starts a day view.
 */
package com.priverix.zgg.ui.order;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseFragmentActivity;
import com.priverix.zgg.common.MyFragmentPagerAdapter;
import com.priverix.zgg.common.widget.DateSelectionDialog;
import com.priverix.zgg.ui.order.fragment.AllFragment;
import com.priverix.zgg.ui.order.fragment.ConfirmFragment;
import com.priverix.zgg.ui.order.fragment.PayFragment;
import com.priverix.zgg.ui.order.fragment.ReceiveFragment;
import com.priverix.zgg.ui.order.fragment.ReturnGoodsFragment;
import com.priverix.zgg.ui.order.fragment.TodaysOrderActivity;
import com.priverix.zgg.ui.shoppingcar.ShoppingCarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the title popup, the shopping car icon and tv_right; the tab
 * labels use MyOnClickListener instead.
 */
public class OrderActivity extends BaseFragmentActivity implements
		OnClickListener {

	private ImageView ivCursor;// 游标
	private TextView tvAll;// 全部的布局
	private TextView tvPay;// 待付款的布局
	private TextView tvReceive;// 待收货布局
	private TextView tvConfirm;// 确认信息布局
	private TextView tvReturnGoods;// 退货布局
	public ImageView ivAll;
	public ImageView ivPay;
	public ImageView ivReceive;
	public ImageView ivConfirm;
	public ImageView ivReturnGoods;
	private ViewPager viewPager;
	/**
	 * Built in init with four pages, plus ReturnGoodsFragment at index 4 only when is_seller is 1;
	 * a page's index is the same tab index that MyOnClickListener and onPageSelected use.
	 */
	List<Fragment> fragments;

	/**
	 * Created on the first showPopupWindow call and reused afterwards.
	 */
	PopupWindow popupWindow;
	/**
	 * Starts at 0, matching the cursor's laid-out position under tab 0.
	 */
	private int current;// 记住前一个布局的位置
	private int width;// 游标每次移动的距离
	private TextView iv_title_right;
	private RelativeLayout title_layout;
	private ImageView ivShoppingCar;
	private int is_seller;// 1表示是卖的商品订单0相反

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order);
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("筛选");
		tv_right.setOnClickListener(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Distance the cursor moves per tab slot: a fifth of the screen, or a quarter when the
		// fifth tab is hidden below. With five tabs on a 1080 px wide screen each step is 216 px,
		// so tab 3 sits at 648 px.
		width = dm.widthPixels / 5;
		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		title_layout.setBackgroundResource(R.color.custom_red);
		iv_title_right = (TextView) findViewById(R.id.iv_title_right);
		iv_title_right.setOnClickListener(this);
		iv_title_right.setVisibility(View.VISIBLE);
		// Read before the cursor is sized and the pages are built, since both depend on it; an
		// absent extra gives 0, the four-tab mode.
		is_seller = getIntent().getIntExtra("is_seller", 0);
		iv_title_right.setTextColor(getResources().getColor(R.color.white));
		if (is_seller == 1) {
			iv_title_right.setText("我的订单");
		} else {
			iv_title_right.setText("顾客订单");
		}
		ivShoppingCar = (ImageView) findViewById(R.id.iv_shopping_car);
		ivShoppingCar.setOnClickListener(this);
		tvAll = (TextView) findViewById(R.id.tv_all);
		tvAll.setOnClickListener(new MyOnClickListener(0));
		// Tab 0 starts highlighted to match the cursor's starting slot; onPageSelected changes the
		// highlight afterwards.
		tvAll.setBackgroundColor(getResources().getColor(R.color.custom_yellow));
		tvPay = (TextView) findViewById(R.id.tv_pay);
		tvPay.setOnClickListener(new MyOnClickListener(1));
		tvReceive = (TextView) findViewById(R.id.tv_receive);
		tvReceive.setOnClickListener(new MyOnClickListener(2));
		tvConfirm = (TextView) findViewById(R.id.tv_confirm);
		tvConfirm.setOnClickListener(new MyOnClickListener(3));
		tvReturnGoods = (TextView) findViewById(R.id.tv_return_goods);
		tvReturnGoods.setOnClickListener(new MyOnClickListener(4));

		ivAll = (ImageView) findViewById(R.id.iv_all);
		ivPay = (ImageView) findViewById(R.id.iv_pay);
		ivReceive = (ImageView) findViewById(R.id.iv_receive);
		ivConfirm = (ImageView) findViewById(R.id.iv_confirm);
		ivReturnGoods = (ImageView) findViewById(R.id.iv_return_goods);

		ivCursor = (ImageView) findViewById(R.id.iv_cursor);
		// The cursor's width is set to one slot below, once the slot size is final for the chosen
		// mode.
		ViewGroup.LayoutParams params = ivCursor.getLayoutParams();
		fragments = new ArrayList<Fragment>();
		fragments.add(new AllFragment());
		fragments.add(new PayFragment());
		fragments.add(new ReceiveFragment());
		fragments.add(new ConfirmFragment());
		// Seller mode gets five pages, a visible shouhou_ll row and a one-fifth cursor. Otherwise
		// there are four pages, the slot is recomputed (270 px on a 1080 px screen), and tabs 2
		// and 3 are relabelled.
		if (is_seller == 1) {
			fragments.add(new ReturnGoodsFragment());
			params.width = width;
			findViewById(R.id.shouhou_ll).setVisibility(View.VISIBLE);
		} else {
			width = dm.widthPixels / 4;
			params.width = width;
			findViewById(R.id.shouhou_ll).setVisibility(View.GONE);
			tvReceive.setText("待发货");
			tvConfirm.setText("已发货");
		}
		ivCursor.setLayoutParams(params);
		FragmentPagerAdapter fragmentPagerAdapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		// ViewPager raises a limit below 1 to 1, so the pages next to the current one are still
		// created and kept.
		viewPager.setOffscreenPageLimit(0);
		viewPager.setAdapter(fragmentPagerAdapter);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setCurrentItem(getIntent().getIntExtra("current", 0));
	}

	/**
	 * Keeps the tab labels and the cursor in step with the selected page. Animation offsets are
	 * measured from the cursor's laid-out slot 0, not from where it was last drawn, because a
	 * TranslateAnimation moves only the drawing and never the layout.
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {

		/**
		 * Stays null until the first move between two different slots.
		 */
		Animation animation = null;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int item) {
			// Each case highlights the chosen label, whitens the other four and animates from slot
			// current to slot item. For example, with width 216, moving from 3 to 1 translates
			// from 648 px to 216 px.
			switch (item) {
			case 0:
				tvAll.setBackgroundColor(getResources().getColor(
						R.color.custom_yellow));
				tvPay.setBackgroundColor(Color.WHITE);
				tvReceive.setBackgroundColor(Color.WHITE);
				tvConfirm.setBackgroundColor(Color.WHITE);
				tvReturnGoods.setBackgroundColor(Color.WHITE);
				if (current == 1) {
					animation = new TranslateAnimation(width, 0, 0, 0);
				} else if (current == 2) {
					animation = new TranslateAnimation(width * 2, 0, 0, 0);
				} else if (current == 3) {
					animation = new TranslateAnimation(width * 3, 0, 0, 0);
				} else if (current == 4) {
					animation = new TranslateAnimation(width * 4, 0, 0, 0);
				}
				break;
			case 1:
				tvPay.setBackgroundColor(getResources().getColor(
						R.color.custom_yellow));
				tvAll.setBackgroundColor(Color.WHITE);
				tvReceive.setBackgroundColor(Color.WHITE);
				tvConfirm.setBackgroundColor(Color.WHITE);
				tvReturnGoods.setBackgroundColor(Color.WHITE);
				if (current == 0) {
					animation = new TranslateAnimation(0, width, 0, 0);
				} else if (current == 2) {
					animation = new TranslateAnimation(width * 2, width, 0, 0);
				} else if (current == 3) {
					animation = new TranslateAnimation(width * 3, width, 0, 0);
				} else if (current == 4) {
					animation = new TranslateAnimation(width * 4, width, 0, 0);
				}
				break;
			case 2:
				tvReceive.setBackgroundColor(getResources().getColor(
						R.color.custom_yellow));
				tvAll.setBackgroundColor(Color.WHITE);
				tvPay.setBackgroundColor(Color.WHITE);
				tvConfirm.setBackgroundColor(Color.WHITE);
				tvReturnGoods.setBackgroundColor(Color.WHITE);
				if (current == 0) {
					animation = new TranslateAnimation(0, width * 2, 0, 0);
				} else if (current == 1) {
					animation = new TranslateAnimation(width, width * 2, 0, 0);
				} else if (current == 3) {
					animation = new TranslateAnimation(width * 3, width * 2, 0,
							0);
				} else if (current == 4) {
					animation = new TranslateAnimation(width * 4, width * 2, 0,
							0);
				}
				break;
			case 3:
				tvConfirm.setBackgroundColor(getResources().getColor(
						R.color.custom_yellow));
				tvAll.setBackgroundColor(Color.WHITE);
				tvPay.setBackgroundColor(Color.WHITE);
				tvReceive.setBackgroundColor(Color.WHITE);
				tvReturnGoods.setBackgroundColor(Color.WHITE);
				if (current == 0) {
					animation = new TranslateAnimation(0, width * 3, 0, 0);
				} else if (current == 1) {
					animation = new TranslateAnimation(width, width * 3, 0, 0);
				} else if (current == 2) {
					animation = new TranslateAnimation(width * 2, width * 3, 0,
							0);
				} else if (current == 4) {
					animation = new TranslateAnimation(width * 4, width * 3, 0,
							0);
				}
				break;
			case 4:
				tvReturnGoods.setBackgroundColor(getResources().getColor(
						R.color.custom_yellow));
				tvAll.setBackgroundColor(Color.WHITE);
				tvPay.setBackgroundColor(Color.WHITE);
				tvReceive.setBackgroundColor(Color.WHITE);
				tvConfirm.setBackgroundColor(Color.WHITE);
				if (current == 0) {
					animation = new TranslateAnimation(0, width * 4, 0, 0);
				} else if (current == 1) {
					animation = new TranslateAnimation(width, width * 4, 0, 0);
				} else if (current == 2) {
					animation = new TranslateAnimation(width * 2, width * 4, 0,
							0);
				} else if (current == 3) {
					animation = new TranslateAnimation(width * 3, width * 4, 0,
							0);
				}
				break;
			}

			// 记住之前所在位置
			current = item;
			// Null only before the first move, for example when page 0 is selected while current
			// is still 0.
			if (animation != null) {
				// fillAfter leaves the cursor drawn at the end offset; without it the cursor would
				// jump back to slot 0 after the 300 ms run.
				animation.setFillAfter(true);
				animation.setDuration(300);
				ivCursor.startAnimation(animation);
			}
		}
	}

	/**
	 * Bound to one tab label with its page index. The tap only changes the page; the highlight and
	 * the cursor follow through onPageSelected.
	 */
	public class MyOnClickListener implements OnClickListener {

		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_right:
			showPopupWindow(title_layout);
			break;
		case R.id.iv_shopping_car:
			startActivity(new Intent(mContext, ShoppingCarActivity.class));
			break;
		case R.id.tv_right:
			// The date dialog is built once and reused; its callback reads is_seller, which is set
			// only in init and so stays the same for this activity.
			if (timedialog == null) {
				timedialog = new DateSelectionDialog(mContext,
						new DateSelectionDialog.OnDateTimeSetListener() {
							@Override
							public void onDateTimeSet(int year, int month, int day) {
								Intent intent = new Intent(mContext,
										TodaysOrderActivity.class);
								intent.putExtra("flag", 0);
								intent.putExtra("year", year);
								intent.putExtra("month", month);
								intent.putExtra("day", day);
								// time is the year followed by the month and day, each zero-padded
								// to two digits, so month 3 and day 7 end the string in 0307.
								intent.putExtra("time", year + String.format("%02d", month) + String.format("%02d",day));
								intent.putExtra("is_seller", is_seller);
								startActivity(intent);
							}
						});
			}
			timedialog.show();
			break;
		}
	}

	private Dialog timedialog;

	@SuppressLint("InflateParams")
	private void showPopupWindow(View v) {
		// The popup and its listeners are built once, so the row marked here stays fixed for this
		// activity's life.
		if (popupWindow == null) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.pop_window, null);
			// The popup takes focus.
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			final TextView tv_myorder = (TextView) view
					.findViewById(R.id.tv_myorder);
			final TextView tv_customer_order = (TextView) view
					.findViewById(R.id.tv_customer_order);
			ImageView img_right1 = (ImageView) view
					.findViewById(R.id.img_right1);
			ImageView img_right2 = (ImageView) view
					.findViewById(R.id.img_right2);
			// Marks the row for the mode currently shown, with orange text and its right-hand
			// image made visible.
			if (is_seller == 1) {
				tv_myorder.setTextColor(Color.parseColor("#eb6100"));
				img_right1.setVisibility(View.VISIBLE);
			} else {
				tv_customer_order.setTextColor(Color.parseColor("#eb6100"));
				img_right2.setVisibility(View.VISIBLE);
			}
			tv_myorder.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Switching modes finishes this activity and starts a new one with the chosen
					// is_seller, because init reads that extra only once. No current extra is
					// passed, so the new screen opens on page 0.
					popupWindow.dismiss();
					finish();
					Intent intent = new Intent(mContext, OrderActivity.class);
					intent.putExtra("is_seller", 1);
					startActivity(intent);

				}
			});
			tv_customer_order.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same relaunch as above, with is_seller 0, which gives the four-tab layout.
					popupWindow.dismiss();
					finish();
					Intent intent = new Intent(mContext, OrderActivity.class);
					intent.putExtra("is_seller", 0);
					startActivity(intent);

				}
			});
			// A non-null background lets the focusable window close on a touch outside it or on
			// back.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		// Anchored below the title bar that onClick passes in.
		popupWindow.showAsDropDown(v);
	}
}
