/*
 * Builds the main screen as one shared view: a title bar, five tab buttons, and a frame that hosts
 * one tab page at a time. Each button click empties the frame, sets the title, and inserts the
 * matching Tab1 to Tab5 singleton. Tab1 and its title are shown on creation.
 */
package com.priverix.zgg.tabview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priverix.zgg.R;

public class TabView extends LinearLayout implements View.OnClickListener {

	/**
	 * Lazily creates the single instance. The context from the first caller is kept and used to
	 * build every tab page.
	 */
	public static TabView getInstance(Context context) {
		if (tabview == null) {
			tabview = new TabView(context);
		}
		return tabview;
	}

	private static TabView tabview;
	Context context;
	TextView tv_title;
	FrameLayout dynamic_view;

	private TabView(Context context) {
		super(context);
		this.context = context;
		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		setLayoutParams(params);

		View view = LayoutInflater.from(context).inflate(R.layout.main_tabview, null);
		view.setLayoutParams(params);
		addView(view);
		init(view);
	}

	private void init(View view) {
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("首页");
		view.findViewById(R.id.img_tab1).setOnClickListener(this);
		view.findViewById(R.id.img_tab2).setOnClickListener(this);
		view.findViewById(R.id.img_tab3).setOnClickListener(this);
		view.findViewById(R.id.img_tab4).setOnClickListener(this);
		view.findViewById(R.id.img_tab5).setOnClickListener(this);

		dynamic_view = (FrameLayout) view.findViewById(R.id.dynamic_view);
		dynamic_view.addView(Tab1.getInstance(context));
	}

	@Override
	public void onClick(View v) {
		// The tab pages are shared instances, and an Android view can have only one parent. So the
		// current page must be removed before any page is added, even the same one again.
		dynamic_view.removeAllViews();
		switch (v.getId()) {
		case R.id.img_tab1:
			tv_title.setText("首页");
			dynamic_view.addView(Tab1.getInstance(context));
			break;
		case R.id.img_tab2:
			tv_title.setText("推荐");
			dynamic_view.addView(Tab2.getInstance(context));
			break;
		case R.id.img_tab4:
			tv_title.setText("购物车");
			dynamic_view.addView(Tab4.getInstance(context));
			break;
		case R.id.img_tab5:
			tv_title.setText("我的");
			dynamic_view.addView(Tab5.getInstance(context));
			break;
		case R.id.img_tab3:
			tv_title.setText("我要卖");
			dynamic_view.addView(Tab3.getInstance(context));
			break;
		}
	}

}
