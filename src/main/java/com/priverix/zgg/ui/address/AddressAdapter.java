package com.priverix.zgg.ui.address;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priverix.zgg.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds AddressInfo rows for the address list, showing the default tag, name, phone and area plus
 * address. A row whose contact id equals the stored contact_id gets a check mark. Each row's
 * delete button calls AddressPresenter.delAddress and removes that row on success. Each row's edit
 * button starts EditAddressActivity for request 2, which the hosting activity answers by
 * reloading. The data is replaced wholesale through add.
 */
public class AddressAdapter extends BaseAdapter {

	private List<AddressInfo> list;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Compared with every row's contact id to decide which single row shows the check mark.
	 */
	private  String contact_id =new String();

	public AddressAdapter(Context context) {
		this.context = context;
		list = new ArrayList<AddressInfo>();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AddressInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final AddressInfo info = list.get(position);
		ViewHolder viewHolder;
		// Holder pattern: child views are looked up only when a row view is first inflated, and
		// reused views get them back from the tag.
		if (view == null) {
			view = inflater.inflate(R.layout.address_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvMoRen = (TextView) view.findViewById(R.id.tv_mo_ren);
			viewHolder.check = (ImageView) view.findViewById(R.id.check);
			viewHolder.tvContactName = (TextView) view.findViewById(R.id.tv_contact_name);
			viewHolder.tvPhoneNum = (TextView) view.findViewById(R.id.tv_phone_num);
			viewHolder.tvAddress = (TextView) view.findViewById(R.id.tv_address);
			viewHolder.tvDel = view.findViewById(R.id.tv_del);
			viewHolder.tvEdit= view.findViewById(R.id.tv_edit);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// Only the value 1 counts as default; any other value hides the tag.
		if(info.Isdeault()==1){
			viewHolder.tvMoRen.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tvMoRen.setVisibility(View.GONE);
		}
		
		viewHolder.tvContactName.setText("收货人："+info.getContactName());
		viewHolder.tvPhoneNum.setText(info.getPhoneNum());
		viewHolder.tvAddress.setText("收货地址："+info.getArea_name()+"  "+info.getAddress());
		
		// INVISIBLE rather than GONE keeps the row layout the same whether or not the row is
		// checked.
		if(contact_id.equals(info.getContact_id())){
			viewHolder.check.setVisibility(View.VISIBLE);
		}else{
			viewHolder.check.setVisibility(View.INVISIBLE);
		}
		// Listeners are set again on every bind because views are recycled, and each listener
		// captures the info for this position.
		viewHolder.tvDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddressPresenter.delAddress(context, "del", info.getContact_id(),  new AddressInterface.AddressRequest<AddressInfo>() {
					@Override
					public void onSuccess(int code, List<AddressInfo> list) {
						// Removes the row locally by the item captured at bind time instead of
						// fetching the list again.
						AddressAdapter.this.list.remove(info);
						notifyDataSetChanged();
					}
					@Override
					public void onFailure(int code, String info) {
						Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onComplete() {
					}
				});
			}
		});
		viewHolder.tvEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The extras carry every field the edit screen shows. The cast requires the
				// adapter's context to be an Activity so the result reaches it.
				Intent intent =new Intent(context,EditAddressActivity.class);
				intent.putExtra("isdeault", info.Isdeault());
				intent.putExtra("contact_id", info.getContact_id());
				intent.putExtra("city_id", info.getCity_id());
				intent.putExtra("area_id",info.getArea_id());
				intent.putExtra("strZone", info.getArea_name());
				intent.putExtra("strContactName",info.getContactName());
				intent.putExtra("strPhoneNum",info.getPhoneNum());
				intent.putExtra("strAddress",info.getAddress());
				((Activity) context).startActivityForResult(intent,2);
			}
		});
		return view;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so later deletes modify that same
	 * list.
	 */
	public void add(List<AddressInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	/**
	 * Also replaces the checked contact id, and the new id takes effect on the next redraw.
	 */
	public void add(List<AddressInfo> list,String contact_id) {
		this.contact_id =contact_id;
		this.list = list;
		notifyDataSetChanged();
	}

	public class ViewHolder {
		private TextView tvMoRen;//默认
		private ImageView check;//选中
		private TextView tvContactName;//联系人
		private TextView tvPhoneNum;//电话
		private TextView tvAddress;//地址
		private View tvDel;//删除
		private View tvEdit;//编辑
	}

}
