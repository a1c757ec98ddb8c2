/*
 * Builds its whole screen in code, a ProductMap2 on black with its text hidden, rather than from a
 * layout file, and closes itself through the click callback.
 */
package com.priverix.zgg.ui.product;

import android.graphics.Color;
import android.os.Bundle;

import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.widget.ProductMap2;

/**
 * 全屏查看图片：extra "piclist" 为图片地址列表，"current" 为起始位置；点击图片关闭。
 */
public class LookupBigPicActivity extends BaseActivity implements ProductMap2.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProductMap2 map = new ProductMap2(this, null);
		map.setBackgroundColor(Color.BLACK);
		map.setTextHide();
		map.setOnItemClickListener(this);
		map.setAdapter(getIntent().getStringArrayListExtra("piclist"));
		// With no "current" extra it starts at position 0.
		map.setCurrentItem(getIntent().getIntExtra("current", 0));
		setContentView(map);
	}

	@Override
	public void onItemClick(int position, Object object) {
		finish();
	}
}
