/*
 * Lets the user confirm a delivery contact and accept terms before applying for a trial. The
 * contact, phone, address, contact id and terms URL live in static fields of TuangouListActivity
 * that this screen both reads and writes. Request code 1 opens the address picker and request code
 * 2 opens ShiyongSubmitActivity. A result code of 1 from either one means the step succeeded.
 */
package com.priverix.zgg.ui.tuangou;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.ui.WebActivity;
import com.priverix.zgg.ui.address.AddressActivity;

public class ShiyongAddressActivity extends BaseActivity implements OnClickListener {

	LinearLayout ll_address;
	TextView tv_name,tv_phone,tv_address,tv_next,noAddress,tv_tiaokuan;
	RelativeLayout rl_contact;
	CheckBox checkbox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.shiyong_address);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("申请试用");
		findViewById(R.id.iv_back).setOnClickListener(this);
		ll_address=(LinearLayout) findViewById(R.id.ll_address);
		noAddress=(TextView) findViewById(R.id.noAddress);
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_phone=(TextView) findViewById(R.id.tv_phone);
		tv_address=(TextView) findViewById(R.id.tv_address);
		tv_tiaokuan=(TextView) findViewById(R.id.tv_tiaokuan);
		// OR-ing in the underline keeps the text's existing paint flags.
		tv_tiaokuan.getPaint().setFlags(tv_tiaokuan.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tv_next=(TextView) findViewById(R.id.tv_next);
		rl_contact=(RelativeLayout) findViewById(R.id.rl_contact);
		checkbox=(CheckBox) findViewById(R.id.checkbox);

		ll_address.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		tv_tiaokuan.setOnClickListener(this);

		// A null or empty contact hides the contact block and shows the prompt to add an address
		// instead.
		if (TuangouListActivity.contact==null||TuangouListActivity.contact.equals("")) {
			rl_contact.setVisibility(View.GONE);
			noAddress.setVisibility(View.VISIBLE);
		}else {
			tv_name.setText(TuangouListActivity.contact);
			tv_phone.setText(TuangouListActivity.phone);
			tv_address.setText(TuangouListActivity.address);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ll_address://编辑地址
			intent.setClass(this, AddressActivity.class);
			// The picker is opened in selection mode with the current contact id, and its choice
			// returns through request code 1.
			intent.putExtra("canselect",true);
			intent.putExtra("contact_id", TuangouListActivity.contact_id);
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_tiaokuan://条款
			// Without a loaded terms URL there is nothing to open, so only an error toast is
			// shown.
			if (TuangouListActivity.tiaokuan!=null) {
				intent.setClass(this, WebActivity.class);
				intent.putExtra("http_url", TuangouListActivity.tiaokuan);
				startActivity(intent);
			}else {
				Toast.makeText(this, "加载异常", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_next://下一步
			// The terms checkbox is checked before the address, so with neither in place the user
			// is first asked to tick the terms.
			if (!checkbox.isChecked()) {
				Toast.makeText(this, "请勾选条款", Toast.LENGTH_SHORT).show();
			}else if (TuangouListActivity.contact==null||TuangouListActivity.contact.equals("")) {
				Toast.makeText(this, "请选择地址", Toast.LENGTH_SHORT).show();
			}else {
				intent.setClass(this, ShiyongSubmitActivity.class);
				startActivityForResult(intent, 2);
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode==1) {//修改地址
				// The chosen contact is written back to the shared static fields so later trial
				// screens read the new address. For example, an area of "A" and an address of "B"
				// are stored as "A B".
				TuangouListActivity.contact=data.getStringExtra("contact_name");
				TuangouListActivity.phone=data.getStringExtra("phone_num");
				TuangouListActivity.address=data.getStringExtra("area_name")+" "+data.getStringExtra("address");
				
				tv_name.setText(TuangouListActivity.contact);
				tv_phone.setText(TuangouListActivity.phone);
				tv_address.setText(TuangouListActivity.address);
				// The contact block is shown and the prompt hidden, because the screen may have
				// started with no address.
				rl_contact.setVisibility(View.VISIBLE);
				noAddress.setVisibility(View.GONE);
			}
			break;
		case 2:
			// A successful submission also closes this step, so the user does not come back to the
			// address screen.
			if (resultCode==1) {//试用成功
				finish();
			}
			break;
		}
	}
}
