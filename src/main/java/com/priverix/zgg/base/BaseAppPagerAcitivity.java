/*
 * Builds a server-defined page into a LinearLayout and routes taps to screens. initAppPager walks
 * the content array: advert modules become an auto-sliding FocusMap, and other modules are laid
 * out in rows of column cells built by getCell. Cells and adverts share openLink, which maps a
 * link_type and value to an Intent for the target screen. Subclasses implement getAppPager to
 * fetch the content.
 */
package com.priverix.zgg.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.zgg.R;
import com.priverix.zgg.common.widget.FocusMap;
import com.priverix.zgg.model.Advert;
import com.priverix.zgg.ui.AppPageActivity;
import com.priverix.zgg.ui.ChildClassActivity;
import com.priverix.zgg.ui.WebActivity;
import com.priverix.zgg.ui.product.ProductDetail2;
import com.priverix.zgg.ui.search.SearchActivity;
import com.priverix.zgg.ui.tuangou.TuangouListActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义页面。服务器 "content" 数组里每项是一个模块：
 * <pre>
 * {"type":"advert", "list":[{"picurl", "link_type", "link_value"}]}                 轮播广告
 * {"type":"product", "column":2, "list":[{"aid", "subject", "picurl", "price"}]}    商品，每行 column 个
 * {"type":"link", "column":4, "list":[{"title", "picurl", "link_type", "link_value"}]}  链接，图片和/或文字
 * </pre>
 * column 缺省为 1。link_type（mall_ad 广告同此）：0 无；1 网页（link_value 为网址）；2 分类商品（cid，title 作标题）；
 * 3 自定义页面（pageid）；4 团购/试用列表（0 团购，1 试用）；5 搜索（cid，可空）；6 商品详情（aid）。
 */
public abstract class BaseAppPagerAcitivity extends BaseActivity {
	protected int mScreenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 获取页面内容
	 */
	protected abstract void getAppPager();

	public void initAppPager(int width, LinearLayout layout, JSONArray content) throws JSONException {
		// Clearing first lets the page be rebuilt on refresh without duplicating modules.
		layout.removeAllViews();
		for (int i = 0; i < content.length(); i++) {
			JSONObject module = content.getJSONObject(i);
			String type = module.getString("type");
			// getJSONArray throws when "list" is missing, which aborts the rest of the page build
			// with JSONException.
			JSONArray list = module.getJSONArray("list");
			if (type.equals("advert")) {
				ArrayList<Advert> ads = new ArrayList<Advert>();
				for (int j = 0; j < list.length(); j++) {
					JSONObject item = list.getJSONObject(j);
					Advert ad = new Advert();
					ad.picurl = item.getString("picurl");
					ad.link_type = item.optInt("link_type");
					ad.link_value = item.optString("link_value");
					ads.add(ad);
				}
				FocusMap map = new FocusMap(this);
				layout.addView(map);
				map.setAdapter(ads);
				map.setAutomaticsliding(true);
				// Adverts take a full-width slider and skip the row layout below.
				continue;
			}
			int column = module.optInt("column", 1);
			LinearLayout row = null;
			for (int j = 0; j < list.length(); j++) {
				// A new row starts every column items: column 4 with 10 items gives rows of 4, 4
				// and 2, and with width 1080 each cell is 270 px wide.
				if (j % column == 0) {
					row = new LinearLayout(this);
					layout.addView(row);
				}
				// Any type other than "product" is built as a link cell, so unknown types render
				// like links.
				row.addView(getCell(type.equals("product"), width / column, list.getJSONObject(j)),
						new LinearLayout.LayoutParams(width / column, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}
	}

	private View getCell(final boolean isProduct, int width, final JSONObject item) throws JSONException {
		View v = View.inflate(this, R.layout.item_apppager, null);
		ImageView iv = (ImageView) v.findViewById(R.id.iv_picurl);
		TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
		TextView tv_price = (TextView) v.findViewById(R.id.tv_price);
		String picurl = item.optString("picurl");
		// optString returns "" for a missing picurl, so the image view is hidden instead of
		// loaded.
		if (picurl.equals("")) {
			iv.setVisibility(View.GONE);
		} else {
			ImageLoader.getInstance().displayImage(picurl, iv);
		}
		if (isProduct) {
			// Product images are forced square at the cell width; link images keep their layout
			// size.
			iv.setLayoutParams(new LinearLayout.LayoutParams(width, width));
			tv_name.setText(item.getString("subject"));
			tv_price.setText("¥" + item.getString("price"));
		} else {
			tv_name.setText(item.optString("title"));
			// Link cells without a title hide the name line.
			tv_name.setVisibility(tv_name.length() == 0 ? View.GONE : View.VISIBLE);
			tv_price.setVisibility(View.GONE);
		}
		final String aid = item.optString("aid");
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isProduct) {
					// Products always open the detail screen (type 6) with their aid; link cells
					// pass their own link_type, link_value and title.
					openLink(mContext, 6, aid, null);
				} else {
					openLink(mContext, item.optInt("link_type"), item.optString("link_value"), item.optString("title"));
				}
			}
		});
		return v;
	}

	/**
	 * 打开链接所指的界面，类型见类注释
	 */
	public static void openLink(Context context, int type, String value, String title) {
		Intent intent = new Intent();
		switch (type) {
		case 1:
			intent.setClass(context, WebActivity.class);
			intent.putExtra("http_url", value);
			break;
		case 2:
			intent.setClass(context, ChildClassActivity.class);
			intent.putExtra("cid", value);
			intent.putExtra("name", title);
			break;
		case 3:
			intent.setClass(context, AppPageActivity.class);
			intent.putExtra("pageid", value);
			break;
		case 4:
			intent.setClass(context, TuangouListActivity.class);
			// Only "1" selects the trial list; any other value, including empty, opens the
			// group-buy list.
			intent.putExtra("type", "1".equals(value) ? 1 : 0);
			break;
		case 5:
			intent.setClass(context, SearchActivity.class);
			// With a null or empty cid, search opens without a category extra.
			if (value != null && !value.equals("")) {
				intent.putExtra("cid", value);
			}
			break;
		case 6:
			intent.setClass(context, ProductDetail2.class);
			intent.putExtra("aid", value);
			break;
		default:
			// Type 0 and unknown types start nothing.
			return;
		}
		context.startActivity(intent);
	}
}
