/*
 * Holds one shared, full-size container that inflates the tab4 layout into itself. TabView inserts
 * it into its content frame when the fourth tab button is tapped.
 */
package com.priverix.zgg.tabview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.priverix.zgg.R;

public class Tab4 extends LinearLayout {

	/**
	 * The instance is built lazily on the first call. Every later call returns that same view,
	 * whatever context it is given.
	 */
	public static Tab4 getInstance(Context context) {
		if (tab4 == null) {
			tab4 = new Tab4(context);
		}
		return tab4;
	}
	private static Tab4 tab4;
	
	private Tab4(Context context) {
		super(context);
		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		setLayoutParams(params);
		
		View view = LayoutInflater.from(context).inflate(R.layout.tab4, null);
		view.setLayoutParams(params);
		addView(view);
		
		init(view);
	}

	private void init(View view) {

	}
}
