/*
 * Groups the callback interfaces through which presenters hand results back to screens. Most pair
 * onSuccess with onFailure. List loaders add noMore, and the last few report a single changed
 * value.
 */
package com.priverix.zgg.presenter;

import com.priverix.zgg.model.Advert;
import com.priverix.zgg.model.HomeAdv;
import com.priverix.zgg.model.Product;
import com.priverix.zgg.model.Sort;
import com.priverix.zgg.ui.mylibrary.MyProduct;

import java.util.ArrayList;

import org.json.JSONArray;

public class Function {

	public interface AboutRequest{
		public void onSuccess(String str,String wx,String qq);
		public void onFailure(String errmsg);
	}

	public interface AppPagerReuest {
		public void onSuccess(String id, String link_name, JSONArray lists);
		public void onFailure(String errmsg);
	}

    /**
     * Used by getUpdate: onSuccess gets a fully filled GetUpdateInfo, and onFailure gets a message
     * ready to display.
     */
    public interface NewInfoReuest {
		public void onSuccess(GetUpdateInfo info);
		public void onFailure(String errmsg);
	}

	public interface ProductListRequest {
		public void onSuccess(ArrayList<Product> lists, ArrayList<Advert> advs);
		public void onFailure(int pagecount);
		public void noMore(Boolean flag);
	}

	public interface HomeAdvRequest {
		public void onSuccess(int pageid, ArrayList<HomeAdv> lists);

		public void onFailure(int pageid);
	}

	public interface MyProductListRequest {
		public void onSuccess(ArrayList<MyProduct> lists, double price, double profit, String sellNum, String buyNum);
		public void onFailure(int type);
		public void noMore(Boolean flag);
	}

	public interface ProductRequest2 {
		public void onSuccess(int position, Product product, ArrayList<String> piclists);

		public void onFailure(int position);
	}

	public interface ProductRequest {
		public void onSuccess(int position, Product product);

		public void onFailure(int position);
	}

	public interface AppPagerChangeReuest {
		public void onSuccess(String link_name);

		public void onFailure(String errmsg);
	}

	public interface ProductSortRequest {
		public void onSuccess(ArrayList<Sort> lists);
		public void onFailure(int pagecount);
	}


	/**
	 * Reports the status code and its message in one call instead of separate success and failure
	 * methods.
	 */
	public interface StateRequest {
		public void onComplete(int status,String errmsg);
	}

	public interface SpecChange {
		public void onChange(String spec);
	}

	/**
	 * getCarCont reuses this to report the cart count, passing 0 when the reply status is not 1.
	 */
	public interface AmountChange {
		public void onChange(int amount);
	}

	public interface PicRequest {
		public void onSuccess(String url);
	}
}
