/*
 * Runs the app's main screen, where four page views sit stacked in one frame layout and a bottom
 * row of five tab images either switches the visible page or, for the third image, opens a
 * separate activity. The home page is an inflated pull-to-refresh layout whose content is loaded
 * by getAppPager at creation and again on each pull. select keeps current in step with the visible
 * page, so onResume knows whether to reload the cart or personal page. The cart badge is set from
 * getCarCont on each resume, from the cart view's UpdateCarNum callback, and through onchange. A
 * back press asks for confirmation before closing the session and ending the process.
 */
package com.priverix.zgg.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.priverix.zgg.R;
import com.priverix.zgg.Session;
import com.priverix.zgg.base.BaseAppPagerAcitivity;
import com.priverix.zgg.common.UpdateVersionService;
import com.priverix.zgg.common.util.DialogUtil;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.presenter.Function;
import com.priverix.zgg.presenter.GetUpdateInfoPresenter;
import com.priverix.zgg.presenter.ProductListPresenter;
import com.priverix.zgg.ui.mylibrary.MyLibraryActivity;
import com.priverix.zgg.ui.mys.MyView;
import com.priverix.zgg.ui.recommend.RecommendView;
import com.priverix.zgg.ui.search.SearchActivity;
import com.priverix.zgg.ui.shoppingcar.ShoppingCarView;
import com.priverix.zgg.ui.tuangou.RemindListActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class MainActivity extends BaseAppPagerAcitivity implements
		View.OnClickListener,CarContListener,ShoppingCarView.CarNumListener {
	FrameLayout dynamic_view;// 帧布局
	/**
	 * Pages indexed by tab position: 0 home, 1 recommend, 2 cart, 3 personal. select and onResume
	 * cast by these indices, so the order must not change.
	 */
	View[] mViews;
	LinearLayout lt_app_pager;
	View v_apppager_search;
	TextView tv_apppager_title;
	ImageView img_tab1, img_tab2, img_tab3, img_tab4, img_tab5;
	PullToRefreshScrollView sv_app_pager;
	/**
	 * Index into mViews of the visible page. It is written only by select and read by onResume.
	 */
	int current = 0;
	/**
	 * Badge over the cart tab that shows the item count. It is hidden when the count is zero.
	 */
	TextView tv_shoppingcar_cont;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tabview);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// The home layout is inflated without a parent because it is added to dynamic_view by hand
		// below. The lookups up to lt_app_pager search this inflated view, while the later
		// findViewById calls search the activity's own layout.
		@SuppressLint("InflateParams") View v = View.inflate(mContext, R.layout.view_apppager, null);
		sv_app_pager = (PullToRefreshScrollView) v
				.findViewById(R.id.sv_app_pager);
		tv_apppager_title = (TextView) v.findViewById(R.id.tv_title);
		tv_apppager_title.setText("宅个购");
		v_apppager_search = v.findViewById(R.id.btn_tip);
		v_apppager_search.setVisibility(View.VISIBLE);
		v.findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		v.findViewById(R.id.iv_back_1).setVisibility(View.GONE);
		lt_app_pager = (LinearLayout) v.findViewById(R.id.lt_app_pager);
		tv_shoppingcar_cont = (TextView) findViewById(R.id.tv_shoppingcar_cont);
		dynamic_view = (FrameLayout) findViewById(R.id.dynamic_view);
		// The array size fixes the number of pages. select loops over mViews.length, so every slot
		// must be filled before select is first called.
		mViews = new View[4];
		mViews[0] = v;
		mViews[1] = new RecommendView(mContext,this);
		mViews[2] = new ShoppingCarView(mContext, true);
		((ShoppingCarView)mViews[2]).setOnCarNumListener(this);
		mViews[3] = new MyView(mContext);
		// All four pages stay attached at once and only their visibility changes, so each page
		// keeps its state across tab switches.
		dynamic_view.addView(mViews[0]);
		dynamic_view.addView(mViews[1]);
		dynamic_view.addView(mViews[2]);
		dynamic_view.addView(mViews[3]);

		img_tab1 = (ImageView) findViewById(R.id.img_tab1);
		img_tab1.setOnClickListener(this);
		img_tab2 = (ImageView) findViewById(R.id.img_tab2);
		img_tab2.setOnClickListener(this);
		img_tab3 = (ImageView) findViewById(R.id.img_tab3);
		img_tab3.setOnClickListener(this);
		img_tab4 = (ImageView) findViewById(R.id.img_tab4);
		img_tab4.setOnClickListener(this);
		img_tab5 = (ImageView) findViewById(R.id.img_tab5);
		img_tab5.setOnClickListener(this);

		// Only a pull from the top triggers a refresh, and each refresh reloads the whole home
		// page through getAppPager.
		sv_app_pager.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		sv_app_pager
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						getAppPager();
					}

				});

		// 初始化tab
		select(0);

		// 获取自定义页面
		getAppPager();

		// 版本升级
		UpdateVersionService mUpdateVersionService = new UpdateVersionService(
				Qurl.version_update, this);
		// The update check runs every time this activity is created.
		mUpdateVersionService.checkUpdate();
	}

	/**
	 * 获取自定义页面
	 */
	@Override
	protected void getAppPager() {
		// Both callbacks call onRefreshComplete, so the pull indicator stops whether the request
		// succeeds or fails.
		ProductListPresenter.GetHomeAppPager(mContext,
				new Function.AppPagerReuest() {

					@Override
					public void onSuccess(String title, String bgColor,
							JSONArray array) {
						sv_app_pager.onRefreshComplete();
						// An empty bgColor leaves the background as it is. The array is then built
						// into lt_app_pager with widths based on mScreenWidth.
						try {
							// 设置背景颜色
							if (!bgColor.equals("")) {
								sv_app_pager.setBackgroundColor(Color
										.parseColor(bgColor));
							}

							// 加载界面
							initAppPager(mScreenWidth, lt_app_pager, array);

						} catch (JSONException e) {
							// A JSON error while building the page is only printed, and the page
							// keeps whatever it already showed.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String info) {
						sv_app_pager.onRefreshComplete();
					}
				});
	}

	/**
	 * 进入提醒列表
	 */
	public void remind(View v) {
		// Takes a View so it can serve as a click handler, and starts the reminder list through
		// mContext.
		Intent in = new Intent();
		in.setClass(mContext, RemindListActivity.class);
		mContext.startActivity(in);
	}

	/**
	 * 进入搜索界面
	 */
	public void search(View v) {
		startActivity(new Intent(mContext, SearchActivity.class));
	}

	@Override
	protected void onResume() {

		// The badge is reloaded on every resume, so it reflects cart changes made while another
		// activity was in front.
		getCarCont();
		
		// 更新选择视图
		switch (current) {
		// Only the cart and personal pages reload on resume. The home page relies on
		// pull-to-refresh, and the recommend page is left unchanged.
		case 2:
			((ShoppingCarView) mViews[2]).onSure();
			break;
		case 3:
			((MyView) mViews[3]).onRefresh();
			break;
		default:
			break;
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_tab1: // 主页
			select(0);
			break;
		case R.id.img_tab2: // 推荐
			select(1);
			break;
		// The third tab neither changes current nor touches any tab image; it opens
		// MyLibraryActivity instead. This is why five tabs map to only four pages.
		case R.id.img_tab3:
			startActivity(new Intent(mContext, MyLibraryActivity.class));
			break;
		case R.id.img_tab4: // 购物车
			select(2);
			break;
		case R.id.img_tab5: // 个人
			select(3);
			break;
		}
	}

	/**
	 * 选择tab界面，为当前界面赋值
	 * 
	 * @param i
	 */
	private void select(int i) {
		current = i;
		// Pages other than i are set to GONE, so they neither draw nor take space inside the
		// frame.
		for (int j = 0; j < mViews.length; j++) {
			if (j == i) {
				mViews[j].setVisibility(View.VISIBLE);
			} else {
				mViews[j].setVisibility(View.GONE);
			}
		}

		// Each case marks its own tab with the _1 image and the other three page tabs with _0, and
		// img_tab3 is never changed. For example, select(2) shows mViews[2], reloads the cart,
		// sets tab_4_1, and resets tabs 1, 2 and 5.
		switch (i) {
		case 0:
			img_tab1.setImageResource(R.drawable.tab_1_1);
			img_tab2.setImageResource(R.drawable.tab_2_0);
			img_tab4.setImageResource(R.drawable.tab_4_0);
			img_tab5.setImageResource(R.drawable.tab_5_0);
			break;
		case 1:
			img_tab2.setImageResource(R.drawable.tab_2_1);
			img_tab1.setImageResource(R.drawable.tab_1_0);
			img_tab4.setImageResource(R.drawable.tab_4_0);
			img_tab5.setImageResource(R.drawable.tab_5_0);
			break;
		case 2:
			((ShoppingCarView) mViews[i]).onSure();
			img_tab4.setImageResource(R.drawable.tab_4_1);
			img_tab1.setImageResource(R.drawable.tab_1_0);
			img_tab2.setImageResource(R.drawable.tab_2_0);
			img_tab5.setImageResource(R.drawable.tab_5_0);
			break;
		case 3:
			((MyView) mViews[i]).onRefresh();
			img_tab5.setImageResource(R.drawable.tab_5_1);
			img_tab1.setImageResource(R.drawable.tab_1_0);
			img_tab2.setImageResource(R.drawable.tab_2_0);
			img_tab4.setImageResource(R.drawable.tab_4_0);
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first ACTION_DOWN of Back is handled. Key repeats and all other keys go to
		// super. Returning true consumes the press, so the activity ends only through the dialog's
		// confirm path.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {

			// 是否退出应用
			DialogUtil.showExitToast(mContext, new DialogUtil.OnAlertSelectId() {

				@Override
				public void onClick(View v) {
					// 注销用户
					Session.get(mContext).close();

					// 退出
					finish();
					// finish alone would leave the process alive, so System.exit ends the whole
					// process after the session is closed.
					System.exit(0);
				}
			});
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public void onchange(int Amount) {
		// A zero count hides the badge and clears its text. Any other value, negatives included,
		// is shown as a plain number, so 3 becomes "3".
		if(Amount != 0){
			tv_shoppingcar_cont.setVisibility(View.VISIBLE);
			tv_shoppingcar_cont.setText(Amount + "");
		}else{
			tv_shoppingcar_cont.setVisibility(View.GONE);
			tv_shoppingcar_cont.setText("");
		}
	}
	
	/**
	 * 获取购物车数量
	 */
	private void getCarCont(){
		// The callback repeats the badge logic of onchange on the count fetched from the server.
		GetUpdateInfoPresenter.getCarCont(mContext, new Function.AmountChange() {
			
			@Override
			public void onChange(int Amount) {
				if(Amount != 0){
					tv_shoppingcar_cont.setVisibility(View.VISIBLE);
					tv_shoppingcar_cont.setText(Amount + "");
				}else{
					tv_shoppingcar_cont.setVisibility(View.GONE);
					tv_shoppingcar_cont.setText("");
				}
			}
		});
	}

	@Override
	public void UpdateCarNum(int num) {
		// A count reported by the cart view is applied to the badge through onchange.
		onchange(num);
	}
}
