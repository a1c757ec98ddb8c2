package com.priverix.zgg.base;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页与应用的交互：网页中 "app://动作/参数" 形式的链接（如 app://GoDetails/123）交给同名方法处理，
 * 其它链接照常在网页中打开。
 */
public abstract class BaseWebViewClient extends WebViewClient {

	public abstract void showProgress();

	public abstract void onStarted(WebView view, String url);

	public abstract void dismissProgress();

	public abstract void Registration(String content);

	public abstract void Recharge(String content);

	public abstract void OpenNew(String url);

	public abstract void NewOrder(String orderString);

	public abstract void LoadUrl(String url);

	public abstract void GoShop(String id);

	public abstract void GoDetails(String id);

	public abstract void GoCart();

	public abstract void GetAlert(String content);

	public abstract void Binding(String content);

	public abstract void AddToCart(String idString);

	/**
	 * 页面加载完成后调用，可在此给页面加上交互
	 */
	public abstract void AddInteractive(WebView view);

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		showProgress();
		onStarted(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		dismissProgress();
		AddInteractive(view);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (!url.startsWith("app://")) {
			// Returning false lets the WebView load ordinary links itself.
			return false;
		}
		String s = url.substring(6);
		int i = s.indexOf('/');
		String action = i < 0 ? s : s.substring(0, i);
		String value = i < 0 ? "" : Uri.decode(s.substring(i + 1));
		switch (action) {
		case "Registration": Registration(value); break;
		case "Recharge": Recharge(value); break;
		case "OpenNew": OpenNew(value); break;
		case "NewOrder": NewOrder(value); break;
		case "LoadUrl": LoadUrl(value); break;
		case "GoShop": GoShop(value); break;
		case "GoDetails": GoDetails(value); break;
		case "GoCart": GoCart(); break;
		case "GetAlert": GetAlert(value); break;
		case "Binding": Binding(value); break;
		case "AddToCart": AddToCart(value); break;
		}
		return true;
	}
}
