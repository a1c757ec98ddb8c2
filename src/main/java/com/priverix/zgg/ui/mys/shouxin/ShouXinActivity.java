/*
 * Shows the user's credit-application status and lets them apply or open the record history. The
 * status is fetched with act=status on every onResume, and the apply row stops taking taps while
 * the status text is the pending value. Tapping the apply row opens a confirmation dialog at the
 * bottom of the screen; its confirm button posts act=apply and, on success, calls onResume to
 * fetch the status again. The activity is the click listener for both rows and both dialog
 * buttons, and it dispatches by view id.
 */
package com.priverix.zgg.ui.mys.shouxin;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;

import org.json.JSONException;
import org.json.JSONObject;

public class ShouXinActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_status, tv_tips;
	private ColorStateList statusColors;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shou_xin);
		init();
	}

	private void init() {
		findViewById(R.id.title_layout).setBackgroundColor(Color.parseColor("#f5f5f5"));
		((TextView) findViewById(R.id.tv_title)).setText("授信管理");
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		// Saved before any status arrives, so the original colors can be restored once the status
		// is no longer pending.
		statusColors = tv_status.getTextColors();
		findViewById(R.id.linear_shouxin_shengqing).setOnClickListener(this);
		findViewById(R.id.linear_jilu).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		shouXinStatus();
	}

	private void shouXinStatus() {
		QHttpClient.PostConnection(mContext, Qurl.user_credit_apply, "act=status", new QHttpClient.ConnectionHandler() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					// A response whose is_success is not 1 leaves the views unchanged, and missing
					// keys are only logged.
					if (jsonObject.getInt("is_success") == 1) {
						tv_status.setText(jsonObject.getString("status_txt"));
						tv_tips.setText("（" + jsonObject.getString("status_desc") + "）");
						// Compares the trimmed text shown on screen. A pending status turns the
						// text red and makes the apply row unclickable.
						if (tv_status.getText().toString().trim().equals("申请中")) {
							tv_status.setTextColor(0xFFFC2A33);
							findViewById(R.id.linear_shouxin_shengqing).setClickable(false);
						} else {
							tv_status.setTextColor(statusColors);
							findViewById(R.id.linear_shouxin_shengqing).setClickable(true);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				showCustomToast("网络异常，请稍候再试");
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn1:
			method();
			// dialog is set here, because btn1 and btn2 get this listener only inside the dialog
			// that shenQing builds.
			dialog.cancel();
			break;
		case R.id.btn2:
			dialog.cancel();
			break;
		case R.id.linear_shouxin_shengqing:
			shenQing("确认申请？申请状态将持续到成功或失败");
			break;

		case R.id.linear_jilu:
			Intent intent = new Intent(mContext, ShouXinRecordActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	private void shenQing(String notice) {
		// Built once and reused: the notice text and layout are applied only on the first call,
		// and later calls just show it again.
		if (dialog == null) {
			dialog = new Dialog(mContext);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(R.layout.dialog_common);
			((TextView) dialog.findViewById(R.id.title)).setText(notice);
			dialog.findViewById(R.id.btn1).setOnClickListener(this);
			dialog.findViewById(R.id.btn2).setOnClickListener(this);
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// Full screen width, anchored to the bottom, over a transparent window background.
			lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			dialogWindow.setAttributes(lp);
		}
		dialog.show();
	}

	private void method() {
		QHttpClient.PostConnection(mContext, Qurl.user_credit_apply, "act=apply", new QHttpClient.ConnectionHandler() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					if (jsonObject.getInt("is_success") == 1) {
						showCustomToast(jsonObject.getString("apply_info"));
						// Calling onResume directly fetches the new status, which disables the
						// apply row if it is now pending.
						onResume();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				showCustomToast("网络异常，请稍候再试");
			}

		});
	}
}
