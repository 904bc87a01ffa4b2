package com.obvavel.wallpapers_lib;

import android.widget.Adapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start under Robolectric, with the data stand-in (not one of the tests):
 * mvn -B test -Dtest=StartApp. It launches FlickrGallery and prints the collections it lists.
 */
public class StartApp extends AppTestSupport {

	@Test
	public void start() throws Exception {
		FlickrGallery gallery = Robolectric.buildActivity(FlickrGallery.class).setup().get();
		ListView list = (ListView) gallery.findViewById(R.id.collection_list);
		waitFor(() -> list.getAdapter() != null);
		Adapter rows = list.getAdapter();
		System.out.println(gallery.getTitle() + " (FlickrGallery) lists " + rows.getCount() + " collections:");
		for (int i = 0; i < rows.getCount(); i++) {
			System.out.println("  " + rows.getItem(i));
		}
	}
}
