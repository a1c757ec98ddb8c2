/*
 * City picker. onCreate sets up an empty adapter, shows the loading dialog and requests the city
 * list from ShopSelectPresenter with "act=city". On success the cities list is rebuilt with
 * covered cities first, then all cities, and the adapter is refilled with their names in the same
 * order. Tapping a city stores its name in Session and finishes with result code 1.
 */
package com.priverix.zgg.common.sortlistviewdemo;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.ui.shoppingcar.presenter.ShopSelectInterface;
import com.priverix.zgg.ui.shoppingcar.presenter.ShopSelectPresenter;

import java.util.ArrayList;

/**
 * 选择城市：已覆盖的城市排在前面，其后是全部城市。选中后写入Session的城市并以结果码1返回。
 */
public class SortListActivity extends BaseActivity {
	private ArrayList<SortModel> cities = new ArrayList<SortModel>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sort_list_activity);
		((TextView) findViewById(R.id.tv_title)).setText("选择城市");
		ListView lv_city = (ListView) findViewById(R.id.lv_city);
		adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, new ArrayList<String>());
		lv_city.setAdapter(adapter);
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes cities directly because the adapter holds the names in the same
				// order; a city in both lists appears twice.
				mSession.setCity(cities.get(position).getArea_name());
				setResult(1);
				finish();
			}
		});
		showLoadingDialog("请稍后...");
		ShopSelectPresenter.getCityList(mContext, "act=city", new ShopSelectInterface.CitySelectRequest() {
			@Override
			public void onComplete() {
				dismissLoadingDialog();
			}

			@Override
			public void onSuccess(ArrayList<SortModel> citylist, ArrayList<SortModel> coverCities) {
				// Clearing both lists makes a repeated success replace the entries rather than
				// append them.
				cities.clear();
				cities.addAll(coverCities);
				cities.addAll(citylist);
				adapter.clear();
				for (SortModel model : cities) {
					adapter.add(model.getArea_name());
				}
			}

			@Override
			public void onFailure(String except) {
				showCustomToast(except);
			}
		});
	}
}
