/*
 * Shows a user's product list as rows with prices, counts and action buttons, and turns taps on
 * those buttons into calls on the owning screen. The adapter owns an in-memory list that add
 * appends to and clear empties. getView binds each row and puts on each button the data its shared
 * listener needs, either the whole MyProduct or its id string. Price editing goes to the supplied
 * EditPriceDialog; shelf, manage and delete taps go to the MyProductChanges callback; the stats
 * button starts another activity.
 */
package com.priverix.zgg.ui.mylibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.zgg.LiulanActivity;
import com.priverix.zgg.R;

import java.util.ArrayList;
import java.util.List;

public class MyLibraryAdapter extends BaseAdapter implements View.OnClickListener{

	/**
	 * Grows only through add, so positions used by getItem and getView follow insertion order.
	 */
	private List<MyProduct> myList;
	private LayoutInflater mInflater;
	Context mContext;
	EditPriceDialog mEditPriceDialog;
	MyProductChanges myProductChanges;
	public MyLibraryAdapter(Context mContext,EditPriceDialog editPriceDialog,MyProductChanges myProductChanges){
		this.mContext = mContext;
		this.myList = new ArrayList<MyProduct>();
		this.mInflater = LayoutInflater.from(mContext);
		this.mEditPriceDialog = editPriceDialog;
		this.myProductChanges = myProductChanges;
	}
	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public MyProduct getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Shared by every row; the product comes from the tag getView sets on tv_edit, so the dialog
	 * is filled with that row's values before it is shown.
	 */
	View.OnClickListener editClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			MyProduct product=(MyProduct) arg0.getTag();
			mEditPriceDialog.init(product.aid, product.id, product.price, product.powprice, product.lowprice,product.F_Price);
			mEditPriceDialog.show();
		}
	};
	
	View.OnClickListener offClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// flag is true when the item is not on the shelf (isshow other than 1), asking to put
			// it up. Rows with isshow 2 never reach here because getView clears their listener.
			MyProduct product=(MyProduct) arg0.getTag();
			if (product.isshow==1) {
				//在架上，点击下架
				myProductChanges.myProductOff(product.id, false);
			}else {
				//未上架，点击上架
				myProductChanges.myProductOff(product.id, true);
			}
		}
	};
	
	View.OnClickListener manageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// The tag here is the product id string, not a MyProduct, as set on tv_wenan_manage in
			// getView.
			String product=(String) arg0.getTag();
			myProductChanges.myProductManage(product);
		}
	};
	
	View.OnClickListener deleteClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// The tag is the id string that getView set on tv_delete.
			String product=(String) arg0.getTag();
			myProductChanges.myProductDelete(product);
		}
	};
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up only for newly inflated rows; recycled rows reuse the
		// ViewHolder kept in their tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.my_library_item, null);
			holder = new ViewHolder();
			holder.iv_picurl = (ImageView) convertView.findViewById(R.id.iv_picurl);
			// Starts with an empty-string tag so the URL comparison below has a non-null value on
			// the first bind and loads the image.
			holder.iv_picurl.setTag("");
			holder.tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);
			holder.tv_tongji = (TextView) convertView.findViewById(R.id.tv_tongji);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_profit = (TextView) convertView.findViewById(R.id.tv_profit);
			holder.tv_gonghuoprice = (TextView) convertView.findViewById(R.id.tv_gonghuoprice);
			holder.tv_F_Price = (TextView) convertView.findViewById(R.id.tv_F_Price);
			holder.tv_isbuy = (TextView) convertView.findViewById(R.id.tv_isbuy);
			holder.tv_chakan = (TextView) convertView.findViewById(R.id.tv_chakan);
			holder.tv_edit = (TextView) convertView.findViewById(R.id.tv_edit);
			holder.tv_off = (TextView) convertView.findViewById(R.id.tv_off);
			holder.tv_wenan_manage = (TextView) convertView.findViewById(R.id.tv_wenan_manage);
			holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MyProduct of = getItem(position);
		// Reloads only when the cached URL differs, so rebinding the same product does not refetch
		// it; clearing to transparent first hides the previous product's picture on a recycled
		// row.
		if (!holder.iv_picurl.getTag().equals(of.picurl)) {
			holder.iv_picurl.setTag(of.picurl);
			holder.iv_picurl.setImageResource(R.color.transparent);
			ImageLoader.getInstance().displayImage(of.picurl,holder.iv_picurl);
		}
		holder.tv_subject.setText(of.subject);
		holder.tv_price.setText("商城价¥"+of.price);
		holder.tv_profit.setText("佣金¥"+of.profit);
		holder.tv_gonghuoprice.setText("会员价¥"+of.gonghuoprice);
		holder.tv_F_Price.setText("参考价¥"+of.F_Price);
		holder.tv_isbuy.setText("已售"+of.isbuy);
		holder.tv_chakan.setText("浏览"+of.chakan);
		// Tags and listeners are set again on every bind because a recycled row may still hold
		// another product's values.
		holder.tv_edit.setTag(of);
		holder.tv_edit.setOnClickListener(editClickListener);
		holder.tv_off.setTag(of);
		holder.tv_wenan_manage.setTag(of.id);
		holder.tv_wenan_manage.setOnClickListener(manageClickListener);
		holder.tv_delete.setTag(of.id);
		holder.tv_delete.setOnClickListener(deleteClickListener);
		// The adapter itself handles this tap; see onClick.
		holder.tv_tongji.setOnClickListener(this);
		holder.tv_tongji.setTag(of.id);
		// isshow 1 offers taking the item down, 2 shows a grey label and removes the listener so a
		// tap does nothing, and any other value offers putting it up.
		if (of.isshow == 1) {
			//在架上
			holder.tv_off.setText("下架");
			holder.tv_off.setTextColor(0xff67666c);
			holder.tv_off.setOnClickListener(offClickListener);
		}else if(of.isshow == 2) {
			//系统下架
			holder.tv_off.setText("系统已下架");
			holder.tv_off.setTextColor(0xffAAAAAA);
			holder.tv_off.setOnClickListener(null);
		}else {
			//未上架
			holder.tv_off.setText("点击上架");
			holder.tv_off.setTextColor(0xff67666c);
			holder.tv_off.setOnClickListener(offClickListener);
		}
		return convertView;
	}

	/**
	 * Appends in order and notifies the view once, after the loop.
	 */
	public void add(ArrayList<MyProduct> nofitys) {

		for (int i = 0; i < nofitys.size(); i++) {
			myList.add(nofitys.get(i));
		}
		notifyDataSetChanged();
	}

	/**
	 * Does not notify the view; the next add call does.
	 */
	public void clear() {
		myList.clear();
	}
	
	@Override
	public void onClick(View v) {
		// Only tv_tongji is routed here; any other id falls to default and is ignored.
		switch (v.getId()) {
		case R.id.tv_tongji:
			// The product id is handed over through a static field on MyLibraryActivity, set
			// before the activity starts, not through the intent.
			MyLibraryActivity.click_id = (String) v.getTag();
			Intent intent = new Intent();
			intent.putExtra("flag", 1);
			intent.setClass(mContext, LiulanActivity.class);
			mContext.startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Caches one row's child views so findViewById runs only when the row is inflated.
	 */
	class ViewHolder{
		private ImageView iv_picurl;
		private TextView tv_tongji;
		private TextView tv_subject;
		private TextView tv_price;
		private TextView tv_profit;
		private TextView tv_gonghuoprice;
		private TextView tv_F_Price;
		private TextView tv_isbuy;
		private TextView tv_chakan;
		private TextView tv_edit;
		private TextView tv_off;
		private TextView tv_wenan_manage;
		private TextView tv_delete;
	}
}
