/*
 * Shows the result screen after a trial application: a product summary taken from Intent extras, a
 * terms notice with part of it in red, and actions to share, read the terms or go back to the
 * trial list. The "share" extra is parsed as JSON into the title, content, picture and link handed
 * to the share dialog.
 */
package com.priverix.zgg.ui.tuangou;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.ui.WebActivity;
import com.priverix.zgg.ui.product.ProductShareDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class ShiyongSuccessActivity extends BaseActivity implements View.OnClickListener{
	ImageView iv_img;
	TextView tv_name, tv_price, tv_share, tv_continue, tv_tiaokuan;
	String picurl, name, price, url;
	
	String share_picurl, share_title, share_content, share_url;
	private IWXAPI api;
	//分享窗口
	Dialog shareDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shiyong_success);
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
		initView();
	}
	
	private void initView(){
		((TextView) findViewById(R.id.tv_title)).setText("申请成功");
		findViewById(R.id.iv_back).setOnClickListener(this);

		iv_img = (ImageView) findViewById(R.id.iv_img);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_price = (TextView) findViewById(R.id.tv_price);
		// setFlags replaces the paint's whole flag set, so the price is drawn struck through and
		// anti-aliased, and any other flags are cleared.
		tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		tv_share = (TextView) findViewById(R.id.tv_share);
		tv_continue = (TextView) findViewById(R.id.tv_continue);
		tv_tiaokuan = (TextView) findViewById(R.id.tv_tiaokuan);
		
		tv_share.setOnClickListener(this);
		tv_continue.setOnClickListener(this);
		tv_tiaokuan.setOnClickListener(this);
		
		String text = "请再次注意：试用条款中，试用之后请及时提交评价，否则系统就会将该账号拉入黑名单";
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.custom_red));
        // Indices 6 to 11 (end exclusive) cover the five characters after the full-width colon, so
        // only those are drawn in custom_red.
        builder.setSpan(redSpan, 6, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_tiaokuan.setText(builder);
		
		picurl = getIntent().getStringExtra("picurl");
		name = getIntent().getStringExtra("subject");
		url = getIntent().getStringExtra("share");
		price = getIntent().getStringExtra("price");
		ImageLoader.getInstance().displayImage(picurl, iv_img);
		tv_name.setText(name);
		tv_price.setText("商城价" + Utils.getPrice3(price));
		
		try {
			// Keys are read in order, so if the JSON is malformed or a key is missing, the share
			// fields from the failing one onward stay null and reach the share dialog as null.
			JSONObject jsonobj = new JSONObject(getIntent().getStringExtra("share"));
			share_title = jsonobj.getString("title");
			share_content = jsonobj.getString("content");
			share_picurl = jsonobj.getString("picurl");
			share_url = jsonobj.getString("appAndriod");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog exists only after a share click; dismissing it here keeps its window from
		// outliving the activity.
		if(shareDialog != null){
			shareDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_tiaokuan:
			intent.setClass(this, WebActivity.class);
			// This is the static terms URL written by TuangouListActivity's trial load, so it
			// stays null until such a load has run.
			intent.putExtra("http_url", TuangouListActivity.tiaokuan);
			startActivity(intent);
			break;
		case R.id.tv_share:
			// Built on the first click and reused afterwards, so it always carries the share
			// values parsed in initView.
			if(shareDialog == null){
				shareDialog = new ProductShareDialog(mContext, api, share_title, share_content, share_picurl, share_url);
			}
			shareDialog.show();
			break;
		case R.id.tv_continue:
			intent.setClass(this, TuangouListActivity.class);
        	// Type 1 opens the list in trial mode, and this screen then finishes so Back does not
        	// return to it.
        	intent.putExtra("type", 1);
			mContext.startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

}
