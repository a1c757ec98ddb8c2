/*
 * Holds one shared, full-size container that inflates the tab2 layout into itself. TabView inserts
 * it into its content frame when the second tab button is tapped.
 */
package com.priverix.zgg.tabview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.priverix.zgg.R;

public class Tab2 extends LinearLayout {
	private static Tab2 tab2;
	/**
	 * The instance is built lazily on the first call. Every later call returns that same view,
	 * whatever context it is given.
	 */
	public static Tab2 getInstance(Context context) {
		if (tab2 == null) {
			tab2 = new Tab2(context);
		}
		return tab2;
	}
	
	private Tab2(Context context) {
		super(context);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		setLayoutParams(params);
		View view = LayoutInflater.from(context).inflate(R.layout.tab2, null);
		view.setLayoutParams(params);
		addView(view);
		
		init(view);
	}

	private void init(View view) {

	}
}
