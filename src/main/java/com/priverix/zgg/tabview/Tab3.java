/*
 * Holds one shared, full-size container that inflates the tab3 layout into itself. TabView inserts
 * it into its content frame when the third tab button is tapped.
 */
package com.priverix.zgg.tabview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.priverix.zgg.R;

public class Tab3 extends LinearLayout {

	/**
	 * The instance is built lazily on the first call. Every later call returns that same view,
	 * whatever context it is given.
	 */
	public static Tab3 getInstance(Context context) {
		if (tab3 == null) {
			tab3 = new Tab3(context);
		}
		return tab3;
	}
	private static Tab3 tab3;

	private Tab3(Context context) {
		super(context);
		LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		setLayoutParams(params);

		View view = LayoutInflater.from(context).inflate(R.layout.tab3, null);
		view.setLayoutParams(params);
		addView(view);
		
		init(view);
		
	}

	private void init(View view) {

	}
}
