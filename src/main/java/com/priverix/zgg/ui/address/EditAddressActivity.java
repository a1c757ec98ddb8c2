/*
 * Lets the user edit one saved address. The form starts from intent extras, and the region dialog
 * can replace the province, city and area ids and names. Both the save button and the "set as
 * default" text ask for confirmation in a SureAddressPop. After confirmation, save sends an "edit"
 * request through AddressPresenter.editAddress, and a successful reply closes the screen.
 */
package com.priverix.zgg.ui.address;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.ui.address.pca.GetProvinceCityAreaDialog_All;

import java.util.List;

public class EditAddressActivity extends BaseActivity implements View.OnClickListener{

	private String strZone;
	private TextView tvZone;
	private String strAddress;
	private EditText etAddress;
	private String strPhoneNum;
	private EditText etPhoneNum;
	private String strContactName;
	private EditText etContactName;
	private TextView tvTitle;
	private TextView tvRight;
	private SureAddressPop onPop;
	/**
	 * Read from the "type" extra (default 1) and handed unchanged to the region dialog.
	 */
	private int type;
	private GetProvinceCityAreaDialog_All dialog;
	/**
	 * province_id is set when a region is picked; it stays empty until then.
	 */
	private String province_id=new String();
	private String city_id=new String();
	private String area_id=new String();
	
	/**
	 * Names from the last dialog pick, empty until then; save treats an empty pname as meaning no
	 * new region was chosen.
	 */
	private String pname=new String();
	private String cname=new String();
	private String arename=new String();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_address);
		init();
	}
	/**
	 * Copies each extra into its field and view. The address, phone and name extras must be
	 * present, because length() is called on them to put the cursor at the end of the text.
	 */
	private void init() {
		type=getIntent().getIntExtra("type", 1);
		tvTitle=(TextView) findViewById(R.id.tv_title);
		tvTitle.setText("编辑收货地址");
		tvRight=(TextView) findViewById(R.id.tv_right);
		tvRight.setText("设为默认");
		
		strZone=getIntent().getStringExtra("strZone");
		tvZone=(TextView) findViewById(R.id.tv_zone);
		tvZone.setText(strZone);
		
		strAddress=getIntent().getStringExtra("strAddress");
		etAddress=(EditText) findViewById(R.id.et_address);
		etAddress.setText(strAddress);
		etAddress.setSelection(strAddress.length());
		
		strPhoneNum=getIntent().getStringExtra("strPhoneNum");
		etPhoneNum=(EditText) findViewById(R.id.et_phone_num);
		etPhoneNum.setText(strPhoneNum);
		etPhoneNum.setSelection(strPhoneNum.length());
		
		strContactName=getIntent().getStringExtra("strContactName");
		etContactName=(EditText) findViewById(R.id.et_contact_name);
		etContactName.setText(strContactName);
		etContactName.setSelection(strContactName.length());
		
		tvRight.setOnClickListener(this);
		findViewById(R.id.linear).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			if(onPop==null){
				onPop=new SureAddressPop(mContext);
			}
			onPop.showPopupWindow(etContactName.getText().toString().trim(),
					etPhoneNum.getText().toString().trim(),
					tvZone.getText().toString().trim(),
					etAddress.getText().toString().trim(), new SureAddressPop.OnSelectId() {
						@Override
						public void onChange() {
							// Keeps the record's existing default flag, taken from the "isdeault"
							// extra (0 if absent); the right-hand button passes 1 instead.
							save(city_id,area_id,getIntent().getIntExtra("isdeault", 0));//保存修改
						}
					});
			break;
		case R.id.linear:
			getProvinceDialog();
			break;
		case R.id.tv_right:
			if(onPop==null){
				onPop=new SureAddressPop(mContext);
			}
			onPop.showPopupWindow(etContactName.getText().toString().trim(),
					etPhoneNum.getText().toString().trim(),
					tvZone.getText().toString().trim(),
					etAddress.getText().toString().trim(), new SureAddressPop.OnSelectId() {
						@Override
						public void onChange() {
							// Saves with is_default forced to 1, after the same confirmation as
							// the save button.
							save(city_id,area_id,1);//默认开启
						}
					});
			break;
		default:
			break;
		}
	}
	
	
	
	
	private void getProvinceDialog() {

		// Built once and reused, so later clicks show the same dialog instance.
		if (dialog == null) {
			dialog = new GetProvinceCityAreaDialog_All(mContext,type,
					new GetProvinceCityAreaDialog_All.OnSelectPCAListener() {

						@Override
						public void onSelectPCA(String province, String city,
								String area,String province_id,String city_id,String area_id) {
							pname=province;
							cname=city;
							arename=area;
							
							EditAddressActivity.this.province_id=province_id;
							EditAddressActivity.this.city_id=city_id;
							EditAddressActivity.this.area_id=area_id;
							// The on-screen zone text separates the names with two spaces, while
							// save sends them joined with none.
							tvZone.setText(province+"  "+city+"  "+area);
						}
					});
		}
		dialog.show();
	}
	/**
	 * Picks the ids to send, then checks the fields in order and stops at the first empty or
	 * invalid one with a toast.
	 */
	private void save(String city_id,String area_id,int is_default){
		// With no region picked here the city_id and area_id extras are used; they must exist,
		// since equals is called on them below.
		String contact_id=getIntent().getStringExtra("contact_id");
		String strcity_id=pname.equals("")?getIntent().getStringExtra("city_id"):city_id;
		String strarea_id=pname.equals("")?getIntent().getStringExtra("area_id"):area_id;
		String area_name=tvZone.getText().toString().trim();
		String address=etAddress.getText().toString().trim();
		String phone_num=etPhoneNum.getText().toString().trim();
		String contact_name=etContactName.getText().toString().trim();
		if (area_name.equals("")) {
			showCustomToast("请选择所在地区");
		} else if (address.equals("")) {
			showCustomToast("请输入详细地址");
		} else if (phone_num.equals("")) {
			showCustomToast("请输入联系电话");
		} else if (!Utils.isTelNumber(phone_num)) {
			showCustomToast("请输入合理的11位手机号码");
		} else if (contact_name.equals("")) {
			showCustomToast("请输入联系人");
		} else {
			// Fills gaps in the chosen region from the level above; for example, a pick with
			// province id "P" and empty city and area ids sends city_id "P" and area_id "P".
			if(strcity_id.equals("")){
				strcity_id=province_id;
			}
			if(strarea_id.equals("")){
				strarea_id=strcity_id;
			}
			// Non-empty only after a dialog pick, when the joined names replace the zone text;
			// otherwise the screen text is sent as is.
			String betterName=pname+cname+arename;
			if(!betterName.equals("")){//修改后的
				area_name=betterName;
			} 
			AddressPresenter.editAddress(mContext, "edit", contact_id, area_name,
					address, phone_num, contact_name, strcity_id, strarea_id, is_default,
					new AddressInterface.AddressRequest<AddressInfo>() {

						@Override
						public void onSuccess(int code, List<AddressInfo> list) {
							// onSuccess receives an empty list, so only the fact of success
							// matters here.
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
