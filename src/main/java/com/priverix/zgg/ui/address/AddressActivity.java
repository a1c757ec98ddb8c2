/*
 * Lists the user's delivery addresses by calling AddressPresenter.getAddress. It reloads on every
 * onResume and whenever an add (request 1) or edit (request 2, started from the adapter) screen
 * returns. When launched with "canselect" true, tapping a row hands that address back to the
 * caller. If a transport_id extra is present, it first fetches the fare from Qurl.yunfeiguanli;
 * otherwise the fare is 0. Rows can be swiped through SwipeListView, and deleting or editing is
 * wired up inside AddressAdapter.
 */
package com.priverix.zgg.ui.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.swipe.BaseSwipeListViewListener;
import com.priverix.zgg.common.swipe.SwipeListView;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址列表
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvTitle;
	private LinearLayout linear;
	private SwipeListView swipeLv;
	
	private AddressAdapter adapter;
	String contact_id;
	boolean canSelect;
	/** 地址库类型 */
	int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address);
		// Starts empty, so outside select mode the adapter marks no row as checked.
		contact_id =new String();
		canSelect =getIntent().getBooleanExtra("canselect", false);
		type =getIntent().getIntExtra("type", 1);
		init();
	}

	private void init() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("收货地址");
		linear = (LinearLayout) findViewById(R.id.linear);
		swipeLv = (SwipeListView) findViewById(R.id.swipe_lv);

		adapter = new AddressAdapter(mContext);
		swipeLv.setAdapter(adapter);
		
		if(canSelect){//点地址，获取运费
			// The caller's current contact id is passed to the adapter so that row shows the check
			// mark.
			contact_id =getIntent().getStringExtra("contact_id");
			swipeLv.setSwipeListViewListener(new BaseSwipeListViewListener() {
				@Override
				public void onClickFrontView(int position) {
					super.onClickFrontView(position);
					final AddressInfo addressInfo = adapter.getItem(position);
					String transport_id =getIntent().getStringExtra("transport_id");
					if(transport_id !=null){
						// The transport_id extra is appended as-is, directly after the city id,
						// with no separator added here.
						String paramStr = "cityId="+addressInfo.city_id+ getIntent().getStringExtra("transport_id");
						changePostMoney(addressInfo,paramStr);
					}else{
						// Without a transport id, the address is returned at once with a fare of
						// 0.
						exc(addressInfo, 0);
					}
				}

				@Override
				public void onClickBackView(int position) {

				}

			});
			
		}
		findViewById(R.id.btn_add_address).setOnClickListener(this);
	}

	//改变运费
	private void changePostMoney(final AddressInfo addressInfo,
			String paramStr) {
				QHttpClient.PostConnection(mContext,Qurl.yunfeiguanli,paramStr,
						new QHttpClient.ConnectionHandler() {
							@Override
							public void onSuccess(JSONObject json) {
								try {
									// The response must contain order.fare. If parsing fails, a
									// busy toast is shown and the screen stays open.
									JSONObject orderjson =json.getJSONObject("order");
									exc(addressInfo, orderjson.getDouble("fare"));
								} catch (JSONException e) {
									showCustomToast("系统繁忙，请稍候再试。");
									e.printStackTrace();
								}
							}
							@Override
							public void onFailure() {
								showCustomToast("网络请求失败，请稍候再试。");
							}
				});
	}
	private void exc(AddressInfo addressInfo, double fare) {
		//将地址信息传回调用界面
		Intent intent =new Intent();
		intent.putExtra("fare",fare);
		intent.putExtra("isdeault",addressInfo.Isdeault());
		intent.putExtra("contact_id",addressInfo.contact_id);
		intent.putExtra("contact_name",addressInfo.contactName);
		intent.putExtra("address", addressInfo.address);
		intent.putExtra("area_name", addressInfo.area_name);
		intent.putExtra("area_id",  addressInfo.area_id);
		intent.putExtra("city_id",  addressInfo.city_id);
		intent.putExtra("phone_num", addressInfo.phoneNum);
		intent.putExtra("from",getIntent().getStringExtra("to"));
		// The result code is always 1, and "from" echoes the caller's "to" extra so the caller can
		// tell which request this answers.
		setResult(1,intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloading here keeps the list current after any return. Because onActivityResult also
		// calls getAddress, a return from add or edit triggers two loads.
		showLoadingDialog("加载中，请稍候... ");
		getAddress();
	}
	
	private void getAddress(){
		String params ="type="+type+"&act=get";
		AddressPresenter.getAddress(mContext, params, new AddressInterface.AddressRequest<AddressInfo>() {
			@Override
			public void onSuccess(int code, List<AddressInfo> list) {
				// Swiped-open rows are closed before the data is replaced, so no row of the old
				// list stays open.
				swipeLv.closeOpenedItems();
				
				adapter.add(list,contact_id);

				// An empty list shows the placeholder layout instead of the list.
				if (list.size() == 0) {
					linear.setVisibility(View.VISIBLE);
					swipeLv.setVisibility(View.GONE);
				} else {
					linear.setVisibility(View.GONE);
					swipeLv.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onFailure(int code, String info) {
				showCustomToast(info);
			}
			
			@Override
			public void onComplete() {
				dismissLoadingDialog();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_address:
			Intent intent =new Intent(mContext,AddAddressActivity.class);
			intent.putExtra("type", type);
			startActivityForResult(intent,1);
			break;

		default:
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 (add) and request 2 (edit, started by the adapter) both simply reload the
		// list.
		switch (requestCode) {
		case 1:
			getAddress();
			break;
		case 2:
			getAddress();
			break;
		default:
			break;
		}
	}

	

}
