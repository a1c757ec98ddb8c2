/*
 * Shows an invite screen whose QR image comes from the same AboutPresenter.GetAbout request used
 * by the about screen, ignoring its picture url and text. The QR frame stays disabled until that
 * request succeeds. A tap then passes the loaded bitmap, Qurl.share and an IWXAPI handle
 * registered in init to a ProductShareDialog. Unlike the about screen, no loading dialog is shown
 * while the request runs.
 */
package com.priverix.zgg.ui.mys.setting;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.presenter.Function;
import com.priverix.zgg.ui.mys.setting.presenter.AboutPresenter;
import com.priverix.zgg.ui.product.ProductShareDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 邀请朋友 页面
 */
public class InviteActivity extends BaseActivity implements View.OnClickListener {
	View framlayout1;
	Dialog shareDialog;
	private ImageView erweima;
	private IWXAPI api;
	private Bitmap bmp;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite);
		init();
	}

	private void init() {
		api = WXAPIFactory.createWXAPI(mContext,
				"WX_APP_ID_PLACEHOLDER");
		api.registerApp("WX_APP_ID_PLACEHOLDER");
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("邀请朋友");
		erweima = (ImageView) findViewById(R.id.img_qrcode);
		framlayout1 = findViewById(R.id.framlayout1);
		framlayout1.setOnClickListener(this);
		// If GetAbout fails, only a toast appears and the frame is never enabled, so sharing stays
		// unavailable.
		framlayout1.setEnabled(false);
		AboutPresenter.GetAbout(mContext, new Function.AboutRequest() {
			@Override
			public void onSuccess(String picurl, String content, String qrcode) {
				ImageLoader.getInstance().displayImage(qrcode, erweima);
				framlayout1.setEnabled(true);
			}

			@Override
			public void onFailure(String info) {
				showCustomToast(info);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.framlayout1:
			// Skips the tap while the QR drawable is missing or not a bitmap, since the image can
			// still be loading after the frame is enabled.
			if (!(erweima.getDrawable() instanceof BitmapDrawable)) {
				break;
			}
			bmp = ((BitmapDrawable) erweima.getDrawable()).getBitmap();
			// Created once with the first bitmap and reused on later taps.
			if (shareDialog == null) {
				shareDialog = new ProductShareDialog(mContext, api, Qurl.share,
						"", bmp);
			}
			shareDialog.show();
			break;
		default:
			break;
		}
	}
}
