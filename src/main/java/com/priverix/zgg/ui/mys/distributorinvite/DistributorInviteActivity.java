/*
 * Shows the invite code passed in the "yaoqingma" intent extra, copies it to the clipboard when
 * tv_copy is tapped, and opens InviteWenanActivity from the other button. onCreate sets the layout
 * before init because init looks views up by id. onClick picks its action by the clicked view's
 * id.
 */
package com.priverix.zgg.ui.mys.distributorinvite;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.Utils;

public class DistributorInviteActivity extends BaseActivity implements OnClickListener{

	private TextView tv_copy_content;
	private String yaoqingma = new String();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.distributor_invite);
		init();
	}
	private void init(){
		((TextView)findViewById(R.id.tv_title)).setText("邀请宅粉");
		// This is null when the starting intent lacks the extra; setText then shows empty text, so
		// the copy branch below does nothing.
		yaoqingma = getIntent().getStringExtra("yaoqingma");
		tv_copy_content = (TextView) findViewById(R.id.tv_copy_content);
		tv_copy_content.setText(yaoqingma);
		findViewById(R.id.tv_copy).setOnClickListener(this);
		findViewById(R.id.btn_yaoqing_wenan).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_copy:
			String description = tv_copy_content.getText().toString();
			// Blank or whitespace-only text is not copied and no toast is shown.
			if (!description.trim().equals("")){
				ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				c.setPrimaryClip(ClipData.newPlainText("description", description));
				Utils.showCustomToast(mContext, "已复制到剪贴板");
			}
			break;
		case R.id.btn_yaoqing_wenan:
			startActivity(new Intent(mContext, InviteWenanActivity.class));
			break;
		default:
			break;
		}
	}

}
