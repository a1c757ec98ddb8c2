/*
 * Shows one bill's details as title/value rows. onCreate sets the layout and calls getBillDetail.
 * That method posts the id extra from the launching intent to the bill-detail endpoint and turns
 * each element of the bill_detail array into a map with title and value keys. The maps feed
 * BillDetailAdapter, which renders each one through a recycled row.
 */
package com.priverix.zgg.ui.mys.bill;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillDetailActivity extends BaseActivity {

	ListView list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_detail);
		((TextView)findViewById(R.id.tv_title)).setText("账单详情");
		list = (ListView) findViewById(R.id.list);
		getBillDetail();
	}

	private void getBillDetail() {
		
		String id = getIntent().getStringExtra("id");
		String packet = "id="+id;
		QHttpClient.PostConnection(mContext, Qurl.user_bill_detail, packet, new QHttpClient.ConnectionHandler() {
			
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					// Rows keep the array's order; a JSONException on any element means no adapter
					// is set in this call.
					ArrayList<HashMap<String, String>> hashMaps = new ArrayList<HashMap<String,String>>();
					JSONArray jsonArray = jsonObject.getJSONArray("bill_detail");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						 HashMap<String, String> hashMap = new HashMap<String, String>();
						 hashMap.put("title", object.getString("title"));
						 hashMap.put("value", object.getString("value"));
						 hashMaps.add(hashMap);
					}
					
					BillDetailAdapter detailAdapter = new BillDetailAdapter(hashMaps);
					list.setAdapter(detailAdapter);
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure() {
			}
		});
		
	}
	
	/**
	 * Serves the parsed maps by position. Rows read title and value directly from the map, so
	 * getItem returning null does not affect what is shown.
	 */
	class BillDetailAdapter extends BaseAdapter {  
		  
		ArrayList<HashMap<String, String>> hashMaps ;
		
		public BillDetailAdapter(ArrayList<HashMap<String, String>> hashMaps) {
			super();
			this.hashMaps = hashMaps;
		}

		@Override  
		public int getCount() {  
			return hashMaps.size();  
		}


		@Override  
		public Object getItem(int position) {  
			return null;  
		}  
		
		@Override  
		public long getItemId(int position) {  
			return 0;  
		}  

		@Override  
		public View getView(int position, View convertView,  
				ViewGroup parent) {  
			ViewHolder holder;  
			final HashMap<String, String> hashMap = hashMaps.get(position);  
		// A row is inflated only when no recycled view is offered. Its TextViews are cached in a
		// ViewHolder tag so that recycled rows skip findViewById.
		if (convertView == null) {   
			holder = new ViewHolder();        
			convertView = View.inflate(mContext, R.layout.bill_detail_item, null);   
			
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
			
			convertView.setTag(holder);  
		} else {
			holder = (ViewHolder) convertView.getTag();  
		}
		
		holder.tv_title.setText(hashMap.get("title"));
		holder.tv_value.setText(hashMap.get("value"));
		
		return convertView;  
		}  

	}  

	/**
	 * Caches a row's two TextViews and is stored as the row view's tag.
	 */
	class ViewHolder {  
		TextView tv_title;
		TextView tv_value;
	}  
}
