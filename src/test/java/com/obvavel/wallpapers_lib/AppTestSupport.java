package com.obvavel.wallpapers_lib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Adapter;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Brings up the data stand-in, gives each test a fresh database and default settings, and waits
 * for the app's background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	@Before
	public void freshApp() throws Exception {
		host.DataServer.start(RuntimeEnvironment.getApplication().getString(R.string.datarooturl));
		// Each test has a new application and data folder: drop the singletons of the last one.
		clearStatic(FlickrDataBase.class, "flickrDatabase");
		clearStatic(FlickrData.class, "flickrData");
		FlickrData.collectionID = null;
		FlickrData.photosetID = null;
		FlickrGallery.photo_view_quality = "medium";
		FlickrGallery.total_latest_photos = 30;
	}

	private static void clearStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	static FlickrDataBase database() {
		return FlickrDataBase.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Runs the main looper, moving its clock for Picasso, until the condition holds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	static void waitForToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits until the list or grid holds the given number of rows, and gives its adapter. */
	static Adapter waitForRows(final AdapterView<?> view, final int rows) throws Exception {
		waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() == rows);
		return view.getAdapter();
	}

	static void selectMenuItem(Activity activity, int id) {
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(id));
	}

	/** The options menu as the screen and its fragments build it. */
	static Menu optionsMenu(Activity activity) {
		Menu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		return menu;
	}

	static void selectMenuItem(Activity activity, Menu menu, int id) {
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
	}

	static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	static PhotosXmlValuesModel photo(String id, String title) {
		PhotosXmlValuesModel photo = new PhotosXmlValuesModel();
		photo.setid(id);
		photo.settitle(title);
		String url = RuntimeEnvironment.getApplication().getString(R.string.datarooturl) + "photos/" + id;
		photo.seturl_small(url + "_s.jpg");
		photo.seturl_medium(url + "_m.jpg");
		photo.seturl_large(url + "_l.jpg");
		photo.seturl_original(url + "_o.jpg");
		return photo;
	}
}
