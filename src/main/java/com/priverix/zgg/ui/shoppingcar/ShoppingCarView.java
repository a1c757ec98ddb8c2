/*
 * Shows the shopping cart as a swipe list with a select-all toggle, a total price and a checkout
 * button, and loads entries through CarListPresenter. Swiping to delete, confirming a clear, and
 * the adapter's onSure callback all end by reloading the list through getCarlist. That reload's
 * success path rebuilds visibility and the checkout label, then calls reset, which updates the
 * total and any CarNumListener. The adapter reports selection changes back through
 * onCalculatorPrice. Checkout sends the selected cart ids and the aid buffer to SureOrderActivity,
 * so params must fill aid before it is read.
 */
package com.priverix.zgg.ui.shoppingcar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priverix.zgg.R;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.common.swipe.BaseSwipeListViewListener;
import com.priverix.zgg.common.swipe.SwipeListView;
import com.priverix.zgg.ui.shoppingcar.presenter.CarListInterface;
import com.priverix.zgg.ui.shoppingcar.presenter.CarListPresenter;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
@SuppressLint("ResourceAsColor")
public class ShoppingCarView extends LinearLayout implements View.OnClickListener, ShoppingCarAdapter.onPriceListense,
		ShoppingCarAdapter.OnSure {

	private Context mContext;
	private SwipeListView swipelistView;
	private TextView tv_title;
	private ShoppingCarAdapter adapter;
	private ImageView img_selectall;
	private TextView tv_allprice;
	private TextView tv_next;
	Dialog getImgDialog;
	private LinearLayout liner_selectall;
	/**
	 * Reused across checkouts: params clears it and refills it with the selected entries' aid
	 * values, comma-separated, just before it goes into the intent.
	 */
	private final StringBuffer aid = new StringBuffer();
	private TextView tv_right;

	private LinearLayout layout_empty;
	private LinearLayout layout_unempty;
	
	private boolean from=false;//true:隐藏左侧返回按钮
	
    public ShoppingCarView(Context context,boolean from) {
        super(context);  
        this.mContext=context;
        this.from = from;
        // Inflation must come before init, because init looks up every child view by id.
        LayoutInflater.from(context).inflate(R.layout.view_shopping_car, this);
        init();  
    }  
    private void init(){
    	findViewById(R.id.iv_back_1).setVisibility(GONE);
    	tv_right = (TextView)findViewById(R.id.tv_right);
    	tv_right.setText("清空");
    	tv_right.setOnClickListener(this);
    	layout_unempty=(LinearLayout)findViewById(R.id.layout_unempty);
    	layout_empty=(LinearLayout)findViewById(R.id.layout_empty);
		swipelistView = (SwipeListView) findViewById(R.id.lv_shipping_car);
		
		// Overrides the hide done above, so the final back-button visibility depends only on from.
		if(from){
			findViewById(R.id.iv_back_1).setVisibility(GONE);
		}else{
			findViewById(R.id.iv_back_1).setVisibility(VISIBLE);
		}
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("购物车");
		tv_allprice = (TextView) findViewById(R.id.tv_allprice);
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_allprice.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		// Starts with no data; rows arrive through reValue once the first getCarlist succeeds.
		adapter = new ShoppingCarAdapter(mContext, null);
		adapter.setonSure(this);
		liner_selectall = (LinearLayout) findViewById(R.id.liner_selectall);
		img_selectall = (ImageView) findViewById(R.id.img_selectall);
		liner_selectall.setOnClickListener(this);
		adapter.setOnpriceListense(this);
		swipelistView.setAdapter(adapter);
		swipelistView.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onClickBackView(int position) {
				// Tapping a swiped-open row's back view deletes that entry by cart id, and the
				// list reloads on success.
				deleteCarlist(adapter.getItem(position));
			}
		});
		getCarlist();
    }
    private void getCarlist(){
    	// Closes any swiped-open row before the data under it is replaced.
    	swipelistView.closeOpenedItems();
		CarListPresenter.getCarList(mContext, 1, new CarListInterface.CarListRequest() {
			
			@Override
			public void onSuccess(int type, Object... objects) {
				// The request code 1 passed to getCarList comes back here, and only that code is
				// read as a list result, with objects[0] cast to the entry list.
				if (type==1) {
					ArrayList<ShoppingCarInfo> info = (ArrayList<ShoppingCarInfo>) objects[0];
					if(info.size()==0){
						// The empty list is still handed to the adapter so old rows are dropped
						// before the empty layout replaces the list.
						adapter.reValue(info);
						swipelistView.setVisibility(GONE);
						
						layout_unempty.setVisibility(GONE);
						layout_empty.setVisibility(VISIBLE);
						tv_next.setBackgroundColor(0xcccccc);
					}else{
						swipelistView.setVisibility(VISIBLE);
						layout_unempty.setVisibility(VISIBLE);
						layout_empty.setVisibility(GONE);
						
						adapter.reValue(info);
						tv_next.setBackgroundColor(Color.parseColor("#FC554C"));
						// Counts all loaded entries, e.g. 3 entries give "去结算(3)";
						// onCalculatorPrice later switches this to the checked count.
						tv_next.setText("去结算("+info.size()+")");
					}
					// Runs after either branch so the total, badge count and open rows match the
					// new data.
					reset();
				}
			}
			
			@Override
			public void onFailure(int request, String error) {
				Toast.makeText(mContext, error, 300).show();
				
			}
			
			@Override
			public void onComplete() {
			
			}
		});
    }
    private void deleteCarlist(ShoppingCarInfo info){
    	CarListPresenter.deleteCarList(mContext, 2, info.getCart_id(), new CarListInterface.DeleteCarListRequest() {
			
			@Override
			public void onSuccess(int request, String msg) {
				// Reloads from the server rather than removing the row locally.
				getCarlist();
			}
			
			@Override
			public void onFailure(int request, String error) {
				Toast.makeText(mContext, error, 300).show();
			}
			
			@Override
			public void onComplete() {
				
			}
		});
    }
    private void clearCarList(){
    	CarListPresenter.clearCarList(mContext, 3, new CarListInterface.ClearCarList() {
			
			@Override
			public void onSuccess(int request, String msg) {
				// getImgDialog is set here, since clearCarList is only reached from the dialog's
				// btn1.
				getImgDialog.cancel();
				getCarlist();
			}
			
			@Override
			public void onFailure(int request, String error) {
				Toast.makeText(mContext, error, 300).show();
			}
			
			@Override
			public void onComplete() {
				
			}
		});
    }
    
	@Override  
    public void onClick(View v) {  
    	switch (v.getId()) {
		case R.id.tv_right:
			showImgDialog();
			break;
		case R.id.tv_next:
			ArrayList<ShoppingCarInfo> orderList = adapter.getCheckList();
			if(orderList.size()==0){
				Toast.makeText(mContext, "您未勾选任何产品", 300).show();
			}else{
				// Any checked entry with type 1 blocks checkout.
				if (!isSureNum(orderList)) {
					Toast.makeText(mContext, "请点击完成，确定商品数量", 300).show();
					return;
				}
				Intent intent = new Intent();
				// params must run before the next line reads aid, because it refills that buffer.
				intent.putExtra("id",params(orderList));
				intent.putExtra("aid",aid.toString());
				// mContext must be an Activity, or the cast on the next line throws
				// ClassCastException.
				intent.setClass(mContext, SureOrderActivity.class);
				((Activity)mContext).startActivityForResult(intent, 1);
			}
			
			break;
		case R.id.liner_selectall:// 全选
			adapter.changeStatus();
			break;

		default:
			break;
		}
    }
  //清空购物车确认对话框
    private void showImgDialog() {
		// The dialog is built once and reused; later calls only show it.
		if (getImgDialog == null) {
			getImgDialog = new Dialog(mContext);
			getImgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			getImgDialog.setCanceledOnTouchOutside(true);
			getImgDialog.setContentView(R.layout.dialog_common);
			getImgDialog.findViewById(R.id.btn1).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clearCarList();
				}
			});
			getImgDialog.findViewById(R.id.btn2).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					getImgDialog.cancel();
				}
			});
			Window dialogWindow = getImgDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
			// Makes the dialog full width and anchors it to the bottom of the screen.
			lp.width = LayoutParams.FILL_PARENT; // 宽度
			dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			dialogWindow.setAttributes(lp);
		}
		getImgDialog.show();
	}
	
	/** 判断是否填写了所有的商品数量 */
	private boolean isSureNum(ArrayList<ShoppingCarInfo> orderList) {
		// Stops at the first type 1 entry; an empty list returns true, but onClick rejects empty
		// lists first.
		boolean sucess = true;
		for (int i = 0; i < orderList.size(); i++) {
			if (orderList.get(i).getType() == 1) {
				sucess = false;
				break;
			}
		}
		return sucess;
	}
	
	private String params(ArrayList<ShoppingCarInfo> orderList){
		final StringBuffer id = new StringBuffer();
		aid.setLength(0);
		// Cart ids 5 and 8 with aids 2 and 7 give "id=id||5,8" and aid "2,7"; one entry gives no
		// comma.
		id.append("id=id||");
		for (int i = 0; i < orderList.size(); i++) {
			ShoppingCarInfo info = orderList.get(i);
			id.append(info.getCart_id());
			aid.append(info.getAid());
			if (i != orderList.size() - 1) {
				id.append(",");
				aid.append(",");
			}
		}
		return id.toString();
	}
	@Override
	public void onCalculatorPrice(boolean isallCheck) {
		
		// The checked count drives the button, while isallCheck separately drives the select-all
		// icon.
		int checkedSize = adapter.getCheckList().size();
		if (isallCheck) {
			img_selectall.setImageResource(R.drawable.icon_cart_pressed);
		} else {
			img_selectall.setImageResource(R.drawable.icon_cart_nomal);
		}
		if(checkedSize > 0){
			tv_next.setBackgroundColor(Color.parseColor("#FC554C"));
			tv_next.setText("去结算("+checkedSize+")");
		}else{
			tv_next.setBackgroundColor(Color.parseColor("#CCCCCC"));
			tv_next.setText("去结算(0)");
		}
		// The total is recomputed from the adapter on each selection change.
		tv_allprice.setText(Utils.getPrice1(adapter.calculate()));
	}
	@Override
	public void onSure() {
		// A confirm from the adapter reloads the whole list.
		getCarlist();
	}
	/**
	 * Lets a host show the cart count; reset reports adapter.getCount(), meaning all loaded
	 * entries, not only checked ones.
	 */
	public interface CarNumListener {
		public void UpdateCarNum(int num);
	}
	CarNumListener listener;

	public void setOnCarNumListener(CarNumListener listener) {
		this.listener = listener;
	}

	private void reset() {
		if (listener != null) {
			listener.UpdateCarNum(adapter.getCount());
		}
		swipelistView.closeOpenedItems();
		tv_allprice.setText(Utils.getPrice1(adapter.calculate()));
		// Only an empty cart forces the grey button here; otherwise the label set by getCarlist
		// stays.
		if (adapter.getCount() == 0) {
			img_selectall.setImageResource(R.drawable.icon_cart_nomal);
			tv_next.setBackgroundColor(Color.parseColor("#CCCCCC"));
			tv_next.setText("去结算(0)");
		}
		
	}
}
