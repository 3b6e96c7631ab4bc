/*
 * Loads the address from the "review_list_url" extra into a WebView. The plain WebViewClient keeps
 * any link the user taps inside this view instead of passing it to an external browser.
 */
package com.quavovio.frame;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 商家点评网页
 */
public class ReviewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review);
		WebView webView = (WebView) findViewById(R.id.review_webview);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("review_list_url"));
	}
}
