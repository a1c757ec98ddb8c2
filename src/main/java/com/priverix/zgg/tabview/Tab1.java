/*
 * Holds one shared, full-size container that inflates the tab1 layout into itself. TabView puts
 * this instance into its content frame and takes it out again when tabs change.
 */
package com.priverix.zgg.tabview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.priverix.zgg.R;

public class Tab1 extends LinearLayout {
	private static Tab1 tab1;

	/**
	 * The instance is created on the first call only. Later calls return the same view and ignore
	 * the context passed in.
	 */
	public static Tab1 getInstance(Context context) {
		if (tab1 == null) {
			tab1 = new Tab1(context);
		}
		return tab1;
	}

	private Tab1(Context context) {
		super(context);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		setLayoutParams(params);
		View view = LayoutInflater.from(context).inflate(R.layout.tab1, null);
		view.setLayoutParams(params);
		addView(view);
		
		init(view);
	}

	private void init(View view) {

	}

}
