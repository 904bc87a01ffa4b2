package com.obvavel.wallpapers_lib;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.googlecode.flickrjandroid.collections.Collection;
import com.socialize.Socialize;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: lists the collections, from the database or else fetched and saved. Tapping one
 * opens PhotoSetActivity with its sets; the menu opens the grids and the web pages, and sets the
 * photo quality.
 */
public class FlickrGallery extends SherlockActivity implements AdapterView.OnItemClickListener {

	/**
	 * The photo size the screens show: "low", "medium" or "high".
	 */
	public static String photo_view_quality = "medium";

	/**
	 * The most rows the latest and popular lists read from the database.
	 */
	public static int total_latest_photos = 30;

	private Handler handler;
	private ListView collectionList;
	private List<Collection> collections;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Socialize.setEntityLoader(new MyEntityLoader());

		setContentView(R.layout.collection_list);
		handler = new Handler();
		collectionList = (ListView) findViewById(R.id.collection_list);
		collectionList.setOnItemClickListener(this);

		refreshCollectionList();
	}

	/**
	 * Reads the collections off the main thread, fetching and saving them first when the database
	 * has none, then lists their titles.
	 */
	public void refreshCollectionList() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				FlickrDataBase database = FlickrDataBase.getInstance(getApplicationContext());
				List<Collection> result = database.readAllCollection();
				if (result.size() == 0) {
					FlickrData.getInstance(getApplicationContext()).getAllCollection(getApplicationContext());
					result = database.readAllCollection();
				}
				final List<Collection> loaded = result;

				handler.post(new Runnable() {

					@Override
					public void run() {
						collections = loaded;
						List<String> titles = new ArrayList<String>();
						for (Collection collection : loaded) {
							titles.add(collection.getTitle());
						}
						collectionList.setAdapter(new ArrayAdapter<String>(FlickrGallery.this,
								android.R.layout.simple_list_item_1, titles));
					}
				});
			}
		});
		thread.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Collection collection = collections.get(position);
		FlickrData.getInstance(this).setCollection(collection);

		Intent intent = new Intent(this, PhotoSetActivity.class);
		intent.putExtra("title", collection.getTitle());
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.refresh_menu, menu);
		getSupportMenuInflater().inflate(R.menu.gallery_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.refresh) {
			FlickrDataBase.getInstance(this).refreshCollection();
			refreshCollectionList();
		} else if (id == R.id.featured) {
			startActivity(new Intent(this, StockActivity.class));
		} else if (id == R.id.latest) {
			startActivity(new Intent(this, FeaturedActivity.class));
		} else if (id == R.id.favorites) {
			startActivity(new Intent(this, MyFavoritesActivity.class));
		} else if (id == R.id.flickr || id == R.id.facebook || id == R.id.twitter
				|| id == R.id.website || id == R.id.about) {
			// The item's id name is the page MyWebviewActivity shows: flickr, facebook, ...
			Intent intent = new Intent(this, MyWebviewActivity.class);
			intent.putExtra("page", getResources().getResourceEntryName(id));
			startActivity(intent);
		} else if (id == R.id.low || id == R.id.medium || id == R.id.high) {
			// The item's id name is the quality: low, medium or high.
			photo_view_quality = getResources().getResourceEntryName(id);
		}
		return super.onOptionsItemSelected(item);
	}
}
