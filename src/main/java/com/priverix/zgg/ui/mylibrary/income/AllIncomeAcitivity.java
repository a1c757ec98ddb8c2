/*
 * Shows summary income figures: profit, visits, conversion rate, paid orders, all orders and goods
 * sold. The intent extra "type" picks between the account-wide totals (0) and a single product's
 * totals (1). The type decides which title-bar popup helper is attached, which URL and body are
 * posted, and which JSON object and keys fill the same six text views. The request is sent once
 * from onCreate, and there is no refresh path.
 */
package com.priverix.zgg.ui.mylibrary.income;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.ui.mylibrary.MyLibraryActivity;
import com.priverix.zgg.ui.mylibrary.record.PopWindowUtils;
import com.priverix.zgg.ui.mylibrary.record.SinglePopWindowUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AllIncomeAcitivity extends BaseActivity{
	private TextView iv_title_right;
	TextView tv_alllirun;
	TextView tv_zhifuzhuanhualv;
	TextView tv_fangwennum;
	TextView tv_zhifuordernum;
	TextView tv_allgoodsnum;
	TextView tv_ordernum;
	private PopWindowUtils pop;
	private RelativeLayout title_layout;
	SinglePopWindowUtils spop;

	/**
	 * 0 for overall totals, 1 for one product. Any other value gets the single-product popup but
	 * the overall request and parsing.
	 */
	int type = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_all_income);
		type = getIntent().getIntExtra("type", 0);
		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		iv_title_right = (TextView) findViewById(R.id.iv_title_right);
		
		// Only one of pop and spop is created, so the other stays null for the life of the
		// activity.
		if(type==0){
			pop = new PopWindowUtils(this);
			pop.setProvity(iv_title_right, title_layout);
		}else{
			spop = new SinglePopWindowUtils(this);
			spop.setProvity(iv_title_right, title_layout);
		}
		tv_zhifuzhuanhualv = (TextView) findViewById(R.id.tv_zhifuzhuanhualv);
		tv_allgoodsnum = (TextView) findViewById(R.id.tv_allgoodsnum);
		tv_zhifuordernum = (TextView) findViewById(R.id.tv_zhifuordernum);
		
		tv_fangwennum = (TextView) findViewById(R.id.tv_fangwennum);
		tv_ordernum = (TextView) findViewById(R.id.tv_ordernum);
		tv_alllirun = (TextView) findViewById(R.id.tv_alllirun);
		getAllIncome();
	}
	
	private void getAllIncome(){
		// Stays empty for the overall request. The single-product body becomes "&aid=" plus the
		// id, with a leading ampersand.
		String p_data = "";
		String p_url = Qurl.all_shouyi;
		if(type==1){
			// Takes the product id from a static field on MyLibraryActivity, so it must be set
			// before this screen opens with type 1.
			p_data+="&aid="+MyLibraryActivity.click_id;
			p_url = Qurl.single_product_all_shouyi;
		}
		QHttpClient.PostConnection(mContext, p_url,
				p_data, new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						System.out.println("jsonObject "+jsonObject);
						try {
							
							// Both branches fill the same six views. Type 1 reads them from
							// "userinfo" with one naming scheme, and the other types read them
							// from "content" with another.
							if(type==1){
								jsonObject = jsonObject.getJSONObject("userinfo");
								// The profit arrives as a double and is turned into text by
								// Utils.getPrice2. The other five values are shown as the strings
								// the server sent.
								tv_alllirun.setText(Utils.getPrice2(jsonObject.getDouble("total_income")));
								tv_fangwennum.setText(jsonObject.getString("view_num"));
								tv_zhifuzhuanhualv.setText(jsonObject.getString("buy_percent"));
								tv_zhifuordernum.setText(jsonObject.getString("buy_order"));
								tv_ordernum.setText(jsonObject.getString("all_order"));
								tv_allgoodsnum.setText(jsonObject.getString("goods_sell_num"));
							}else{
								jsonObject = jsonObject.getJSONObject("content");
								tv_alllirun.setText(Utils.getPrice2(jsonObject.getDouble("alllirun")));
								tv_fangwennum.setText(jsonObject.getString("fangwennum"));
								tv_zhifuzhuanhualv.setText(jsonObject.getString("zhifuzhuanhualv"));
								tv_zhifuordernum.setText(jsonObject.getString("zhifuordernum"));
								tv_ordernum.setText(jsonObject.getString("ordernum"));
								tv_allgoodsnum.setText(jsonObject.getString("allgoodsnum"));
							}
						} catch (JSONException e) {
							// A missing key stops filling at that point, so views set before it
							// keep the new values and the rest keep their layout text.
							e.printStackTrace();
						}
					}

					// A failed request changes nothing on screen.
					@Override
					public void onFailure() {
					}
				});
	}
}
