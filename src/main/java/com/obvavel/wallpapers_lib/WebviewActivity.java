package com.obvavel.wallpapers_lib;

import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Shows one web page in a WebView, with the page's title as the screen's title.
 */
public class WebviewActivity extends SherlockActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		setContentView(webView);
	}

	protected void loadUrl(String url, String title) {
		setTitle(title);
		webView.loadUrl(url);
	}
}
