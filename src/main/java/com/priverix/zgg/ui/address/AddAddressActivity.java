/*
 * Builds a new delivery address from a region chosen in a province/city/area dialog plus a typed
 * detail address, phone number and contact name. The dialog callback stores the chosen names and
 * ids in fields, and save later reads them. Both the right title button and the save button first
 * show a SureAddressPop confirmation, and its callback calls save with is_default 1 or 0. save
 * checks the fields in a fixed order, fills missing lower-level ids from the level above, submits
 * through AddressPresenter.addAddress, and closes the screen on success.
 */
package com.priverix.zgg.ui.address;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.ui.address.pca.GetProvinceCityAreaDialog_All;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加收货地址
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener {

	SparseArray<ArrayList<AddressInfo>> provinceMap;
	SparseArray<ArrayList<AddressInfo>> cityMap;
	SparseArray<ArrayList<AddressInfo>> areaMap;

	private EditText etAddress;
	private EditText etContactName;
	private EditText etPhoneNum;
	private TextView tvTitle;
	private TextView tvZone;
	private TextView tvRight;
	private GetProvinceCityAreaDialog_All dialog;

	private SureAddressPop onPop;
	
	/**
	 * Empty strings mean "this level was not chosen", and save tests for exactly that.
	 */
	private String province_id =new String();
	private String city_id =new String();
	private String area_id =new String();
	
	private String pname =new String();
	private String cname =new String();
	private String arename =new String();
	/** 地址库类型 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_address);

		init();
	}

	private void init() {
		// The address-library type defaults to 1 and is passed to the region dialog.
		type =getIntent().getIntExtra("type", 1);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("新增收货地址");
		tvRight = (TextView) findViewById(R.id.tv_right);
		tvRight.setText("设为默认");
		tvZone = (TextView) findViewById(R.id.tv_zone);
		etAddress = (EditText) findViewById(R.id.et_address);
		etPhoneNum = (EditText) findViewById(R.id.et_phone_num);
		etContactName = (EditText) findViewById(R.id.et_contact_name);

		findViewById(R.id.linear).setOnClickListener(this);
		tvRight.setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear:
			getProvinceDialog();
			break;
		case R.id.tv_right:
			if (onPop == null) {
				onPop = new SureAddressPop(mContext);
			}
			// The popup shows the current trimmed inputs, and only its confirmation callback
			// triggers the save.
			onPop.showPopupWindow(etContactName.getText().toString().trim(), etPhoneNum.getText().toString().trim(), 
					tvZone.getText().toString().trim() ,etAddress.getText().toString().trim(),
					new SureAddressPop.OnSelectId() {
						@Override
						public void onChange() {
							// is_default 1 asks the server to store this address as the default.
							save(city_id, area_id,1);
						}
					});
			break;
		case R.id.btn_save:
			if (onPop == null) {
				onPop = new SureAddressPop(mContext);
			}
			onPop.showPopupWindow(etContactName.getText().toString().trim(), etPhoneNum.getText().toString().trim(),
					tvZone.getText().toString().trim(), etAddress.getText().toString().trim(), new SureAddressPop.OnSelectId() {
						@Override
						public void onChange() {
							// is_default 0 saves it as an ordinary address.
							save(city_id, area_id,0);
						}
					});
			break;
		}
	}

	/* 获取省市区 */
	private void getProvinceDialog() {

		// The dialog and its listener are built once, so later taps reuse the same instance.
		if (dialog == null) {
			dialog = new GetProvinceCityAreaDialog_All(mContext,type,new GetProvinceCityAreaDialog_All.OnSelectPCAListener() {

				@Override
				public void onSelectPCA(String province, String city,
						String area ,String province_id,String city_id,String area_id) {

					// The names are kept separately because save concatenates them into the zone
					// string sent to the server.
					pname =province;
					cname =city;
					arename =area;
					
					AddAddressActivity.this.province_id =province_id;
					AddAddressActivity.this.city_id =city_id;
					AddAddressActivity.this.area_id =area_id;
					
					// The display joins the names with double spaces, but save joins them with no
					// separator.
					tvZone.setText(province + "  " + city + "  "
							+ area);
				}

			});
		}

		dialog.show();
	}

	/*保存*/
	private void save(String city_id, String area_id, int is_default) {
		// strZone is empty only if no region with non-empty names has been selected.
		String strZone = pname +cname +arename;
		String strAddress = etAddress.getText().toString().trim();
		String strPhoneNum = etPhoneNum.getText().toString().trim();
		String strContactName = etContactName.getText().toString().trim();

		if (strZone.equals("")) {
			showCustomToast("请选择所在地区");
		} else if (strAddress.equals("")) {
			showCustomToast("请输入详细地址");
		} else if (strPhoneNum.equals("")) {
			showCustomToast("请输入联系电话");
		} else if (strPhoneNum.substring(0, 1).equals("1") && !Utils.isTelNumber(strPhoneNum)) {
			showCustomToast("请输入合理的11位手机号码");
		} else if (strContactName.equals("")) {
			showCustomToast("请输入联系人");
		} else {
			
			// Missing ids are filled from the level above, and the order matters. For example,
			// province "11" with empty city and area ids sends "11" for both, because area_id
			// copies the already filled city_id.
			if(city_id.equals("")){
				city_id =province_id;
			}
			if(area_id.equals("")){
				area_id =city_id;
			}
			
			// The loading dialog is dismissed in onComplete, whatever the outcome.
			showLoadingDialog("请稍候...");
			AddressPresenter.addAddress(mContext, "add", strZone, strAddress, 
					strPhoneNum, strContactName,city_id, area_id, is_default,
					new AddressInterface.AddressRequest<AddressInfo>() {

				@Override
				public void onSuccess(int code, List<AddressInfo> list) {
					finish();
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
	}

}
