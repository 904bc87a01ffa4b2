/*
 * Chooses what the inherited web view shows from the "page" string extra of the launching intent.
 * Each known value loads an address built from string resources and passes a second string from
 * the same resources. A value matching none of the five branches loads nothing.
 */
package com.obvavel.wallpapers_lib;

import android.content.Intent;
import android.os.Bundle;

public class MyWebviewActivity extends WebviewActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		String page = intent.getStringExtra("page");
		
		if (page.equals("flickr")) {
			loadUrl("http://m.flickr.com/#/photos/"+getResources().getString(R.string.flickr_userid), "flickr.com/photos/"+getResources().getString(R.string.flickr_userid));
		} else if (page.equals("facebook")) {
			loadUrl("http://m.facebook.com/"+ getResources().getString(R.string.facebook_id), "facebook.com/"+getResources().getString(R.string.facebook_id));
		} else if (page.equals("twitter")) {
			loadUrl("http://mobile.twitter.com/"+ getResources().getString(R.string.twitter_id), "twitter.com/"+getResources().getString(R.string.twitter_id));			
		} else if (page.equals("website")) {
			loadUrl("http://"+ getResources().getString(R.string.website_url), getResources().getString(R.string.website_url));
		} else if (page.equals("about")) {
			loadUrl("file:///android_asset/html/about.html", getResources().getString(R.string.menu_about));
		}
	}
}
