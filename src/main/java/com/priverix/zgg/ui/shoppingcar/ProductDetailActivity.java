/*
 * Shows the shopping-cart items passed in the launching intent and, when one is tapped, fetches
 * that item's product details and opens a spec dialog for it. The intent supplies a serializable
 * list under list and a string under idparams, and both go to ProductDetailAdapter. The loading
 * dialog is shown on tap and dismissed in both callbacks of the detail request.
 */
package com.priverix.zgg.ui.shoppingcar;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.model.Product;
import com.priverix.zgg.presenter.Function;
import com.priverix.zgg.ui.shoppingcar.presenter.CarListPresenter;
import com.priverix.zgg.ui.shoppingcar.presenter.ShopcarProductSpecDialog;

import java.util.ArrayList;

public class ProductDetailActivity extends BaseActivity {

	private ListView lv_product_detail;
	ProductDetailAdapter adapter;
	private TextView tv_title;
	ShopcarProductSpecDialog SpecDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_details_activity);
		init();
	}

	private void init() {
        tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("商品清单");
		lv_product_detail = (ListView) findViewById(R.id.lv_product_detail);
		adapter = new ProductDetailAdapter(mContext, getSerizeList(), mLoadingDialog, getIntent().getStringExtra("idparams"));
		lv_product_detail.setAdapter(adapter);
		lv_product_detail.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mLoadingDialog.show();
				getAttrInfo(adapter.getItem(position));
			}
		});
	}

	private ArrayList<ShoppingCarInfo> getSerizeList() {
		// getSerializableExtra returns null when the intent has no list extra; that value is
		// handed to the adapter as it is.
		ArrayList<ShoppingCarInfo> list = (ArrayList<ShoppingCarInfo>) getIntent().getSerializableExtra("list");
		return list;
	}
	
	private void getAttrInfo(final ShoppingCarInfo carInfo){
		// For example, cart_id 12 and aid 7 give type=4&cart_id=12&aid=7.
		String params = "type=4&cart_id=" + carInfo.getCart_id() + "&aid=" + carInfo.getAid();
		CarListPresenter.GetProductDetail(mContext, params, new Function.ProductRequest() {
			@Override
			public void onSuccess(int code, Product product) {
				mLoadingDialog.dismiss();
				// A null product only dismisses the loading dialog, and no spec dialog opens.
				if (product != null) {
					showdialog(product, carInfo);
				} 
			}

			@Override
			public void onFailure(int code) {
				mLoadingDialog.dismiss();
			}
		});
	}
	
	void showdialog(Product pro, ShoppingCarInfo carInfo) {
		// The dialog is built once and reused; each tap reinitialises it with the new product and
		// cart item before showing it.
		if (SpecDialog == null){
			SpecDialog = new ShopcarProductSpecDialog(mContext,
					new ShopcarProductSpecDialog.onShopProductSpecListener() {
						@Override
						public void sure(String goods_attr_id, 
								int num, String cart_id, String aid) {
							
						}
					},false);
		}
		SpecDialog.init(pro,carInfo);
		SpecDialog.show();
		
	}
}
