/*
 * Drives the launcher under Robolectric with the local data server: the collection list filled by
 * the first fetch and then from the database, a refresh that drops saved collections, the path
 * from a collection through its sets to the photo grid, and the menu items that open screens or
 * set the photo quality.
 */
package com.obvavel.wallpapers_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.ListView;

import com.googlecode.flickrjandroid.photosets.Photoset;
import com.socialize.Socialize;
import com.socialize.entity.Entity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FlickrGalleryTest extends AppTestSupport {

	/** The launcher, once it has listed what it loaded. */
	private static FlickrGallery start() throws Exception {
		// setup() runs create, start and resume; the list is filled on a background thread and
		// posted back, so its adapter stays null until waitFor runs the main looper past that
		// post.
		FlickrGallery gallery = Robolectric.buildActivity(FlickrGallery.class).setup().get();
		waitFor(() -> collections(gallery).getAdapter() != null);
		return gallery;
	}

	private static ListView collections(Activity activity) {
		return (ListView) activity.findViewById(R.id.collection_list);
	}

	@Test
	public void startListsTheCollectionsFetchedOnceThenFromTheDatabase() throws Exception {
		// The rows are the title strings FlickrGallery builds, in the order the database hands the
		// collections back.
		Adapter rows = waitForRows(collections(start()), 2);
		assertEquals("Nature", rows.getItem(0));
		assertEquals("City", rows.getItem(1));
		assertTrue(Socialize.getEntityLoader() instanceof MyEntityLoader);

		// A second fetch would save every collection again.
		waitForRows(collections(start()), 2);
		assertEquals(2, database().readAllCollection().size());
	}

	@Test
	public void refreshDropsWhatTheDatabaseHeldAndFetchesAgain() throws Exception {
		FlickrGallery gallery = start();
		final ListView list = collections(gallery);
		// The old adapter is kept so the wait below can tell when a new one is posted; counting
		// rows alone would pass at once, since both lists hold two.
		final Adapter before = waitForRows(list, 2);
		CollectionsXmlValuesModel stale = new CollectionsXmlValuesModel();
		stale.settitle("Gone");
		database().saveCollection(stale);

		selectMenuItem(gallery, R.id.refresh);

		waitFor(() -> list.getAdapter() != before);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Nature", list.getAdapter().getItem(0));
	}

	@Test
	public void tappingACollectionListsItsSetsAndTappingASetOpensItsPhotos() throws Exception {
		FlickrGallery gallery = start();
		ListView list = collections(gallery);
		waitForRows(list, 2);

		// Position 1 is City; onItemClick stores that collection in FlickrData for
		// PhotoSetActivity and passes only its title in the intent.
		list.performItemClick(null, 1, 1);
		Intent intent = nextStarted(gallery);
		assertEquals(PhotoSetActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("City", intent.getStringExtra("title"));

		PhotoSetActivity sets = Robolectric.buildActivity(PhotoSetActivity.class, intent).setup().get();
		assertEquals("City", sets.getTitle());
		ListView setList = collections(sets);
		Adapter rows = waitForRows(setList, 1);
		assertEquals("Night Lights", ((Photoset) rows.getItem(0)).getTitle());

		setList.performItemClick(null, 0, 0);
		intent = nextStarted(sets);
		assertEquals(PhotoListActivity.class.getName(), intent.getComponent().getClassName());
		// The chosen set's id reaches the photo grid through the static FlickrData.photosetID.
		assertEquals("601", FlickrData.photosetID);
	}

	@Test
	public void eachMenuItemOpensItsScreen() throws Exception {
		FlickrGallery gallery = start();
		int[] items = { R.id.featured, R.id.latest, R.id.favorites };
		Class<?>[] screens = { StockActivity.class, FeaturedActivity.class, MyFavoritesActivity.class };
		for (int i = 0; i < items.length; i++) {
			selectMenuItem(gallery, items[i]);
			assertEquals(screens[i].getName(), nextStarted(gallery).getComponent().getClassName());
		}
		int[] pages = { R.id.flickr, R.id.facebook, R.id.twitter, R.id.website, R.id.about };
		String[] names = { "flickr", "facebook", "twitter", "website", "about" };
		for (int i = 0; i < pages.length; i++) {
			selectMenuItem(gallery, pages[i]);
			Intent intent = nextStarted(gallery);
			assertEquals(MyWebviewActivity.class.getName(), intent.getComponent().getClassName());
			// The page extra is the item's resource entry name, so these ids' names are exactly
			// what MyWebviewActivity receives.
			assertEquals(names[i], intent.getStringExtra("page"));
		}
	}

	@Test
	public void theChosenQualityPicksThePhotoUrl() throws Exception {
		FlickrGallery gallery = start();
		// One photo object gives a different url after each pick, because the quality lives in the
		// static photo_view_quality, which each test resets to medium.
		MyPhoto photo = new MyPhoto("t", "1", null, "L", "M", "S", "O", "");
		assertEquals("M", photo.getImageUrl());

		selectMenuItem(gallery, R.id.low);
		assertEquals("S", photo.getImageUrl());
		selectMenuItem(gallery, R.id.high);
		assertEquals("L", photo.getImageUrl());
		selectMenuItem(gallery, R.id.medium);
		assertEquals("M", photo.getImageUrl());
	}

	@Test
	public void theRegisteredEntityLoaderOpensTheGalleryWithTheKey() throws Exception {
		FlickrGallery gallery = start();

		// The loader set in onCreate opens FlickrGallery again with the entity key as the index
		// extra.
		Socialize.getEntityLoader().loadEntity(gallery, Entity.newInstance("http://x/1001_m.jpg", "Peak"));

		Intent intent = nextStarted(gallery);
		assertEquals(FlickrGallery.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://x/1001_m.jpg", intent.getStringExtra("index"));
	}
}
