/*
 * Shows the photos of the set named by FlickrData.photosetID in a grid. A background thread reads
 * them from the local database, or from FlickrData when the database has none, and stores them in
 * the myPhotos or photos field. It then posts UI work that builds a PhotoListAdapter from both
 * fields, or shows a toast and finishes when both are null. On a tap, the shown list is copied
 * into FlickrData.mPhotos as MyPhoto entries and ShowPhoto is started with the tapped position and
 * item details.
 */
package com.obvavel.wallpapers_lib;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;

public class PhotoListActivity extends SherlockActivity  implements AdapterView.OnItemClickListener {
	
	private GridView photoList;
	private FlickrData flickrData;
	private PhotoListAdapter adapter;
	private List<PhotosXmlValuesModel> photos;
	private List<MyPhoto> myPhotos;
	private ProgressDialog dialog;
	private FlickrDataBase database;
	
	/**
	 * Created in onCreate on the main thread, so runnables the worker posts here run on the UI
	 * thread.
	 */
	private Handler handler;

    private ProgressBar bar;
    private TextView noDataTextView;
    
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(getApplication()).activityStart(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getApplication()).activityStop(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.photo_list);
		
		handler = new Handler();
		photoList = (GridView) findViewById(R.id.photoGrid);
		photoList.setOnItemClickListener(this);
		
		noDataTextView = (TextView) findViewById(R.id.noDataTextView);
		
		Intent i = getIntent();
		String title = i.getStringExtra("title");
		setTitle(title);
		
		// Must come after photoList and noDataTextView are assigned, because the posted runnables
		// use both.
		refreshPhotoList();
	}
	
	public void refreshPhotoList() {
		bar = (ProgressBar) findViewById(R.id.load);
		bar.setVisibility(View.VISIBLE);
		
		// Database and network reads run off the main thread, and results go back through the
		// fields, not return values.
		Thread th = new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				database = FlickrDataBase.getInstance(getApplicationContext());
				
				myPhotos = database.readAllPhoto(FlickrData.photosetID);
				
				// An empty database result is turned into null, so the fetched photos list is the
				// one that gets used.
				if ((myPhotos == null)|| (myPhotos.size() == 0)) {
					// no data in database
					myPhotos = null;
					flickrData = FlickrData.getInstance(getApplicationContext());
					photos = flickrData.getAllPhotoFromSet(getApplicationContext());
					// Removes only the first entry whose id equals flickr_emptysetphotoid; the
					// break stops the scan there, so ids [a, E, b] become [a, b].
					if (photos != null) for (int i=0;i<photos.size();i++) {
						if (photos.get(i).getid().equals(getResources().getString(R.string.flickr_emptysetphotoid))) {
				        	photos.remove(i);
				        	break;
				        }
					}
				}
				
				// Applies the same single-entry filter to the list read from the database.
				if (myPhotos != null) for (int i=0;i<myPhotos.size();i++) {
					if (myPhotos.get(i).getPhototId().equals(getResources().getString(R.string.flickr_emptysetphotoid))) {
			        	myPhotos.remove(i);
			        	break;
			        }
				}
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// The empty message is shown in every case and is hidden later only if one
						// of the lists has entries.
						noDataTextView.setVisibility(View.VISIBLE);
						noDataTextView.setText(R.string.flickr_stockempty);
						noDataTextView.setPadding(10, 10, 10, 10);
					}
				});
				
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						
						// Both are null only when the database was empty and the fetch also
						// returned null.
						if ((myPhotos == null)&&(photos == null)) {
							if (dialog != null) dialog.dismiss();
							bar.setVisibility(View.GONE);
							Toast.makeText(getApplicationContext(), "No Photo Found", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							// The adapter shows myPhotos when it has entries and falls back to
							// photos otherwise.
							adapter = new PhotoListAdapter(PhotoListActivity.this, myPhotos, photos);

							photoList.setAdapter(adapter);
							if (dialog != null) dialog.dismiss();
							bar.setVisibility(View.GONE);
							// A list that is non-null but empty, for example after the filter
							// removed its only entry, leaves the empty message visible.
							if (((myPhotos != null) && (myPhotos.size() != 0)) || ((photos != null) && (photos.size() != 0))) {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										noDataTextView.setVisibility(View.GONE);
									}
								});
							}
						}
					}
				});
				
				}
		});
		th.start();

	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position,
			long id) {
		// Send the clicked item's data to ShowPhoto
		
		if ((myPhotos != null) && (myPhotos.size() != 0)) {
			// Gives FlickrData.mPhotos the same list the grid shows, so the index extra points to
			// the same item in it.
			FlickrData.mPhotos = myPhotos;
		} else {
			FlickrData.mPhotos = new ArrayList<MyPhoto>();
			for (int i=0; i<photos.size(); i++) {
				PhotosXmlValuesModel p = photos.get(i);
				
				// Keeps the grid's order; the photoset id is null, the description is empty, and
				// large, medium, small and original URLs fill imageL, imageM, imageS and imageO.
				FlickrData.mPhotos.add(new MyPhoto(p.gettitle(), p.getid(), null,
						p.geturl_large(), p.geturl_medium(), p.geturl_small(), p.geturl_original(), ""));
			}
		}
		
		Intent intent = new Intent(this, ShowPhoto.class);
		
		intent.putExtra("index", position);
		
		// getItem returns a MyPhoto when the database list has entries and a PhotosXmlValuesModel
		// otherwise.
		if (adapter.getAdapter().getItem(position) instanceof MyPhoto) {
			// MyPhoto
			MyPhoto item = (MyPhoto)adapter.getAdapter().getItem(position);
			
			intent.putExtra("PhototId", item.getPhototId());
			// The URL here depends on the quality setting through getImageUrl, while the other
			// branch always sends the large URL.
			intent.putExtra("ImageUrl", item.getImageUrl());
			intent.putExtra("Title", item.getTitle());
			intent.putExtra("tab_tag", "All Photos");
			intent.putExtra("OriginalImageUrl", item.getImageO());
			
		} else {
			// PhotosXmlValuesModel
			PhotosXmlValuesModel item = (PhotosXmlValuesModel)adapter.getAdapter().getItem(position);
			intent.putExtra("PhototId", item.getid());
			intent.putExtra("ImageUrl", item.geturl_large());
			intent.putExtra("Title", item.gettitle());
			intent.putExtra("OriginalImageUrl", item.geturl_original());
			intent.putExtra("tab_tag", "All Photos");
		}
		
		
		// Start ShowPhoto
		startActivity(intent);

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Sets a fade transition, then leaves the screen the same way as the back key.
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			super.onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
			// Any exception, including a missing RootView, is swallowed so that destruction
			// finishes quietly.
			unbindDrawables(findViewById(R.id.RootView));
		} catch (Exception e) {
		}
	}
	
	/**
	 * Walks the view tree depth-first, detaching each background drawable's callback and clearing
	 * each group only after its children are visited.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}
}
