/*
 * Shows shops for the session's city as markers on a Baidu map and lets the user return one shop's
 * contact details to the calling screen. getShopList requests shops for mSession.getCity(), and
 * reset then redraws the markers, storing each shop's fields in the marker's extra Bundle. Tapping
 * a marker opens an info window built from that Bundle, offering navigation or selection.
 * Selecting puts the fields into a result intent with code 1 and finishes. The city label starts
 * SortListActivity, and a result of 1 from it reloads the list.
 */
package com.priverix.zgg.ui.shoppingcar;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.priverix.zgg.R;
import com.priverix.zgg.baidu.BaiduUtil;
import com.priverix.zgg.base.BaseFragmentActivity;
import com.priverix.zgg.common.sortlistviewdemo.SortListActivity;
import com.priverix.zgg.ui.shoppingcar.presenter.ShopSelectInterface;
import com.priverix.zgg.ui.shoppingcar.presenter.ShopSelectPresenter;

import java.util.ArrayList;

public class ShopSelectActivity extends BaseFragmentActivity implements
		BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener {
	double jindu, weidu;
	/**
	 * Shown when the shop request succeeds with no shops, hidden when it returns any.
	 */
	LinearLayout  liner_hascity;
	TextView tv_right_city;
	private BaiduMap mBaiduMap = null;
	ShopSelectAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_select_activity);
		init();
	}

	private void init() {
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("店铺位置");
		mBaiduMap = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map)).getBaiduMap();
		mBaiduMap.setOnMarkerClickListener(this);
		mBaiduMap.setOnMapClickListener(this);
		liner_hascity = (LinearLayout) findViewById(R.id.liner_hascity);
		tv_right_city = (TextView) findViewById(R.id.tv_right_city);
		tv_right_city.setVisibility(View.VISIBLE);
		tv_right_city.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, SortListActivity.class);
                // Request code 1 is matched in onActivityResult to reload shops after a city
                // change.
                startActivityForResult(intent, 1);
            }
        });
		getShopList();
	}

	private void getShopList() {
		// The dialog is dismissed in onComplete, not in onSuccess or onFailure.
		showLoadingDialog("请稍后...");
		if (mSession.getCity() != null) {
			// Names longer than four characters are cut to four plus an ellipsis; for example, a
			// six-character city shows its first four characters followed by "...".
			if (mSession.getCity().length() > 4) {
				tv_right_city.setText(mSession.getCity().substring(0, 4) + "...");
			} else {
				tv_right_city.setText(mSession.getCity());
			}
		}
		ShopSelectPresenter.getShopList(mContext, "act=shop&city="
				+ mSession.getCity(), new ShopSelectInterface.ShopSelectRequest() {

			@Override
			public void onSuccess(int code,ArrayList<ShopSelectItemInfo> shopselectInfos) {
				// A null or empty result shows the no-shop view and leaves any earlier markers on
				// the map, because reset is not called.
				if (shopselectInfos == null || shopselectInfos.size() == 0) {
					liner_hascity.setVisibility(View.VISIBLE);
				} else {
					liner_hascity.setVisibility(View.GONE);
					reset(shopselectInfos);
				}
			}

			@Override
			public void onFailure(int code,String info) {
				showCustomToast(info);
			}

			@Override
			public void onComplete() {
				dismissLoadingDialog();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 from the city picker triggers a reload; other results leave the map
		// as it is.
		if (requestCode == 1 && resultCode == 1) {
			getShopList();
		}
	}
	
	/**
	 * Every marker click opens the info window for that marker.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		showLocation(marker);
		return false;
	}

	/**
	 * Clears all overlays first, so repeated loads do not stack old markers, then adds one marker
	 * per shop at zIndex 5.
	 */
	private void reset(ArrayList<ShopSelectItemInfo> list) {
		// 清除所有图层
		mBaiduMap.clear();
		for (int i = 0; i < list.size(); i++) {
			LatLng latLngi = new LatLng(list.get(i).getJindu(), list.get(i)
					.getWeidu());
			BitmapDescriptor pic = BitmapDescriptorFactory.fromResource(R.drawable.location);
			MarkerOptions overlayOptions = new MarkerOptions()
					.position(latLngi).icon(pic).zIndex(5);
			Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
			// The Bundle is the only link from a marker back to its shop. showLocation reads these
			// same keys, so the names must match in both places.
			Bundle bundle = new Bundle();
			bundle.putString("worktime", list.get(i).getDescrible());
			bundle.putString("address", list.get(i).getAddress());
			bundle.putString("contact_name", list.get(i).getShop_lord());
			bundle.putString("area_name", list.get(i).getTitle());
			bundle.putString("area_id", list.get(i).getArea_id());
			bundle.putString("city_id", list.get(i).getCity_id());
			bundle.putString("phone_num", list.get(i).getPhone_num());
			bundle.putInt("isdeault", list.get(i).getDefult());
			bundle.putString("contact_id", list.get(i).getContact_id());
			marker.setExtraInfo(bundle);
		}
		// Centres the map on the first shop only.
		if (list.size() > 0) {
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(list
					.get(0).getJindu(), list.get(0).getWeidu()));
			mBaiduMap.animateMapStatus(u);
		}
	}
	
	private void showLocation(final Marker marker) {
		View popview = LayoutInflater.from(this).inflate(R.layout.pop_view,
				null);
		View liner_dissmiss = popview.findViewById(R.id.liner_dissmiss);
		liner_dissmiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mBaiduMap.hideInfoWindow();
            }
        });
		TextView guide = (TextView) popview.findViewById(R.id.tv_guide);
		TextView address_select = (TextView) popview
				.findViewById(R.id.tv_address_select);
		TextView worktime = (TextView) popview.findViewById(R.id.tv_worktime);
		TextView detail_address = (TextView) popview
				.findViewById(R.id.tv_detail_address);
		// Copied into final locals so the click listeners below can use them after this method
		// returns.
		final String bundle_worktime = marker.getExtraInfo().getString(
				"worktime");
		final String bundle_address = marker.getExtraInfo().getString("address");
		final String bundle_contact_name = marker.getExtraInfo().getString(
				"contact_name");
		final String bundle_area_name = marker.getExtraInfo().getString(
				"area_name");
		final String bundle_area_id = marker.getExtraInfo().getString(
				"area_id");
		final String bundle_city_id = marker.getExtraInfo().getString(
				"city_id");
		final String bundle_phone_num = marker.getExtraInfo().getString(
				"phone_num");
		final int bundle_isdeault = marker.getExtraInfo().getInt(
				"isdeault");
		final String bundle_contact_id = marker.getExtraInfo().getString(
				"contact_id");
		guide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaiduUtil.startBaiduNavi(mContext, marker.getPosition());
				mBaiduMap.hideInfoWindow();
			}
		});
		address_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mBaiduMap.hideInfoWindow();
				Intent intent = new Intent();
				intent.putExtra("contact_name", bundle_contact_name);
				intent.putExtra("address", bundle_address);
				intent.putExtra("area_name", bundle_area_name);
				intent.putExtra("area_id", bundle_area_id);
				intent.putExtra("city_id", bundle_city_id);
				intent.putExtra("phone_num", bundle_phone_num);
				// The caller's to extra is returned under the key from.
				intent.putExtra("from", getIntent().getStringExtra("to"));
				intent.putExtra("isdeault", bundle_isdeault);
				intent.putExtra("contact_id", bundle_contact_id);
				// Result code 1 with these extras is what the screen that started this one
				// receives on selection.
				setResult(1, intent);
				finish();
			}
		});
		detail_address.setText(bundle_address + "\n" + bundle_area_name);
		worktime.setText(bundle_worktime);
		// 创建InfoWindow , 显示点击的那个点对应的坐标，用来显示上面建立的View
		InfoWindow mInfoWindow = new InfoWindow(popview,
				marker.getPosition(), -70);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	@Override
	public void onMapClick(LatLng point) {
		// Any tap on the map background closes the open info window.
		mBaiduMap.hideInfoWindow();
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		return false;
	}
}
