/*
 * Displays the page given by the "http_url" extra in a WebView with JavaScript enabled, loading it
 * with the session headers from QHttpClient.getMap, and shows the page's title in the title bar.
 * Hooks of BaseWebViewClient show and hide a loading dialog, reload URLs with the same headers,
 * open a product detail screen, and open another WebActivity; the other hooks do nothing. The
 * WebView is paused, resumed and destroyed together with the activity.
 */
package com.priverix.zgg.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.base.BaseWebViewClient;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.ui.product.ProductDetail2;

public class WebActivity extends BaseActivity {
	private WebView mWebView;
	private String URL;
	private TextView title_textView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The URL is read from the launching intent before the layout is set.
		URL = getIntent().getStringExtra("http_url");
		setContentView(R.layout.activity_hot);
		mWebView = (WebView) findViewById(R.id.webView1);
		mWebView.getSettings().setJavaScriptEnabled(true);
		title_textView = (TextView) findViewById(R.id.tv_title);

		mWebView.setWebViewClient(new BaseWebViewClient() {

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
			public void Registration(String content) {
			}

			@Override
			public void Recharge(String content) {
			}

			@Override
			public void OpenNew(String url) {
				// Opens a new WebActivity on Qurl.youhuiquan_detail; the url argument is not read.
				Intent mIntent = new Intent(mContext, WebActivity.class);
				mIntent.putExtra("http_url", Qurl.youhuiquan_detail);
				startActivity(mIntent);
			}

			@Override
			public void NewOrder(String orderString) {
			}

			@Override
			public void LoadUrl(String url) {
				// Reloads use the same session header map as the first load.
				mWebView.loadUrl(url, QHttpClient.getMap(mSession));
			}

			@Override
			public void GoShop(String id) {
			}

			@Override
			public void GoDetails(String id) {
				// The id is passed to the detail screen under the "aid" key.
				Intent in = new Intent(mContext, ProductDetail2.class);
				in.putExtra("aid", id);
				startActivity(in);
			}

			@Override
			public void GoCart() {
			}

			@Override
			public void GetAlert(String content) {
			}

			@Override
			public void Binding(String content) {

			}

			@Override
			public void AddToCart(String idString) {
			}

			@Override
			public void AddInteractive(WebView mWebView) {
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The title bar follows the title the page reports.
				title_textView.setText(title);
				super.onReceivedTitle(view, title);
			}
		});
		mWebView.loadUrl(URL, QHttpClient.getMap(mSession));
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

	}

	@Override
	public void onDestroy() {
		// The WebView is destroyed before super.onDestroy.
		mWebView.destroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		mWebView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mWebView.onResume();
		super.onResume();
	}
}
