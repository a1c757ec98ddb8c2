/*
 * Shows one bank card passed in through intent extras (holder name, bank name, tail number and
 * logo URL) and lets the user unbind it. The title-bar delete button opens a confirmation dialog
 * at the bottom of the screen. Its confirm button calls MysInfoPresenter.UnbindBankCard with the
 * bank_id extra. On success the screen sets result 1 and closes, which BankCardListActivity takes
 * as the cue to reload its list.
 */
package com.priverix.zgg.ui.mys.personalinfo;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.ui.mys.presenter.MysInfoInterface;
import com.priverix.zgg.ui.mys.presenter.MysInfoPresenter;

/**
 * 
 * @Description: 银行卡详情界面
 * 
 */
public class BankDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_user_name, tv_bank_name, tv_bank_tail;
	private ImageView img_bank;
	private Dialog dialog;
	private TextView tv_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_detail);
		((TextView) findViewById(R.id.tv_title)).setText("银行卡详情");
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("删除");
		tv_right.setOnClickListener(this);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
		tv_bank_tail = (TextView) findViewById(R.id.tv_bank_tail);
		img_bank = (ImageView) findViewById(R.id.img_bank);
		// Fixed text surrounds the extras: a tail of 1234 shows as 尾号1234 followed by 储蓄卡.
		tv_bank_tail.setText("尾号" + getIntent().getStringExtra("bank_weihao")
				+ "   储蓄卡");
		ImageLoader.getInstance().displayImage(
				getIntent().getStringExtra("img_url"), img_bank);
		tv_bank_name.setText("中国" + getIntent().getStringExtra("bank_name"));
		tv_user_name.setText(getIntent().getStringExtra("user_name"));
	}

	private void UnbindBankCard() {
		MysInfoPresenter.UnbindBankCard(mContext,
				"bind_id=" + getIntent().getStringExtra("bank_id"),
				new MysInfoInterface.MysInfoRequest() {

					@Override
					public void onSuccess(int code, Object objectInfos) {
						// Both branches carry a message string; only code 1 also sets the result
						// and closes.
						if (code == 1) {
							String info = (String) objectInfos;
							showCustomToast(info);
							setResult(1);
							finish();
						} else {
							String info = (String) objectInfos;
							showCustomToast(info);
						}
					}

					@Override
					public void onFailure(String info) {
						showCustomToast(info);
					}
				});

	}

	@Override
	public void onClick(View v) {
		// The activity listens to the title bar and to both dialog buttons, so this one switch
		// tells them apart by view id.
		switch (v.getId()) {
		case R.id.btn1:
			// The dialog is cancelled right after the request starts, without waiting for its
			// reply.
			UnbindBankCard();
			dialog.cancel();
			break;
		case R.id.btn2:
			dialog.cancel();
			break;
		case R.id.tv_right:
			deleteBankCard("删除后将会解除绑定，确认删除？");
			break;
		}
	}

	private void deleteBankCard(String text) {
		// The dialog is built once and reused, so its prompt text is set only on the first call;
		// later calls just show it.
		if (dialog == null) {
			dialog = new Dialog(mContext);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(R.layout.dialog_common);
			((TextView) dialog.findViewById(R.id.title)).setText(text);
			dialog.findViewById(R.id.btn1).setOnClickListener(this);
			dialog.findViewById(R.id.btn2).setOnClickListener(this);

			Window window = dialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			// Full width plus bottom gravity places the dialog across the foot of the screen.
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			window.setAttributes(params);
		}
		dialog.show();
	}
}
