/*
 * Shows a web page whose address arrives in the "url" intent extra, and closes at once when it is
 * missing. initData configures the WebView for JavaScript, zoom without on-screen controls, no
 * cache and no mixed content. It keeps link navigation inside the view, cancels loads with
 * certificate errors, copies the page title into the activity title and drives the progress bar.
 * Back first walks the web history, and onDestroy empties and destroys the view.
 */
package com.brilaria.xwyd.activity.web;

import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.brilaria.xwyd.R;
import com.brilaria.xwyd.activity.main.MainActivity;
import com.brilaria.xwyd.base.BaseCommonTitleActivity;
import com.brilaria.xwyd.util.IntentUtil;
import com.brilaria.xwyd.util.NavigationUtils;

public class WebViewActivity extends BaseCommonTitleActivity {

	private ProgressBar progressBar;
	private WebView webView;
	private String pageUrl;

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_webview;
	}

	@Override
	protected void initData() {
		super.initData();
		progressBar = findViewById(R.id.progressBar);
		webView = findViewById(R.id.webView);

		// 页面url
		pageUrl = getIntent().getStringExtra("url");
		if (TextUtils.isEmpty(pageUrl)) {
			finish();
			return;
		}

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 支持js
		webSettings.setUseWideViewPort(true);// 将图片调整到适合屏幕的大小
		webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		webSettings.setSupportZoom(true);// 支持缩放，默认为true。是下面那个的前提。
		webSettings.setBuiltInZoomControls(true);// 设置内置的缩放控件。若为
													// false，则该 WebView 不可缩放
		webSettings.setDisplayZoomControls(false);// 隐藏原生的缩放控件
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 缓存模式
		webSettings.setAllowFileAccess(true);// 设置可以访问文件
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持JS打开新窗口
		webSettings.setLoadsImagesAutomatically(true);// 支持自动加载图片
		webSettings.setDefaultTextEncodingName("utf-8");// 设置编码格式
		// Mixed-content mode exists only from Lollipop onward, hence the version check;
		// never-allow blocks http resources on https pages.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the url here and returning true keeps every followed link inside this
				// view.
				view.loadUrl(url);// 强制在当前 WebView 中加载 url
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();// 证书错误时中止加载
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				WebViewActivity.this.setTitle(title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Below 100 the bar is shown and tracks the value. At 100 it is hidden, although
				// the progress is still set.
				if (newProgress < 100) {
					progressBar.setVisibility(View.VISIBLE);
				} else if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				}
				progressBar.setProgress(newProgress);
			}

		});
		webView.loadUrl(pageUrl);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history while any remains; only on the first page does the
		// key fall through to the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// When navigation began at the splash screen, MainActivity is started before this screen
		// closes, so going back lands on the main screen.
		String lastPage = NavigationUtils.getLastPage(this);
		if (!TextUtils.isEmpty(lastPage)) {
			if (lastPage.equals("splash")) { // 页面跳转从splash页面开始
				IntentUtil.startActivity(this, MainActivity.class);
			}
		}
		super.onBackPressed();
	}

	/**
	 * 清空并释放WebView
	 */
	@Override
	protected void onDestroy() {
		if (webView != null) {
			// The view is emptied and its history cleared, then detached from its parent before
			// destroy; the field is nulled afterwards.
			webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			webView.clearHistory();

			((ViewGroup) webView.getParent()).removeView(webView);
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

}
