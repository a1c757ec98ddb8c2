/*
 * Shows one help topic. The subject from the launching intent becomes the title, and the url is
 * loaded in a JavaScript-enabled WebView with extra headers from QHttpClient.getMap(mSession). Of
 * the BaseWebViewClient callbacks, only showProgress and dismissProgress act, opening and closing
 * the loading dialog; the rest are empty. The WebView is paused, resumed and destroyed together
 * with the activity.
 */
package com.priverix.zgg.ui.mys.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.base.BaseWebViewClient;
import com.priverix.zgg.common.util.QHttpClient;

public class HelpAndFeedbackDetailActivity extends BaseActivity {
	private WebView web_view;
	private String subject = new String();
	private String url = new String();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_and_feedback_detail);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		subject = getIntent().getStringExtra("subject");
		((TextView) findViewById(R.id.tv_title)).setText(subject);
		url = getIntent().getStringExtra("url");
		web_view = (WebView) findViewById(R.id.web_view);
		web_view.getSettings().setJavaScriptEnabled(true);
		// Every hook below except the progress pair has an empty body, so whatever
		// BaseWebViewClient dispatches to them has no effect on this screen.
		web_view.setWebViewClient(new BaseWebViewClient() {
			@Override
			public void showProgress() {
				showLoadingDialog("请稍候");
			}

			@Override
			public void onStarted(WebView view, String url) {
			}

			@Override
			public void dismissProgress() {
				dismissLoadingDialog();
			}

			@Override
			public void Registration(String string) {
			}

			@Override
			public void Recharge(String string) {
			}

			@Override
			public void OpenNew(String url) {
			}

			@Override
			public void NewOrder(String OrderString) {
			}

			@Override
			public void LoadUrl(String url) {
			}

			@Override
			public void GoShop(String id) {
			}

			@Override
			public void GoDetails(String id) {
			}

			@Override
			public void GoCart() {
			}

			@Override
			public void GetAlert(String string) {
			}

			@Override
			public void Binding(String string) {
			}

			@Override
			public void AddToCart(String IdString) {
			}

			@Override
			public void AddInteractive(WebView view) {
			}
		});
		web_view.loadUrl(url, QHttpClient.getMap(mSession));
		web_view.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy; onPause and onResume likewise forward
		// the lifecycle to the WebView before calling the superclass.
		web_view.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		web_view.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		web_view.onResume();
		super.onResume();
	}
}
