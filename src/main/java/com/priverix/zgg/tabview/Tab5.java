/*
 * Holds one shared, full-size container that inflates the tab5 layout into itself. TabView inserts
 * it into its content frame when the fifth tab button is tapped.
 */
package com.priverix.zgg.tabview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.priverix.zgg.R;

public class Tab5 extends LinearLayout {
	private static Tab5 tab5;
	
	/**
	 * The instance is built lazily on the first call. Every later call returns that same view,
	 * whatever context it is given.
	 */
	public static Tab5 getInstance(Context context) {
		if (tab5 == null) {
			tab5 = new Tab5(context);
		}
		return tab5;
	}
	
	private Tab5(Context context) {
		super(context);
		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		setLayoutParams(params);
		
		View view = LayoutInflater.from(context).inflate(R.layout.tab5, null);
		view.setLayoutParams(params);
		addView(view);
		
		init(view);
	}

	private void init(View view) {

	}
}
