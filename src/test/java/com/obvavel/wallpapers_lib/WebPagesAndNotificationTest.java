/*
 * Checks the web pages and notification parsing: each page name loads its url with its own title,
 * the about page is bundled in the assets, and a notification message keeps the last entry's
 * values while a malformed one leaves them as they were.
 */
package com.obvavel.wallpapers_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.util.Scanner;

public class WebPagesAndNotificationTest extends AppTestSupport {

	@Test
	public void eachPageLoadsItsUrlWithItsTitle() throws Exception {
		String[] pages = { "flickr", "facebook", "twitter", "website", "about" };
		String[] urls = { "http://m.flickr.com/#/photos/wallpapers-user", "http://m.facebook.com/wallpapers.page",
				"http://mobile.twitter.com/wallpapers_news", "http://wallpapers.example.org",
				"file:///android_asset/html/about.html" };
		String[] titles = { "flickr.com/photos/wallpapers-user", "facebook.com/wallpapers.page",
				"twitter.com/wallpapers_news", "wallpapers.example.org", "About" };
		for (int i = 0; i < pages.length; i++) {
			Intent intent = new Intent().putExtra("page", pages[i]);
			MyWebviewActivity page = Robolectric.buildActivity(MyWebviewActivity.class, intent).setup().get();
			// The WebView set as the content view is the first child of android.R.id.content, and
			// its shadow records the last url loaded.
			WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
			assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
			assertEquals(titles[i], page.getTitle());
		}
		// The about page is read straight from the assets, without building the screen, to check
		// that the file is bundled.
		InputStream about = Robolectric.buildActivity(MyWebviewActivity.class).get().getAssets().open("html/about.html");
		assertTrue(new Scanner(about).useDelimiter("\\A").next().contains("Wallpapers"));
	}

	@Test
	public void aNotificationKeepsTheLastEntrysValuesAndAMalformedOneKeepsTheEarlierValues() {
		XmlValuesModel model = new XmlValuesModel();
		String message = "<notifications>"
				+ "<notification><title>Old</title><content>first</content><showicon>0</showicon></notification>"
				+ "<notification><title>New photos</title><content>Ten new wallpapers</content><showicon>1</showicon></notification>"
				+ "</notifications>";
		model.parseNotification(message);
		// Both notifications are parsed in turn; the values kept are those of the second, the last
		// one.
		assertEquals("New photos", model.gettitle());
		assertEquals("Ten new wallpapers", model.getcontent());
		assertEquals("1", model.getshowicon());

		String broken = "<notifications><notification><title>Half";
		model.parseNotification(broken);
		// The broken text is still stored as the message, but the title and showicon keep the
		// values from the earlier parse.
		assertEquals(broken, model.getnotificationMessage());
		assertEquals("New photos", model.gettitle());
		assertEquals("1", model.getshowicon());
	}
}
