/*
 * Groups the callback interfaces the cart presenter reports through, each with success, failure
 * and completion methods. The list, delete, clear and settle callbacks also carry the int request
 * code the caller passed in.
 */
package com.priverix.zgg.ui.shoppingcar.presenter;

public class CarListInterface {
	
	/* 商品明细回调 */
	public interface ProductAllInfo {  
        void onSuccess(Object obj, String... args); 
        void onFailure(String errstr);
        void onComplete();
	}
	
	/* 购物车列表回调 */
	public interface CarListRequest {  
        /**
         * When request is 1, the cart view reads obj[0] as an ArrayList of ShoppingCarInfo.
         */
        void onSuccess(int request,Object... obj); 
        void onFailure(int request,String errstr);
        void onComplete();
	}
	
	/* 购物车删除返回回调 */
	public interface DeleteCarListRequest {  
        void onSuccess(int request,String msg); 
        void onFailure(int request,String errstr);
        void onComplete();
	}
	
	/* 购物车清空返回回调 */
	public interface ClearCarList {  
        void onSuccess(int request,String msg); 
        void onFailure(int request,String errstr);
        void onComplete();
	}
	
	/* 购物车提交到去结算返回回调 */
	public interface SettleOrder {  
        void onSuccess(int request,String msg); 
        void onFailure(int request,String errstr);
        void onComplete();
	}
}
