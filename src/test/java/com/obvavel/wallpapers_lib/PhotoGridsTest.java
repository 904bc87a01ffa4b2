/*
 * Checks the photo grids: a set fetched once and then read from the database, a set that fails to
 * load, the featured and latest grids and their refresh, the favorites grid with its empty text
 * and spinner, and the shared database reopening after a close.
 */
package com.obvavel.wallpapers_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class PhotoGridsTest extends AppTestSupport {

	private static GridView grid(Activity activity) {
		return (GridView) activity.findViewById(R.id.photoGrid);
	}

	private static PhotoListActivity photosOfSet(String setId) {
		// PhotoListActivity takes its set from the static FlickrData.photosetID, so it has to be
		// set before the activity is built.
		FlickrData.photosetID = setId;
		Intent intent = new Intent().putExtra("title", "Featured");
		return Robolectric.buildActivity(PhotoListActivity.class, intent).setup().get();
	}

	private static String idAt(Adapter rows, int position) {
		Object item = rows.getItem(position);
		// Fetched grids hold PhotosXmlValuesModel and grids read from the database hold MyPhoto,
		// so the id is read from whichever type the adapter gives.
		return item instanceof MyPhoto ? ((MyPhoto) item).getPhototId() : ((PhotosXmlValuesModel) item).getid();
	}

	@Test
	public void aSetsPhotosAreFetchedOnceThenReadFromTheDatabaseWithoutThePlaceholder() throws Exception {
		PhotoListActivity fetched = photosOfSet("700");
		assertEquals("Featured", fetched.getTitle());
		Adapter rows = waitForRows(grid(fetched), 2);
		assertTrue(rows.getItem(0) instanceof PhotosXmlValuesModel);
		assertEquals("1001", idAt(rows, 0));
		assertEquals("1005", idAt(rows, 1));
		// Three photos are saved for set 700, yet both the fetched and the read grid show two: one
		// saved entry stays out of the grid.
		assertEquals(3, database().readAllPhoto("700").size());

		rows = waitForRows(grid(photosOfSet("700")), 2);
		assertTrue(rows.getItem(0) instanceof MyPhoto);
		assertEquals("1001", idAt(rows, 0));
		assertEquals("1005", idAt(rows, 1));

		selectMenuItem(fetched, android.R.id.home);
		assertTrue(fetched.isFinishing());
	}

	@Test
	public void aSetThatDoesNotLoadSaysSoAndCloses() throws Exception {
		PhotoListActivity missing = photosOfSet("999");

		waitForToast("No Photo Found");
		assertTrue(missing.isFinishing());
	}

	@Test
	public void featuredGridShowsTheFeaturedSetAndItsRefreshCountsNewPhotos() throws Exception {
		// One photo saved beforehand gives a single row at first; refresh then fetches set 700 and
		// the toast counts only the photo not saved yet.
		database().savePhoto(photo("1001", "Blue Peak"), "700");
		StockActivity featured = Robolectric.buildActivity(StockActivity.class).setup().get();
		GridView grid = grid(featured);
		assertEquals("1001", idAt(waitForRows(grid, 1), 0));

		selectMenuItem(featured, optionsMenu(featured), R.id.refresh);

		waitForToast("1 new Photo added");
		Adapter rows = waitForRows(grid, 2);
		assertEquals("1001", idAt(rows, 0));
		assertEquals("1005", idAt(rows, 1));
	}

	@Test
	public void latestGridCapsWhatItReadsFromTheDatabaseAndRefreshFetchesAgain() throws Exception {
		// With the cap at 2, the first screen still shows 3 rows; the second reads from the
		// database and gets only 2, 1006 then 1003.
		FlickrGallery.total_latest_photos = 2;
		waitForRows(grid(Robolectric.buildActivity(FeaturedActivity.class).setup().get()), 3);

		FeaturedActivity latest = Robolectric.buildActivity(FeaturedActivity.class).setup().get();
		Adapter rows = waitForRows(grid(latest), 2);
		assertEquals("1006", idAt(rows, 0));
		assertEquals("1003", idAt(rows, 1));

		selectMenuItem(latest, optionsMenu(latest), R.id.refresh);
		// Refresh fetches again, so the grid shows all 3 rows despite the cap.
		waitForRows(grid(latest), 3);
	}

	@Test
	public void popularPhotosNotYetCachedKeepTheirOriginalUrl() {
		PhotosXmlValuesModel dune = photo("1004", "Dune");
		// Saved as popular with no cached file, the photo reads back with its original url as
		// given.
		database().savePopularPhotos(Arrays.asList(new MyPhoto("Dune", "1004", null, dune.geturl_large(),
				dune.geturl_medium(), dune.geturl_small(), dune.geturl_original(), "")));

		assertEquals(dune.geturl_original(), database().readPopularPhotos().get(0).getImageO());
	}

	@Test
	public void favoritesGridShowsTheFavoritesOrElseItsEmptyText() throws Exception {
		Activity none = Robolectric.buildActivity(MyFavoritesActivity.class).setup().get();
		final TextView empty = (TextView) none.findViewById(R.id.noDataTextView);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(none.getString(R.string.flickr_stockempty), empty.getText().toString());

		database().savePhoto(photo("1003", "Pine Trail"), "502");
		database().saveFavorite("1003");
		Activity favorites = Robolectric.buildActivity(MyFavoritesActivity.class).setup().get();
		GridView grid = grid(favorites);
		assertEquals("1003", idAt(waitForRows(grid, 1), 0));

		// Once the photo is in, its spinner goes.
		grid.measure(0, 0);
		// Robolectric does no layout by itself, so measuring and laying out the grid makes it
		// create its first cell.
		grid.layout(0, 0, 480, 800);
		final View cell = grid.getChildAt(0);
		waitFor(() -> cell.findViewById(R.id.load).getVisibility() == View.INVISIBLE);
	}

	@Test
	public void theSharedDatabaseOpensAgainAfterAGridScreenClosedIt() throws Exception {
		FlickrData.getInstance(RuntimeEnvironment.getApplication());
		// Creating FlickrData and then closing the shared database leaves it closed as a grid
		// screen would; the photo grid must reopen it to read and save set 501.
		database().closeDataBase();

		waitForRows(grid(photosOfSet("501")), 2);
		assertEquals(2, database().readAllPhoto("501").size());
	}
}
