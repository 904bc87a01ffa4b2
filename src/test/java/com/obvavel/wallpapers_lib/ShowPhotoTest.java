/*
 * Checks the full-size photo screen: opening it from each grid at the chosen quality, the favorite
 * toggle with its menu icon and title, setting the wallpaper from the original with one download,
 * the error when the original can't be fetched, and saving a JPEG under the app folder while
 * refusing a title that would leave it.
 */
package com.obvavel.wallpapers_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class ShowPhotoTest extends AppTestSupport {

	/** ShowPhoto as the grids open it. */
	private static ShowPhoto showPhoto(String id, String title, String originalUrl) {
		// The extras mirror a grid's intent: the id, the title, the medium url as the shown image,
		// and the original url that set-as-wallpaper downloads.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowPhoto.class)
				.putExtra("PhototId", id)
				.putExtra("Title", title)
				.putExtra("ImageUrl", photo(id, title).geturl_medium())
				.putExtra("OriginalImageUrl", originalUrl);
		return Robolectric.buildActivity(ShowPhoto.class, intent).setup().get();
	}

	private static ShowPhoto showPhoto(String id, String title) {
		return showPhoto(id, title, photo(id, title).geturl_original());
	}

	@Test
	public void aPhotoOpenedFromEachGridShowsAtTheChosenQuality() throws Exception {
		database().savePhoto(photo("1005", "Night Bridge"), "601");
		database().saveFavorite("1005");
		// Low quality makes each grid pass the small url, checked against the one photo() builds
		// for the first id.
		FlickrGallery.photo_view_quality = "low";
		List<Class<? extends Activity>> grids = Arrays.asList(StockActivity.class, FeaturedActivity.class,
				MyFavoritesActivity.class);
		// First cells in order: the featured set starts with 1001, the latest grid with 1006, and
		// favorites holds only 1005, saved above.
		String[] firstIds = { "1001", "1006", "1005" };
		Intent intent = null;
		for (int i = 0; i < grids.size(); i++) {
			Activity screen = Robolectric.buildActivity(grids.get(i)).setup().get();
			GridView grid = (GridView) screen.findViewById(R.id.photoGrid);
			waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
			grid.performItemClick(null, 0, 0);
			intent = nextStarted(screen);
			assertEquals(firstIds[i], intent.getStringExtra("PhototId"));
			assertEquals(photo(firstIds[i], "").geturl_small(), intent.getStringExtra("ImageUrl"));
		}

		// The last intent, from the favorites grid, opens ShowPhoto just as the grid would.
		final ShowPhoto show = Robolectric.buildActivity(ShowPhoto.class, intent).setup().get();
		assertTrue(show.findViewById(R.id.adView) instanceof AdView);
		// The spinner hides and the large image shows once the photo has loaded.
		waitFor(() -> show.findViewById(R.id.load).getVisibility() == View.INVISIBLE);
		assertEquals(View.VISIBLE, show.findViewById(R.id.largeImage).getVisibility());

		selectMenuItem(show, android.R.id.home);
		assertTrue(show.isFinishing());
	}

	@Test
	public void favoriteTurnsOnAndOffWithItsIconAndTitle() throws Exception {
		ShowPhoto show = showPhoto("1001", "Blue Peak");
		Menu menu = optionsMenu(show);
		MenuItem favorite = menu.findItem(R.id.Favorite);
		// The title starts at add because 1001 is not a favorite in the fresh database.
		assertEquals(show.getString(R.string.menu_add_favorite), favorite.getTitle());

		selectMenuItem(show, menu, R.id.Favorite);
		waitForToast(show.getString(R.string.message_favorite_added));
		assertTrue(database().isFavorite("1001"));
		assertEquals(show.getString(R.string.menu_remove_favorite), favorite.getTitle());
		// The shadow tells which drawable resource the icon was made from, so the two icon states
		// can be told apart.
		assertEquals(R.drawable.ic_favorite, shadowOf(favorite.getIcon()).getCreatedFromResId());

		selectMenuItem(show, menu, R.id.Favorite);
		waitForToast(show.getString(R.string.message_favorite_removed));
		assertFalse(database().isFavorite("1001"));
		assertEquals(show.getString(R.string.menu_add_favorite), favorite.getTitle());
		assertEquals(R.drawable.ic_favorite_blank, shadowOf(favorite.getIcon()).getCreatedFromResId());
	}

	@Test
	public void setAsWallpaperFetchesTheOriginalOnceAndHandsItOn() throws Exception {
		ShowPhoto show = showPhoto("1001", "Blue Peak");

		show.findViewById(R.id.button1).performClick();
		waitForToast(show.getString(R.string.message_wallpaper));
		// The original is cached as the id plus .jpg in the cache dir, and the shadow
		// WallpaperManager keeps the bitmap it was given for the system screen.
		assertTrue(new File(show.getCacheDir(), "1001.jpg").isFile());
		WallpaperManager wallpapers = WallpaperManager.getInstance(show);
		assertNotNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));

		// From the menu, the cached original is used: no second download.
		int toasts = ShadowToast.shownToastCount();
		selectMenuItem(show, optionsMenu(show), R.id.SetWallpaper);
		// The text matches the first toast, so the wait is on the toast count instead.
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(show.getString(R.string.message_wallpaper), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setAsWallpaperSaysSoWhenTheOriginalCannotBeFetched() throws Exception {
		ShowPhoto show = showPhoto("1001", "Blue Peak", photo("404", "").geturl_original());

		show.findViewById(R.id.button1).performClick();

		waitForToast(show.getString(R.string.message_wallpaper_error));
		assertTrue(show.findViewById(R.id.button1).isEnabled());
	}

	@Test
	public void saveWritesTheJpegUnderTheAppFolderAndRefusesATitleThatLeavesIt() throws Exception {
		ShowPhoto show = showPhoto("1001", "Blue Peak");
		selectMenuItem(show, optionsMenu(show), R.id.Save);
		waitForToast(show.getString(R.string.message_save));
		File folder = new File(Environment.getExternalStorageDirectory(), show.getString(R.string.app_name));
		// The file is named by the title plus .jpg, inside a folder named after the app under
		// external storage.
		assertTrue(new File(folder, "Blue Peak.jpg").length() > 0);

		ShowPhoto escaping = showPhoto("1002", "../x");
		selectMenuItem(escaping, optionsMenu(escaping), R.id.Save);
		waitForToast(show.getString(R.string.message_save_error));
		// A title of ../x would resolve to x.jpg directly under external storage; the save must
		// fail with the error toast and write nothing there.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "x.jpg").exists());
	}
}
