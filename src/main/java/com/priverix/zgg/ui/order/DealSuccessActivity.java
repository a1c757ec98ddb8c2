/*
 * Shows a success screen after a transaction, with two buttons. One goes back to MainActivity. The
 * other opens ConfirmItemClickActivity for the order, forwarding the "order_title" and "id" extras
 * this screen was launched with, and then closes this screen.
 */
package com.priverix.zgg.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.ui.MainActivity;
import com.priverix.zgg.ui.order.itemclick.ConfirmItemClickActivity;

public class DealSuccessActivity extends BaseActivity implements OnClickListener{

	private TextView tvTitle;
	private String order_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_success);
		init();
	}

	private void init(){
		order_title=new String();
		// Replaces the empty string created above, so order_title is null when the launching
		// intent has no such extra.
		order_title=getIntent().getStringExtra("order_title");
		tvTitle=(TextView)findViewById(R.id.tv_title);
		tvTitle.setText("交易成功");
		findViewById(R.id.btn_return_home_page).setOnClickListener(this);
		findViewById(R.id.btn_look_order).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return_home_page:
			Intent intent=new Intent(mContext, MainActivity.class);
			// With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity instance is brought forward
			// and the activities above it, including this one, are removed.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.btn_look_order:
			look();
			break;
		default:
			break;
		}
	}
	
	private void look(){
		Intent intent=new Intent(mContext, ConfirmItemClickActivity.class);
		intent.putExtra("order_title", order_title);
		// The id is forwarded directly from this screen's own intent rather than kept in a field.
		intent.putExtra("id", getIntent().getStringExtra("id"));
		startActivity(intent);

		// Finishing after the start means that going back from the order detail skips this screen.
		finish();
	}
}
