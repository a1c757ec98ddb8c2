/*
 * Shows an about screen: the app's version name from the package manager, plus a logo, description
 * text and QR code fetched through AboutPresenter.GetAbout. init fills the static views, registers
 * an IWXAPI handle and starts the fetch. The fetch callback fills the remaining views and only
 * then enables the QR frame. Tapping the frame hands the QR bitmap and Qurl.aboutshare to a
 * ProductShareDialog, while the agreement text opens WebActivity with Qurl.update_rule.
 */
package com.priverix.zgg.ui.mys.setting;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.presenter.Function;
import com.priverix.zgg.ui.WebActivity;
import com.priverix.zgg.ui.mys.setting.presenter.AboutPresenter;
import com.priverix.zgg.ui.product.ProductShareDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	private ImageView erweima;
	/**
	 * Created and registered in init, before the frame can be enabled, so it is ready whenever
	 * onClick builds the share dialog.
	 */
	private IWXAPI api;
	// 分享
	private Dialog shareDialog;
	private Bitmap bmp;
	// app图标
	private ImageView iv_app_logo;
	private FrameLayout framlayout1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText("关于宅个购");
		((TextView) findViewById(R.id.tv_version_name)).setText("v "
				+ getVersion());
		api = WXAPIFactory.createWXAPI(mContext,
				"WX_APP_ID_PLACEHOLDER");
		api.registerApp("WX_APP_ID_PLACEHOLDER");
		iv_app_logo = (ImageView) findViewById(R.id.iv_app_logo);
		erweima = (ImageView) findViewById(R.id.img_qrcode);
		framlayout1 = (FrameLayout) findViewById(R.id.framlayout1);
		framlayout1.setOnClickListener(this);
		// Stays disabled until GetAbout succeeds, so the share path cannot run before the QR image
		// request is issued; on failure it stays disabled for the life of the screen.
		framlayout1.setEnabled(false);
		findViewById(R.id.tv_deal).setOnClickListener(this);

		showLoadingDialog("加载中，请稍候");
		AboutPresenter.GetAbout(mContext, new Function.AboutRequest() {
			@Override
			public void onSuccess(String picurl, String content, String qrcode) {
				dismissLoadingDialog();
				ImageLoader.getInstance().displayImage(picurl, iv_app_logo);
				((TextView) findViewById(R.id.tv_description)).setText(content);
				ImageLoader.getInstance().displayImage(qrcode, erweima);
				framlayout1.setEnabled(true);
			}

			@Override
			public void onFailure(String info) {
				dismissLoadingDialog();
				showCustomToast(info);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.framlayout1:
			// The QR image loads asynchronously, so the drawable may still be absent or not a
			// bitmap after the frame is enabled; in that case the tap does nothing.
			if (!(erweima.getDrawable() instanceof BitmapDrawable)) {
				break;
			}
			bmp = ((BitmapDrawable) erweima.getDrawable()).getBitmap();
			// The dialog is built once with the bitmap from the first successful tap; later taps
			// reuse it and do not pass a newer bitmap.
			if (shareDialog == null) {
				shareDialog = new ProductShareDialog(mContext, api,
						Qurl.aboutshare, "", bmp);
			}
			shareDialog.show();
			break;
		case R.id.tv_deal:
			Intent intent = new Intent(mContext, WebActivity.class);
			intent.putExtra("http_url", Qurl.update_rule);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns this package's versionName. Any exception while reading it is caught and replaced by
	 * a fixed message, so callers get text to show instead of an exception.
	 */
	public String getVersion() {
		String versionName = "";
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			versionName = "无法获取App版本号";
		}
		return versionName;
	}
}
